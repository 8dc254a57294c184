/*
 * Unchecked exception for a canceled operation, with or without a detail message.
 */
package net.zenromex.lib.exceptions;

public class CanceledException extends RuntimeException{
    public CanceledException() {
    }

    public CanceledException(String detailMessage) {
        super(detailMessage);
    }
}
