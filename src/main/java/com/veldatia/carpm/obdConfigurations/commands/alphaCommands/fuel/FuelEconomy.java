/*
 * Works like AverageFuelEconomy but is backed by ObdConnection.mFuelEconomy: no reply is decoded,
 * performCalculations and clearValue are empty, and the getters format the static field each time
 * they are called.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class FuelEconomy extends ObdCommand {

	public FuelEconomy() {
		super("");
	}

	@Override
	protected void performCalculations() {

	}

	/**
	 * The unit follows the number directly, e.g. "8.3Km/L", while getDisplayResult gives the
	 * number alone.
	 */
	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f%s", ObdConnection.mFuelEconomy,
				getResultUnit());
	}

	@Override
	public String getResultUnit() {
		return "Km/L";
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(ObdConnection.mFuelEconomy);
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", ObdConnection.mFuelEconomy);
	}

	@Override
	public String getName() {
		return "Fuel Economy";
	}

	@Override
	public String getCodeName() {
		return "FUEL_ECONOMY";
	}

	@Override
	public void clearValue() {
	}

}
