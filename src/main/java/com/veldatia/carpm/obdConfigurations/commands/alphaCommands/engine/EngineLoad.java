/*
 * Turns the reply to command "0104" into a percentage kept in a static field, so every EngineLoad
 * instance shows the same last reading; performCalculations sets it, the getters format it and
 * clearValue resets it to 0.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class EngineLoad extends ObdCommand {

	private static float percent = 0;

	public EngineLoad() {
		super("0104");
	}

	/**
	 * Example: a third entry of 128 gives 100*128/255.0 = 50.196, shown as "50.2".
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
		return "Engine Load";
	}

	@Override
	public String getCodeName() {
		return "ENGINE_LOAD";
	}

	@Override
	public void clearValue() {
		percent = 0;
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f", percent);
	}

	@Override
	public String getResultUnit() {
		return "%";
	}

}
