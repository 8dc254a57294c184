/*
 * Gives ServiceListener empty bodies, so subclasses override only the callbacks they need.
 * Shutdown requests are answered with false.
 */
package net.zenromex.lib.service;

public class ServiceAdapter implements ServiceListener {

	public void serviceShuttingDown(Service source) { }

	public boolean serviceShutdownRequested(Service source) {
		return false;
	}

	public void serviceStarted(Service source) { }

	public void serviceEncounteredException(Service source, Exception ex) { }

}
