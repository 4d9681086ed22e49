package com.veldatia.carpm.obdConfigurations.commands.alphaCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

/**
 * Generic command for a single PID; the raw response is used as its result.
 */
public class AlphaCommandPid extends ObdCommand {
    /**
     * Holds the request string, which doubles as both name and code name.
     */
    private String commandName = null;

    /**
     * <p>Constructor for AlphaCommandPid.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public AlphaCommandPid(String command) {
        super(command);
        commandName = command;
    }

    @Override
    public void performCalculations() {

    }

    @Override
    public String getFormattedResult() {
        // No calculation is done, so every result view is the raw response.
        return getResult();
    }

    @Override
    public String getCalculatedResult() {
        return getResult();
    }


    @Override
    public String getDisplayResult() {
        return getResult();
    }


    @Override
    public String getName() {
        return commandName;
    }


    @Override
    public String getCodeName() {
        return commandName;
    }


    @Override
    public void clearValue() {
        // This clears only the name: getName and getCodeName return null afterwards, while the
        // stored result remains.
        commandName = null;

    }
}
