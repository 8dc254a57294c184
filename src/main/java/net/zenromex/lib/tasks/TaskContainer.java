package net.zenromex.lib.tasks;

/**
 * Interface indicating that the object contains tasks.
 */
public interface TaskContainer {
	public TaskList getTasks();
}
