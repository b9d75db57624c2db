/*
 * Checked exception that pairs a message with an error code for ErrorManager to log and return;
 * unlike DecodeException, it must be declared or caught.
 */
package com.belnozo.device.configuration;

/**
 * Error in reading or writing the scanner's properties
 */
public class ConfigException extends Exception {
    /**
     * Error code
     */
    public int error_number;

    /**
     * @param message what went wrong
     * @param error_number the error code
     */
    public ConfigException(String message, int error_number) {
        super(message);
        this.error_number = error_number;
    }
}
