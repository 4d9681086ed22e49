/*
 * Turns byte A of a temperature reply into degrees and stores it in a map keyed by the command
 * string, so each subclass PID keeps its own latest value across instances and threads.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for temperature commands: A-40 in °C.
 */
public abstract class TemperatureCommands extends ObdCommand {

	/**
	 * Static so fresh instances show the last reading, kept per PID.
	 */
	private static final Map<String, Float> temperatures = new ConcurrentHashMap<>();

	public TemperatureCommands(String command) {
		super(command);
	}

	private float temperature() {
		Float temperature = temperatures.get(cmd);
		// No stored value gives 0, so an unread or cleared PID shows as 0.0 °C.
		return temperature == null ? 0 : temperature;
	}

	@Override
	protected void performCalculations() {
		// E.g. A = 130 gives 90 °C; the range is -40 to 215.
		temperatures.put(cmd, (float) (buffer.get(2) - 40));
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f%s", temperature(), getResultUnit());
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(temperature());
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", temperature());
	}

	@Override
	public String getResultUnit() {
		return "°C";
	}

	@Override
	public void clearValue() {
		temperatures.remove(cmd);
	}
}
