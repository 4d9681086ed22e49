package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature;

/**
 * The engine coolant temperature.
 *
 *
 */
public class EngineCoolantTemp extends TemperatureCommands {

	/**
	 * <p>Constructor for EngineCoolantTemp.</p>
	 */
	public EngineCoolantTemp() {
		// Mode 01, PID 0x05 of the OBD-II standard.
		super("0105");
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Coolant Temp.";
	}

	/** {@inheritDoc} */
	@Override
	public String getCodeName() { return "ENGINE_COOLANT_TEMP"; }

}
