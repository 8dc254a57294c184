package net.zenromex.lib;

/**
 * An enumeration of communication connection types.
 *
 */
public enum ConnectionType {
	PEER_RUNNABLE,
	SIMPLE_MESSAGE,
	;
}
