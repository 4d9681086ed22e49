/*
 * Sends PID 010B and keeps the inherited parsing, so the pressure is the third response byte,
 * reported in kPa.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure;

/**
 * The Class IntakeManifoldPressure. 
 */
public class IntakeManifoldPressure extends PressureCommands {

	/**
	 * Default ctor to use
	 */
	public IntakeManifoldPressure() {
		super("010B");
	}

	@Override
	public String getName() {
		return "Intake Manifold Pressure";
	}

	@Override
	public String getCodeName() {
		return "INTAKE_MANIFOLD_PRESSURE";
	}
}
