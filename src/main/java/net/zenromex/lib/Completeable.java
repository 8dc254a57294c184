package net.zenromex.lib;

/**
 * Interface that indicates an object that can be done in an "end" sense
 *
 */
public interface Completeable {
	/**
	 * Whether this object is finished
	 * @return boolean flag as to whether this object is done.
	 */
	public boolean isDone();
}
