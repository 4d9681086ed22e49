package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

// AT H1 (Forces response to include header)
public class HeadersOn extends ObdProtocolCommand {

    public HeadersOn() {
        // Replies then carry the header bytes before the data.
        super("AT H1");
    }
    @Override
    public String getName() {
        return "Headers On";
    }

}
