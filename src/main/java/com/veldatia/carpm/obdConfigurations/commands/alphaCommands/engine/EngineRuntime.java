/*
 * Reads seconds since engine start with mode 01 PID 1F into a static int shared by every instance,
 * and shows it as HH:MM:SS.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class EngineRuntime extends ObdCommand {

	private static int seconds = 0;

	public EngineRuntime() {
		super("011F");
	}

	/**
	 * Seconds since the engine started, A*256+B.
	 */
	@Override
	protected void performCalculations() {
		// Two bytes cap the value at 65535 s, which formats as 18:12:15.
		seconds = buffer.get(2) * 256 + buffer.get(3);
	}

	/**
	 * As HH:MM:SS, e.g. 300 s gives "00:05:00".
	 */
	@Override
	public String getFormattedResult() {
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600,
				(seconds % 3600) / 60, seconds % 60);
	}

	@Override
	public String getCalculatedResult() {
		// All three text forms are the same HH:MM:SS string.
		return getFormattedResult();
	}

	@Override
	public String getDisplayResult() {
		return getFormattedResult();
	}

	@Override
	public String getName() {
		return "Engine Runtime";
	}

	@Override
	public String getCodeName() {
		return "ENGINE_RUNTIME";
	}

	@Override
	public void clearValue() {
		seconds = 0;
	}

}
