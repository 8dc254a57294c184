/*
 * Where a request comes from; LOCAL sorts before NETWORK in comparisons.
 */
package net.zenromex.lib.io;

public enum Origin {
	LOCAL, NETWORK
}
