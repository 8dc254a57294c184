package net.zenromex.lib.tasks;

import net.zenromex.lib.io.Resource;

/**
 * This is an abstract implementation of the FlexibleTask interface providing
 * for handling of non multi-threaded task. Useful for simple queuing of
 * non-threaded operations, like IO tasks.
 * 
 */
public abstract class ThreadlessTask<R> extends Task<R> {

	/**
	 * Constructs a new task without resources.
	 * 
	 * @param taskNoun
	 *            Noun of the task or null
	 * @param taskVerb
	 *            Verb of the task or null
	 */
	protected ThreadlessTask(String taskNoun, String taskVerb) {
		super(taskNoun, taskVerb, null, null);
	}

	/**
	 * Constructs the task
	 * 
	 * @param taskNoun
	 *            Noun of the task or null
	 * @param taskVerb
	 *            Verb of the task or null
	 * @param inputResource
	 *            Input of the task or null
	 * @param outputResource
	 *            Output of the task or null
	 */
	protected ThreadlessTask(String taskNoun, String taskVerb, Resource inputResource,
			Resource outputResource) {
		super(taskNoun, taskVerb, inputResource, outputResource);
	}

	/**
	 * This method runs inside the task and performs the actual work. Put your
	 * exception handling here.
	 * 
	 * Calls churn() until churn() returns false
	 */
	@Override
	public void run() {
		while (this.churn())
			;
	}

	/**
	 * This method is where the actual work of the task should take place.
	 * Called by run()
	 * 
	 * @return true to be called again, false  to stop calling
	 */
	public abstract boolean churn();

	/**
	 * Cancels the Thread if possible
	 * 
	 * @param mayInterruptIfRunning
	 * @return false since this is sort of an on-the-spot task
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	/**
	 * Cancels the thread if possible
	 * 
	 * @param mayCancelIfRunning
	 *            boolean indicates that it's ok to cooperatively await
	 *            cancelation until the task is completed.
	 * @param forceInterrupt
	 *            boolean indicates that it's ok to interrupt the thread to
	 *            force cancelation
	 * @return false since this is sort of an on-the-spot task
	 */
	@Override
	public boolean cancel(boolean mayCancelIfRunning, boolean forceInterrupt) {
		return false;
	}
}
