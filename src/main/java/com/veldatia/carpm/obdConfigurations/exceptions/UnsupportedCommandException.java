/*
 * Passes "7F 0[0-9] 12" and the flag true to the parent response exception.
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class UnsupportedCommandException extends ObdResponseException {
    public UnsupportedCommandException() {
        super("7F 0[0-9] 12", true);
    }
}
