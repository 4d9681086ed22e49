/*
 * Sends AT L0 to the adapter and overrides only the display name.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 *<p>AT L0 (Turns off line feed) 
 *
 */
public class LineFeedOff extends ObdProtocolCommand {

	public LineFeedOff() {
		super("AT L0");
	}

	@Override
	public String getName() {
		return "Line Feed Off";
	}
}
