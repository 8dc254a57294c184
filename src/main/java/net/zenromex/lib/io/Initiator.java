/*
 * Who started a request; USER sorts before BACKGROUND by declaration order.
 */
package net.zenromex.lib.io;

public enum Initiator {
	USER,
	BACKGROUND
}
