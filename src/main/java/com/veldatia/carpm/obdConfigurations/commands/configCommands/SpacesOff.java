package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

// AT S0 (Removes space from the response ie. byte seperation)
public class SpacesOff extends ObdProtocolCommand {

    public SpacesOff() {
        // Reply bytes then arrive as contiguous hex with no separators.
        super("AT S0");
    }

    @Override
    public String getName() {
        return "Spaces Off";
    }
}
