/*
 * Decodes a one-byte fuel trim reply for whatever command it is built with, so one class serves
 * several trim readings with caller-supplied names. Results live in a static map keyed by cmd:
 * performCalculations stores, the getters read through percent(), and clearValue removes the
 * entry.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FuelTrim extends ObdCommand {

	// static so fresh instances show the last reading, kept per PID
	private static final Map<String, Float> percents = new ConcurrentHashMap<>();
	private final String name;
	private final String codeName;

	public FuelTrim(String command, String name, String codeName) {
		super(command);
		this.name = name;
		this.codeName = codeName;
	}

	// maps the raw byte (0..255) to a trim percentage centred on 128
	private float prepareTempValue(int value) {
		// Example: 128 gives 0, 0 gives -100 and 255 gives 127*0.78125 = 99.2.
		double tmpValue = value;

		tmpValue = Double.valueOf((tmpValue - 128) * 0.78125);
		return (float) tmpValue;
	}

	@Override
	protected void performCalculations() {
		percents.put(cmd, prepareTempValue(buffer.get(2)));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getCodeName() {
		return codeName;
	}

	@Override
	public void clearValue() {
		percents.remove(cmd);
	}

	/**
	 * Falls back to 0 when no reading exists for this command, as after clearValue or before the
	 * first reply.
	 */
	private float percent() {
		Float percent = percents.get(cmd);
		return percent == null ? 0 : percent;
	}

	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%.1f%s", percent(),
				getResultUnit());
	}

	@Override
	public String getResultUnit() {
		return "%";
	}

	@Override
	public String getCalculatedResult() {
		return String.valueOf(percent());
	}

	@Override
	public String getDisplayResult() {
		return String.format(Locale.getDefault(), "%.1f", percent());
	}
}
