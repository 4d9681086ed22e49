/*
 * Response exception built with the fixed text "NO DATA".
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class NoDataException extends ObdResponseException {
    public NoDataException() {
        super("NO DATA");
    }
}
