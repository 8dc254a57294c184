package net.zenromex.lib.tasks;

import net.zenromex.lib.collections.EventArrayList;

/**
 * The TaskList class is a subclass of an Extended List that implements events.
 */
public class TaskList extends EventArrayList<ThreadTask> {
	/** Name of the task list */
	private String name;

	public TaskList(String name) {
		this.name = name;
	}


	/**
	 * Cancels all of the tasks if possible.
	 * 
	 * @param mayCancelIfRunning
	 *            boolean indicates that it's ok to cooperatively await
	 *            cancelation until the task is completed.
	 * @param forceInterrupt
	 *            boolean indicates that it's ok to interrupt the thread to
	 *            force cancelation
	 */
	public void cancelAll(boolean mayCancelIfRunning, boolean forceInterrupt) {
		for (ThreadTask flexableTask : this) {
			flexableTask.cancel(mayCancelIfRunning, forceInterrupt);
		}
	}

	/**
	 * Pauses all tasks if possible
	 */
	public void pauseAll() {
		for (ThreadTask flexableTask : this) {
			flexableTask.pause();
		}
	}

	/**
	 * Un-pauses all tasks if possible
	 */
	public void unPauseAll() {
		for (ThreadTask flexableTask : this) {
			flexableTask.unPause();
		}
	}

	/**
	 * Suspends all tasks if possible
	 */
	public void suspendAll() {
		for (ThreadTask flexableTask : this) {
			flexableTask.suspend();
		}
	}

	/**
	 * Starts all tasks
	 */
	public void startAll() {
		for (ThreadTask flexableTask : this) {
			flexableTask.start();
		}
	}

	/**
	 * Un-suspends all tasks if possible
	 */
	public void resumeAll() {
		for (ThreadTask flexableTask : this) {
			flexableTask.resume();
		}
	}
}
