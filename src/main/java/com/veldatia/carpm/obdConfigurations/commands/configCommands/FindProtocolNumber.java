/*
 * Sends AT DPN and keeps one character of the reply as the protocol number, which both result
 * getters return as a one-character string.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 * Reads from the ELM device to find out the current ProtocolNumber
 *
 *
 */
public class FindProtocolNumber extends ObdProtocolCommand {

    private char protocolNumber;

    public FindProtocolNumber() {
        super("AT DPN");
    }
    
    @Override
    protected void performCalculations() {
        String finalResult = getResult();
        // A two-character reply keeps its second character, e.g. "A6" gives '6'; any other length
        // keeps the first, so an empty reply throws.
        if(finalResult.length() == 2) {
            protocolNumber = finalResult.charAt(1);
        }else {
            protocolNumber = finalResult.charAt(0);
        }
    }


    @Override
    public String getFormattedResult() {
        return String.valueOf(protocolNumber);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(protocolNumber);
    }

    @Override
    public String getName() {
        return "OBD Protocol Number";
    }

    @Override
    public String getCodeName() {
        return "OBD_PROTOCOL_NUMBER";
    }
}
