package com.veldatia.carpm.obdConfigurations.commands.betaCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

/**
 * <p>
 * BetaCommandPid class.
 * </p>
 * 
 * 
 */
public class BetaCommandPid extends ObdCommand {

	private String commandName = null;
	/**
	 *  The Only Constructor for the Beta Command Pid
	 * @param command The command
	 */
	public BetaCommandPid(String command) {
		super(command);
		// The command string doubles as both display name and code name.
		this.commandName = command;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performCalculations() {
		// ignore, command result contains actual value
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFormattedResult() {
		// No calculation is done, so the raw response text is returned unchanged.
		return getResult();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCalculatedResult() {
		return getResult();
	}

	/**
	 * {@inheritDoc}
	 */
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

	@Override public void clearValue() {
		// Clears the result; the name stays for the next poll.
		rawData = null;
	}
}
