/*
 * Response exception built with the fixed text "BUS INIT... ERROR".
 */
package com.veldatia.carpm.obdConfigurations.exceptions;

public class BusInitException extends ObdResponseException {
    public BusInitException() {
        super("BUS INIT... ERROR");
    }
}
