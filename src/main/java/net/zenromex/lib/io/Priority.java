/*
 * Request urgency; declaration order makes IMMEDIATE sort first and BACKGROUND last.
 */
package net.zenromex.lib.io;

public enum Priority {
	IMMEDIATE, HIGH, LOW, BACKGROUND
}
