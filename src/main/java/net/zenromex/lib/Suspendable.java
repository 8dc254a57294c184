package net.zenromex.lib;

public interface Suspendable {
	/**
	 * Suspends this object, freeing up relevant resources.  Obviously implies
	 * that this is state that can be restarted and start from scratch.
	 * 
	 * @see Pausable#pause()
	 */
	public void suspend();
	
	/**
	 * Resumes this task.
	 */
	public void resume();
	
	/**
	 * Whether its already been suspended or not.
	 * 
	 * @return true if its been suspended, false otherwise
	 */
	public boolean isSuspended();
}
