/*
 * Resource bound to a File, guarded by the semaphore of its physical disk, with its parts tracked
 * in a CondensedBitArray.
 */
package net.zenromex.lib.io;

import java.io.File;
import java.util.concurrent.Semaphore;

import net.zenromex.lib.collections.CondensedBitArray;

class FileResource extends ByteArrayResource<File> {
	public FileResource(Semaphore physicalDisk, File specificResource, CondensedBitArray resourcePart) {
		super(physicalDisk,specificResource,resourcePart);
	}
}
