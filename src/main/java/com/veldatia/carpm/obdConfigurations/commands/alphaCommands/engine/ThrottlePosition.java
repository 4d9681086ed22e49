/*
 * Turns the reply to command "0111" into a percentage with the same byte scaling as EngineLoad,
 * stored in its own static field shared by all ThrottlePosition instances.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class ThrottlePosition extends ObdCommand {

	private static float percent = 0;

	public ThrottlePosition() {
		super("0111");
	}

	/**
	 * Example: 255 gives 100.0 and 64 gives 6400/255.0 = 25.098, shown as "25.1".
	 */
	@Override
	protected void performCalculations() {
		// ignore first two bytes [hh hh] of the response
		percent = (100 * buffer.get(2)) / 255.0f;
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(percent);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", percent);
	}

	@Override
	public String getName() {
		return "Throttle Position";
	}

	@Override
	public String getCodeName() {
		return "THROTTLE_POS";
	}

	@Override
	public void clearValue() {
		percent = 0;
	}

	/**
	 * The default locale decides the decimal separator, which may be a comma.
	 */
	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f", percent);
	}

	@Override
	public String getResultUnit() {
		return "%";
	}

}
