package net.zenromex.lib;

/**
 * Interface similar to runnable, but this one requires a Target to be specified
 * and passed into the execution.
 *
 */
public interface TargetedRunnable<Target> {
	public void run(Target target);
}
