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
		// The four bytes at indices 2-5 form a 32-bit mask, read most significant bit first.
		int a = buffer.get(2);
		int b = buffer.get(3);
		int c = buffer.get(4);
		int d = buffer.get(5);
		String a1 = Integer.toHexString(a);
		String b1 = Integer.toHexString(b);
		String c1 = Integer.toHexString(c);
		String d1 = Integer.toHexString(d);
		
		if(a1.matches("[0-9a-f]")){
			a1 = "0"  + a1;
		}
		if(b1.matches("[0-9a-f]")){
			b1 = "0"  + b1;
		}
		if(c1.matches("[0-9a-f]")){
			c1 = "0"  + c1;
		}
		if(d1.matches("[0-9a-f]")){
			d1 = "0"  + d1;
		}
		String workingData = a1 + b1 + c1 + d1;
		

		int len = workingData.length();
		// p starts at the base PID from the command, so "0620" gives 0x20. Each set bit n
		// (counting from 1) maps to p + n, so a first byte of 0x80 adds "0621".
		int p = Integer.parseInt(commandName.substring(2, 4), 16);
		
		
		
		for(int i = 0; i< len; i++){
			String byteResult = hexStringToByte(workingData.charAt(i));
			int byteLength = byteResult.length();
			for(int j =0; j < byteLength;j++){
				p++;
				String code = Integer.toHexString(p);
				// Pads one-character values, so 5 becomes "05".
				if(code.matches("[a-zA-Z0-9]")){
					code = "0".concat(code);
				}
				int bit = Integer.parseInt(String.valueOf(byteResult.charAt(j)));
				
				
				if(bit == 1){
					
					String nCode = "06".concat(code);
					
					// skip the support-range PIDs themselves
					if(nCode.matches("0600|0620|0640|0660|0680|06A0|06a0|06C0|06c0|06E0|06e0")){
						
					}else{
						
						ObdConnection.addmZetaCommand(nCode);
						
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
 * Returns the four bits of one hex digit, most significant first, so 'A' gives "1010".
 */
private String hexStringToByte(char s) {
		
		int x = Character.digit(s, 16);
		
		byte b1 = (byte) (x << 4);
		
		String result = String.format("%8s", Integer.toBinaryString(b1 & 0xFF)).replace(' ', '0');
		
		return result.substring(0,4);
		
	}
	
}
