/*
 * Gives the StatusListener callbacks empty bodies, so a subclass overrides only the task events it
 * needs; T accepts a FlexibleTask of any result type.
 */
package net.zenromex.lib;

import net.zenromex.lib.tasks.FlexibleTask;
import net.zenromex.lib.tasks.StatusListener;

public class StatusAdapter<T extends FlexibleTask<?>> implements StatusListener<T> {

	@Override
	public void completed(T source) {}
	@Override
	public void started(T source) {}
	@Override
	public void paused(T source) {}
	@Override
	public void suspended(T source) {}
	@Override
	public void resumed(T source) {}
	@Override
	public void unPaused(T source) {}
	@Override
	public void cancelled(T source) {}
	@Override
	public void working(T source) {}

	@Override
	public void statusChanged(T source) {}
	@Override
	public void displayUpdated(T source) {}

}
