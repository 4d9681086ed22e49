package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>Base class for pressure commands; by default the pressure is the third
 * byte of the response, in kPa.
 *
 */
public abstract class PressureCommands extends ObdCommand {

	// static so fresh instances show the last reading, kept per PID
	private static final Map<String, Integer> pressures = new ConcurrentHashMap<>();

	PressureCommands(String command) {
		super(command);
	}

	/**
	 * Takes the third response byte as kPa; subclasses override this for multi-byte values.
	 */
	int preparePressureValue() {
		return buffer.get(2);
	}

	@Override
	protected void performCalculations() {
		// ignore first two bytes of the response
		pressures.put(cmd, preparePressureValue());
	}

	private int pressure() {
		Integer pressure = pressures.get(cmd);
		return pressure == null ? 0 : pressure;
	}

	@Override
	public String getFormattedResult() {
		// Formats using the device locale, with the unit appended directly and no space, for
		// example "35kPa".
		return String.format(Locale.getDefault(), "%d%s", pressure(), getResultUnit());
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(pressure());
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%d", pressure());
		}

	@Override
	public String getResultUnit() {
		return "kPa";
	}

	/**
	 * Results read after this and before the next calculation show "0".
	 */
	@Override public void clearValue() {
		pressures.remove(cmd);
	}
}
