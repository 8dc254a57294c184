/*
 * Checked exception with no message; callers must declare or catch it.
 */
package net.zenromex.lib.exceptions;

public class NotConnectedException extends Exception {
}
