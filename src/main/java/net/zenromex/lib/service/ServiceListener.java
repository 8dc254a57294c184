/*
 * Callbacks that take the Service as source, for start, shutdown request, shutting down and
 * exceptions.
 */
package net.zenromex.lib.service;

public interface ServiceListener {
	public void serviceShuttingDown(Service source);
	public boolean serviceShutdownRequested(Service source);
	public void serviceStarted(Service source);
	public void serviceEncounteredException(Service source, Exception ex);
}
