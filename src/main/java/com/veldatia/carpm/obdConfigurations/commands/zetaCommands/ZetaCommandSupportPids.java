/*
 * Reads a supported-PIDs bitmap reply and queues a mode 06 command for each set bit through
 * ObdConnection.addmZetaCommand. performCalculations takes bytes 2 to 5 of the inherited buffer as
 * eight hex digits of four bits each, most significant first, and numbers the bits upward from the
 * base PID in the command string. Set bits that land on the range bases 00, 20 and so on up to E0
 * are not queued. All three result getters return null.
 */
package com.veldatia.carpm.obdConfigurations.commands.zetaCommands;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

public class ZetaCommandSupportPids extends  ObdCommand {
	private String commandName = null;
	
	
	public ZetaCommandSupportPids(String command) {
		super(command);
	     commandName = command;
	}

	@Override
	public void performCalculations() {
		int a = buffer.get(2);
		int b = buffer.get(3);
		int c = buffer.get(4);
		int d = buffer.get(5);
		String hexA = Integer.toHexString(a);
		String hexB = Integer.toHexString(b);
		String hexC = Integer.toHexString(c);
		String hexD = Integer.toHexString(d);
		
		// Pads single-digit hex so each byte yields exactly two digits and bit positions stay
		// aligned, e.g. 0x08 becomes "08", not "8".
		if(hexA.matches("[0-9a-f]")){
			hexA = "0"  + hexA;
		}
		if(hexB.matches("[0-9a-f]")){
			hexB = "0"  + hexB;
		}
		if(hexC.matches("[0-9a-f]")){
			hexC = "0"  + hexC;
		}
		if(hexD.matches("[0-9a-f]")){
			hexD = "0"  + hexD;
		}
		String workingData = hexA + hexB + hexC + hexD;
		

		int len = workingData.length();
		// pid starts at the base PID from the command, so "0620" gives 0x20. Each set bit n
		// (counting from 1) maps to pid + n, so a first byte of 0x80 adds "0621".
		int pid = Integer.parseInt(commandName.substring(2, 4), 16);
		
		
		
		for(int i = 0; i< len; i++){
			String byteResult = hexStringToByte(workingData.charAt(i));
			int byteLength = byteResult.length();
			for(int j =0; j < byteLength;j++){
				pid++;
				String code = Integer.toHexString(pid);
				// The same padding for PIDs below 0x10, so pid 10 gives "0a" and the command
				// "060a"; letters stay lowercase, which the skip pattern also covers.
				if(code.matches("[a-zA-Z0-9]")){
					code = "0".concat(code);
				}
				int bit = Integer.parseInt(String.valueOf(byteResult.charAt(j)));
				
				
				if(bit == 1){
					
					String pidCommand = "06".concat(code);
					
					// skip the support-range PIDs themselves
					if(pidCommand.matches("0600|0620|0640|0660|0680|06A0|06a0|06C0|06c0|06E0|06e0")){
						
					}else{
						
						ObdConnection.addmZetaCommand(pidCommand);
						
					}
					
				}
				
			}
			}
		
	}

	@Override
	public String getFormattedResult() {
		return null;
	}

	@Override
	public String getCalculatedResult() {
		return null;
	}

	@Override
	public String getDisplayResult() {
		return null;
	}



	@Override
	public String getName() {
		return commandName;
	}
	@Override
	public String getCodeName() {
		return commandName;
	}

	@Override
	public void clearValue() {
		commandName = null;
	}
	
/**
 * Turns one hex digit into its four bits as a string, most significant first: 'A' gives "1010",
 * '3' gives "0011".
 */
private String hexStringToByte(char s) {
		
		int x = Character.digit(s, 16);
		
		byte b1 = (byte) (x << 4);
		
		String result = String.format("%8s", Integer.toBinaryString(b1 & 0xFF)).replace(' ', '0');
		
		return result.substring(0,4);
		
	}
	
}
