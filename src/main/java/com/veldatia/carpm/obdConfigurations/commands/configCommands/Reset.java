/*
 * Sends AT Z to the adapter and supplies only the display name.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

public class Reset extends ObdProtocolCommand {

    public Reset() {
        super("AT Z");
    }

    @Override
    public String getName() {
        return "Reset";
    }
}
