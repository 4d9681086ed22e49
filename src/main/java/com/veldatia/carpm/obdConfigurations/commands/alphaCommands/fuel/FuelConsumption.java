/*
 * Decodes the reply to command "015E" into a fuel rate in L/h, stored in a static field shared by
 * all instances; while that field is 0 the formatted and display results fall back to
 * ObdConnection.mFuelConsumption.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class FuelConsumption extends ObdCommand {

	private static float fConRate = 0f;

	public FuelConsumption() {
		super("015E");
	}

	/**
	 * Two bytes form a 16-bit count in twentieths of a litre per hour: 0 and 200 give 200*0.05 =
	 * 10.0.
	 */
	@Override
	protected void performCalculations() {
		fConRate = (256.f * buffer.get(2) + buffer.get(3)) * 0.05f;
	}

	@Override
	public String getFormattedResult() {
		return (fConRate != 0) ? String.format(Locale.getDefault(),
				"%.1f%s", fConRate, getResultUnit()) : String.format(
				Locale.getDefault(), "%.1f%s", ObdConnection.mFuelConsumption,
				getResultUnit());
	}

	/**
	 * Returns the raw field with no fallback, so it reads "0.0" while the other getters show
	 * ObdConnection.mFuelConsumption.
	 */
	@Override
	public String getCalculatedResult() {
		return String.valueOf(fConRate);
	}

	@Override
	public String getDisplayResult() {
		return (fConRate != 0) ? String.format(Locale.getDefault(),
				"%.1f", fConRate) : String.format(Locale.getDefault(),
				"%.1f", ObdConnection.mFuelConsumption);
	}

	@Override
	public String getResultUnit() {
		return "L/h";
	}

	@Override
	public String getName() {
		return "Fuel Consumption";
	}

	@Override
	public String getCodeName() {
		return "FUEL_CONSUMPTION";
	}

	@Override
	public void clearValue() {
		fConRate = 0;
	}
}
