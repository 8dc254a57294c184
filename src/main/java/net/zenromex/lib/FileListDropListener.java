package net.zenromex.lib;

import java.io.File;
import java.util.List;

/**
 * Interface for responding to file/folder drag/drop operations.
 * 
 */
public interface FileListDropListener {
	public void filesDropped(List<File> files);
}
