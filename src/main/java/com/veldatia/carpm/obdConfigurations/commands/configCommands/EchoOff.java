/*
 * Sends AT E0 to the adapter; only the display name is set here.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

public class EchoOff extends ObdProtocolCommand {

    public EchoOff() {
        super("AT E0");
    }

    @Override
    public String getName() {
        return "Echo Off";
    }
}
