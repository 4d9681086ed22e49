/*
 * Response exception built with the fixed text "UNABLE TO CONNECT".
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class UnableToConnectException extends ObdResponseException {
    public UnableToConnectException() {
        super("UNABLE TO CONNECT");
    }
}
