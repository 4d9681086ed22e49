/*
 * Sends the command string it is built with and passes the reply back unchanged as both the
 * formatted and calculated result, with no decoding; the same string serves as its name and code
 * name.
 */
package com.veldatia.carpm.obdConfigurations.commands.iotaCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

public class IotaCommandPid extends ObdCommand {

	private String commandName = null;

	public IotaCommandPid(String command) {
		super(command);
		this.commandName = command;
	}

	@Override
	public void performCalculations() {
	
	}

	@Override
	public String getFormattedResult() {
		return getResult();
	}

	@Override
	public String getCalculatedResult() {
		return getResult();
	}

	@Override
	public String getDisplayResult() {
		return null;
	}

	@Override
	public String getName() {
		return this.commandName;
	}

	public String getCodeName() {
		return this.commandName;
	}

	public void clearValue() {

	}
}
