package net.zenromex.lib.service;

import java.io.Serializable;

enum ServiceNotificationType implements Serializable {
	/**
	 * A new service has advertised itself.
	 */
	SERVICE_REGISTERED,

	/**
	 * An existing service has unadvertised itself.
	 */
	SERVICE_UNREGESTERED,

	/**
	 * The service info has been updated
	 */
	SERVICE_INFO_UPDATED,

	/**
	 * Discover all systems who are members of this service...
	 */
	SERVICE_DISCOVORY,
	
	MESSAGE
}
