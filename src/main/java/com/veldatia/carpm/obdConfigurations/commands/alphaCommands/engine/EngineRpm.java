/*
 * Decodes the reply to command "010C" into a whole rpm value held in a static field shared by all
 * instances, read by the getters and zeroed by clearValue.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class EngineRpm extends ObdCommand {

	private static int rpm = 0;

	public EngineRpm() {
		super("010C");
	}

	/**
	 * Third and fourth entries form one 16-bit count in quarter-rpm; integer division drops the
	 * remainder, so 26 and 248 give (6656+248)/4 = 1726.
	 */
	@Override
	protected void performCalculations() {
		// ignore first two bytes [41 0C] of the response
		rpm = (buffer.get(2) * 256 + buffer.get(3)) / 4;
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%d", rpm);
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(rpm);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%d", rpm);
	}

	@Override
	public String getName() {
		return "Engine RPM";
	}

	@Override
	public String getCodeName() {
		return "ENGINE_RPM";
	}

	@Override
	public void clearValue() {
		rpm = 0;
	}

}
