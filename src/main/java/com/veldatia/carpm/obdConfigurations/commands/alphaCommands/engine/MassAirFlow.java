/*
 * Decodes the reply to command "0110" into an air flow in g/s, kept in a static field that all
 * instances share and clearValue zeroes.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class MassAirFlow extends ObdCommand {

	private static float MAF = 0;

	public MassAirFlow() {
		super("0110");
	}

	/**
	 * Third and fourth entries form a 16-bit value in hundredths: 1 and 144 give 400/100 = 4.0.
	 */
	@Override
	protected void performCalculations() {
		MAF = (buffer.get(2) * 256 + buffer.get(3)) / 100.0f;
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.2f", MAF);
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(MAF);
	}

	/**
	 * Shows one decimal while getFormattedResult shows two.
	 */
	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", MAF);
	}

	@Override
	public String getName() {
		return "Mass Air Flow";
	}

	@Override
	public String getCodeName() {
		return "MAF";
	}

	@Override
	public void clearValue() {
		MAF = 0;
	}

	@Override
	public String getResultUnit() {
		return "g/s";
	}

}
