package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature;

/**
 * Air intake temperature.
 *
 */
public class AirIntakeTemp extends TemperatureCommands {

	/**
	 * Instantiates a new engine air intake temperature.
	 */
	public AirIntakeTemp() {
		// Mode 01, PID 0x0F of the OBD-II standard.
		super("010F");
	}

	@Override
	public String getName() {
		return "Air Intake Temperature";
	}

	@Override
	public String getCodeName() {
		return "AIR_INTAKE_TEMP";
	}
}
