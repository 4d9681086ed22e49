package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 * Reads the name of the current protocol, e.g. "AUTO, ISO 15765-4 (CAN 11/500)".
 */
public class FindProtocol extends ObdProtocolCommand {

    public FindProtocol() {
        super("AT DP");
    }

    @Override
    public String getName() {
        return "OBD Protocol";
    }

    @Override
    public String getCodeName() {
        return "OBD_PROTOCOL";
    }
}
