/*
 * Converts the reply to command "0144" into an air/fuel ratio held in a static field shared by all
 * instances; the getters format it and clearValue zeroes it.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class AirFuelRatio extends ObdCommand {

	private static float ratio = 0;

	public AirFuelRatio() {
		super("0144");
	}

	/**
	 * The 16-bit value is a fraction of 32768 scaled by 14.7: 128 and 0 give 32768/32768*14.7 =
	 * 14.7.
	 */
	@Override
	protected void performCalculations() {
		ratio = (256 * buffer.get(2) + buffer.get(3)) / 32768.0f * 14.7f;
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.2f", ratio);
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(ratio);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", ratio);
	}

	@Override
	public String getName() {
		return "Air/Fuel Ratio";
	}

	@Override
	public String getCodeName() {
		return "AIR_FUEL_RATIO";
	}

	@Override
	public void clearValue() {
		ratio = 0;
	}

}
