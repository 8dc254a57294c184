package net.zenromex.lib;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * Interface for objects that manually perform their serialization.
 * 
 * The methods must be symmetric in their writing and reading of objects.
 *
 */
public interface ManuallySerializable extends Serializable {
	public void writeObject(ObjectOutput out) throws IOException;
	public void readObject(ObjectInput in) throws IOException, ClassNotFoundException;
}
