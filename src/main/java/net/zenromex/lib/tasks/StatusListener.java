/*
 * Callbacks that receive the task for each lifecycle event (start, pause, suspend, resume, work,
 * completion, cancellation) and for status or display changes.
 */
package net.zenromex.lib.tasks;

public interface StatusListener<T extends FlexibleTask<?>> {

	public void completed( T task );

	public void started( T task );

	public void paused( T task );

	public void suspended( T task );

	public void resumed( T task );

	public void unPaused( T task );

	public void cancelled( T task );

	public void working( T task );

	public void statusChanged( T task );

	public void displayUpdated( T task );

}
