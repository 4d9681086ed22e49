package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 * Sets the response timeout within the current OBD Protocol.
 * The value is masked to a single byte (0x00 - 0xFF) and sent in hexadecimal notation.
 */

public class Timeout extends ObdProtocolCommand {
    public Timeout(int timeout) {
        // Masked to one byte and sent as lowercase hex with no padding, so 300 becomes 0x2C and
        // sends "AT ST 2c".
        super("AT ST " + Integer.toHexString(timeout & 0xFF));
    }

    @Override
    public String getName() {
        return "Timeout";
    }
}
