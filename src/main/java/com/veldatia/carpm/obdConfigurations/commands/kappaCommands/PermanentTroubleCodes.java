/*
 * Sends the command string it is given and does no decoding: the formatted and calculated results
 * are the raw reply from getResult, the display result is null, and the command string doubles as
 * name and code name.
 */
package com.veldatia.carpm.obdConfigurations.commands.kappaCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

public class PermanentTroubleCodes extends ObdCommand {
	private String commandName = null;


	public PermanentTroubleCodes(String command) {
		super(command);
		this.commandName = command;
	}

	/** {@inheritDoc} */
	@Override
	public void performCalculations() {
	}

	/** {@inheritDoc} */
	public String getDisplayResult() {
		return null;
	}

	public String getName() {
		return this.commandName;
	}

	public String getCodeName() {
		return this.commandName;
	}

	public void clearValue() {

	}

	@Override
	public String getFormattedResult() {
		 return getResult();
	}

	@Override
	public String getCalculatedResult() {
		 return getResult();
	}
}
