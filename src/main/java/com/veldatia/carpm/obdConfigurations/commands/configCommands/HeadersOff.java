package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

// AT H0 (Forces response to omit header)
public class HeadersOff extends ObdProtocolCommand {

    public HeadersOff() {
        // Replies then omit the header bytes.
        super("AT H0");
    }
    @Override
    public String getName() {
        return "Headers Off";
    }
}
