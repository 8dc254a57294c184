/*
 * Unchecked exception whose only constructor requires a detail message.
 */
package net.zenromex.lib.exceptions;

public class NotYetImplementedException extends RuntimeException{
    public NotYetImplementedException(String detailMessage) {
        super(detailMessage);
    }
}
