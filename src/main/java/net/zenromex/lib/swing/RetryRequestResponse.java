/*
 * Three possible answers to a retry request: retry, ignore, or cancel.
 */
package net.zenromex.lib.swing;

public enum RetryRequestResponse {
	RETRY,
	IGNORE,
	CANCEL
}
