package com.veldatia.carpm.obdConfigurations.exceptions;

/**
 * Usually thrown when a non-numeric response is received when a
 * numerical value was expected.
 */
public class NonNumericResponseException extends RuntimeException {
    /**
     * Unchecked and outside ObdResponseException, so handlers for that type do not catch it.
     */
    public NonNumericResponseException(final String value) {
        super("Error reading response: " + value);
    }
}
