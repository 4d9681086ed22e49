package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

/**
 * This class is used to help us find our which protocol is used to speak with
 * the vehicle
 * <p/>
 */
public class SupportCommand extends ObdCommand {

    private Integer protocolNum = 0;

    /**
     * Default ctor to use
     */
    public SupportCommand() {
        super("0100");
    }

    @Override
    protected void performCalculations() {
        // Both recognised header forms map to this same value. Any other response maps to 2.
        int protocolCode = 6;

        // rawData must be non-empty, and at least six characters unless it starts with '7'.
        // Otherwise charAt or substring throws.
        String rawData = getResult();
        // The response header reveals the protocol in use
        if (rawData.charAt(0) == '7') {
            protocolNum = 6;
        } else if (rawData.substring(0, 6).equals("18DAF1")) {
            protocolNum = protocolCode;
        } else {
            protocolNum = 2;
        }

        // The result is published globally as a string, so later commands see the chosen protocol.
        ObdConnection.setmProtocolNumber(String.valueOf(protocolNum));
    }

    @Override
    public String getFormattedResult() {
        return String.valueOf(protocolNum);
    }


    @Override
    public String getCalculatedResult() {
        return String.valueOf(protocolNum);
    }

    @Override
    public String getDisplayResult() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getCodeName() {
        return "SUPPORT_COMMAND";
    }

    @Override
    public void clearValue() {
        // This resets only the local field. The value already sent to ObdConnection is left
        // unchanged.
        protocolNum = 0;
    }
}
