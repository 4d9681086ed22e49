/*
 * Passes the reply to its command through unchanged as the formatted and calculated result, with
 * no decoding. The command string is also its name and code name until clearValue sets it to null,
 * after which both return null.
 */
package com.veldatia.carpm.obdConfigurations.commands.zetaCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

public class ZetaCommandPid extends ObdCommand {
	
	private String commandName = null;
	public ZetaCommandPid(String command) {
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
	@Override
	public String getCodeName() {
		return this.commandName;
	}

	@Override
	public void clearValue() {
		commandName = null;

	}

}
