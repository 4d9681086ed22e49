/*
 * Response exception built with a single question mark as its text.
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class MisunderstoodCommandException extends ObdResponseException {
    public MisunderstoodCommandException() {
        super("?");
    }
}
