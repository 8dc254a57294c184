package net.zenromex.lib;

/**
 * Interface marking objects that can be asked for status
 *
 */
public interface StatusCheckable {
	/**
	 * Flag indicating whether the object is running
	 * @return whether this object is running
	 */
	public boolean isRunning();

	/**
	 * Flag indicating whether the object is started
	 * @return true if started, false otherwise
	 */
	public boolean isStarted();

}
