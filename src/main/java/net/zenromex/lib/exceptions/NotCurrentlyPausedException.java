/*
 * Checked exception visible only inside this package, carrying no message or state.
 */
package net.zenromex.lib.exceptions;

class NotCurrentlyPausedException extends Exception {
}
