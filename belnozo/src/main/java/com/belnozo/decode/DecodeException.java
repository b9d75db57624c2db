/*
 * Unchecked exception that pairs a message with a numeric error code, which ErrorManager logs and
 * then returns to the caller.
 */
package com.belnozo.decode;

/**
 * Error in decoding, or in reaching the scanner service
 */
public class DecodeException extends RuntimeException {
    /**
     * Error code
     */
    public int error_number;

    /**
     * @param message what went wrong
     */
    public DecodeException(String message) {
        // error_number keeps its default of 0 in this form.
        super(message);
    }

    /**
     * @param message what went wrong
     * @param error_number the error code
     */
    public DecodeException(String message, int error_number) {
        super(message);
        this.error_number = error_number;
    }
}
