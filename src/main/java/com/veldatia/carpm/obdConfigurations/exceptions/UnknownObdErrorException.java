/*
 * Response exception built with the fixed text "ERROR".
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class UnknownObdErrorException extends ObdResponseException {
    public UnknownObdErrorException() {
        super("ERROR");
    }
}
