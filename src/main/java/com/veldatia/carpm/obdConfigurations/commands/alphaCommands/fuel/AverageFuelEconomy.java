/*
 * Exposes ObdConnection.mAvgFuelEconomy through the same getters as the other commands without
 * decoding any reply: the command string is empty, performCalculations and clearValue do nothing,
 * and each getter reads the static field at call time.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class AverageFuelEconomy extends ObdCommand {

	public AverageFuelEconomy() {
		super("");
	}

	@Override
	protected void performCalculations() {
	}

	/**
	 * The unit follows the number with no space, e.g. "12.5Km/L".
	 */
	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f%s", ObdConnection.mAvgFuelEconomy,
				getResultUnit());
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(ObdConnection.mAvgFuelEconomy);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", ObdConnection.mAvgFuelEconomy);
	}

	@Override
	public String getResultUnit() {
		return "Km/L";
	}

	@Override
	public String getName() {
		return "Fuel Economy (Avg)";
	}

	@Override
	public String getCodeName() {
		return "AVG_FUEL_ECONOMY";
	}

	@Override
	public void clearValue() {
	}

}
