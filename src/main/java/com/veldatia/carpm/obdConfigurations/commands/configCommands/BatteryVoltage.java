/*
 * Sends AT RV and keeps the reply text as the voltage, which all three result getters return
 * unchanged; clearValue sets it back to null.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 * <p>BatteryVoltage class.</p>
 *
 *
 */
public class BatteryVoltage extends ObdProtocolCommand {

	/**
	 * Static, so every instance shares the last reading; the getters return null before
	 * performCalculations runs or after clearValue.
	 */
	private static String voltage = null;
	private static final String  COMMAND_STRING = "AT RV";

	/**
	 * <p>Constructor for BatteryVoltage.</p>
	 */
	public BatteryVoltage() {
		super(COMMAND_STRING);
	}

	/** {@inheritDoc} */
	@Override
	protected void performCalculations() {
		voltage = getResult();
	}

	/** {@inheritDoc} */
	@Override
	public String getFormattedResult() {
		return voltage;
	}

	/** {@inheritDoc} */
	@Override
	public String getCalculatedResult() {
		return voltage;
	}

	@Override
	public String getDisplayResult() {
		return voltage;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Battery Voltage";
	}

	/** {@inheritDoc} */
	@Override
	public String getCodeName() {
		return "BATTERY_VOLTAGE";
	}

	/** {@inheritDoc} */
	@Override public void clearValue() {
		voltage = null;
	}

}
