/*
 * Reads the vehicle speed from the reply to command "010D" as the raw third buffer entry, stored
 * in a static field shared by all instances.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class EngineSpeed extends ObdCommand {

	private static int mSpeed = 0;

	public EngineSpeed() {
		super("010D");
	}

	@Override
	protected void performCalculations() {
		mSpeed = buffer.get(2);
	}

	/**
	 * Unlike getDisplayResult, appends the unit with no space, so 60 becomes "60km/h".
	 */
	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%d%s", mSpeed,
				getResultUnit());
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(mSpeed);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%d", mSpeed);
	}

	@Override
	public String getResultUnit() {
		return "km/h";
	}

	@Override
	public String getName() {
		return "Vehicle Speed";
	}

	@Override
	public String getCodeName() {
		return "SPEED";
	}

	/**
	 * Resets the shared field, so every instance reports 0 until the next reply is calculated.
	 */
	@Override
	public void clearValue() {
		mSpeed = 0;

	}

}
