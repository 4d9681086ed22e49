/*
 * Sends a caller-supplied command string whose response needs no decoding. The buffer, cleanup,
 * calculation and clear hooks do nothing, and both result getters return the inherited raw result
 * as a string. Name, code name and display result are null.
 */
package com.veldatia.carpm.obdConfigurations.commands;

/**
 * Placeholder command to select the protocol
 */
public class ObdProtocolCommand extends ObdCommand {
    protected ObdProtocolCommand(String command) {
        super(command);
    }

    protected ObdProtocolCommand(ObdProtocolCommand other) {
        // Copies only the command text of the other instance, not any response state.
        this(other.cmd);
    }

    @Override
    protected void performCalculations() {
    }

    @Override
    public String getFormattedResult() {
        return String.valueOf(getResult());
    }

    @Override
    protected void fillBuffer() {

    }

    @Override
    protected void removeUnwantedString() {

    }

    @Override
    public void clearValue() {

    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(getResult());
    }

    @Override
    public String getCodeName() {
        return null;
    }

    @Override
    public String getDisplayResult() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
