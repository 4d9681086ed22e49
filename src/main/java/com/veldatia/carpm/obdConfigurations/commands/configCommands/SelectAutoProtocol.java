/*
 * Sends AT SP 0 and overrides only the display name; the rest of the behaviour comes from the base
 * command.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 *  Select Auto Protocol (OBD protocol number 0).
 */
public class SelectAutoProtocol extends ObdProtocolCommand {

    public SelectAutoProtocol() {
        super("AT SP 0");
    }

    @Override
    public String getName() {
        return "Select Auto Protocol";
    }
}
