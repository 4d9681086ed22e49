/*
 * Response exception built with the fixed text "STOPPED".
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class StoppedException extends ObdResponseException {
    public StoppedException() {
        super("STOPPED");
    }
}
