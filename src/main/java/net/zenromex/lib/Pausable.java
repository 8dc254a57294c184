package net.zenromex.lib;

/**
 * Interface which indicates an object can be paused.
 * 
 */
public interface Pausable {
	/**
	 * Pauses this task.  
	 * 
	 * This is NOT intended to completely unload this task.
	 * For that, there is the suspend method.
	 * 
	 * @see Suspendable#suspend()
	 */
	public void pause();
	
	/**
	 * Unpauses this task.
	 */
	public void unPause();
	
	/**
	 * Simple check to see if its already paused.
	 * 
	 * @return whether the object is paused
	 */
	public boolean isPaused();
}
