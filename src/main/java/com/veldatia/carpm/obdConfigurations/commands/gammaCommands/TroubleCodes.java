/*
 * Decodes the reply to the OBD mode 03 request into a newline-separated list of five-character
 * trouble codes. readRawData collects the reply up to the '>' character without spaces.
 * performCalculations then strips line breaks and frame markers, finds the 43 header, and decodes
 * four-hex-digit groups in one of two layouts chosen by the protocol number that ObdConnection
 * reports. Decoded codes build up in the codes buffer that the calculated and formatted results
 * return, and P0000, P0311 and P0711 are never added.
 */
package com.veldatia.carpm.obdConfigurations.commands.gammaCommands;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>TroubleCodes class.</p>
 *
 */
public class TroubleCodes extends ObdCommand {
	/**
	 * Trouble codes are given a 5 digit String.
	 */
	private static final char[] dtcLetters = { 'P', 'C', 'B', 'U' };
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	private StringBuffer codes = null;

	/**
	 * <p>
	 * Constructor for TroubleCodes.
	 * </p>
	 */
	public TroubleCodes() {
		super("03");
		this.codes = new StringBuffer();
	}

	/** {@inheritDoc} */
	@Override
	protected void fillBuffer() {
	}

	/**
	 * <p>
	 * performCalculations.
	 * </p>
	 */
	@Override
	protected void performCalculations() {
		// Line breaks go first. The greedy pattern on the next line then drops everything up to
		// the last "0:", and the line after removes each remaining character-plus-colon pair such
		// as "1:".
		String rawData = getResult().replaceAll("[\r\n]", "");
		
		String data = rawData.replaceAll(".*0:", "");
		String strippedData = data.replaceAll(".:", "");
		int length = strippedData.length();
		char[] c = strippedData.toCharArray();
		String workingData = strippedData;
		
		int i;
		// First get location of "43"
		for (i = 0; i < length; i = i + 1) {

			// Decoding starts at the first 4 directly followed by 3, the reply header for mode 03;
			// with no such pair, workingData stays the whole stripped reply.
			if (c[i] == '4') {

				if (i + 1 < length) {
					if (c[i + 1] == '3') {

						workingData =strippedData.substring(i, length);
						
						break;

					}
					
				}
			}
		}
		int count = 0;
		
	
		String protocolNum = returnProtocolDecoded(ObdConnection
				.getmProtocolNumber());
		// Protocol numbers 1 to 5 are read as repeated blocks of up to three codes; any other
		// value reads a code count first.
		if (protocolNum.matches("1|2|3|4|5")) {
			
			for (i = 0; count < workingData.length();) {
				
				// Each block first skips two characters (the 43 header on the first pass), then
				// reads codes while four more characters remain.
				count = count + 2;

				for (int j = 0; j < 3 && count + 3 < workingData.length(); j++) {
					String dtc = "";
					// The digit is shifted into the high nibble, so its top two bits pick the
					// letter and its low two bits the second character: '1' gives 0x10, so P and
					// 1; 'C' gives 0xC0, so U and 0. The next three digits are copied as they
					// stand.
					byte b1 = hexStringToByteArray(workingData.charAt(count));
					int ch1 = ((b1 & 0xC0) >> 6);
					int ch2 = ((b1 & 0x30) >> 4);
					dtc += dtcLetters[ch1];
					dtc += hexArray[ch2];
					++count;
					dtc += workingData.substring(count, count + 3);
					if (dtc.equals("P0000")) {
						count = count + 3;
					} else if (dtc.equals("P0311")) {
						count = count + 3;
					} else if (dtc.equals("P0711")) {
						count = count + 3;
					} else {
						if (this.codes.length() == 0) {
							this.codes.append(dtc);
						} else {
							this.codes.append('\n');
							this.codes.append(dtc);

						}

						count = count + 3;
					}
				}
				++i;
			

			}
		} else {
			// The two digits after 43 give the code count in hex, e.g. "4302..." yields 2 codes,
			// which are read from the fifth character onward.
			Integer codeCount = 0;
			codeCount = returnCodeCount(workingData);
			String newData = returnActualCode(workingData);
			
			
			for (int j = 0; j < codeCount && count < newData.length(); j++) {
				String dtc = "";

				byte b1 = hexStringToByteArray(newData.charAt(count));
				int ch1 = ((b1 & 0xC0) >> 6);
				int ch2 = ((b1 & 0x30) >> 4);

				
				dtc += dtcLetters[ch1];
				dtc += hexArray[ch2];
				++count;
				dtc += newData.substring(count, count + 3);
				if (dtc.equals("P0000")) {
					
					count = count + 3;
				} else {
					if (this.codes.length() == 0 && !dtc.matches("P0311|P0711")) {
						this.codes.append(dtc);
					} else if (dtc.equals("P0311")) {
					} else if (dtc.equals("P0711")) {
					} else {
						this.codes.append('\n');
						this.codes.append(dtc);
					}
					
					count = count + 3;
				
				}
			}
			
		}
	}

	/**
	 * Keeps the last character of the text after the final comma, so "A,6" gives "6" and "12"
	 * gives "2".
	 */
	private String returnProtocolDecoded(String data) {
		String protocol = data.replaceAll(".*,", "");
		// keep only the last character
		if (protocol.length() > 1) {
			protocol = protocol.substring(protocol.length() - 1,
					protocol.length());

		}
		return protocol;
	}

	private Integer returnCodeCount(String data) {
		return Integer.parseInt(data.substring(2, 4).trim(), 16);

	}

	private String returnActualCode(String data) {
		return data.substring(4, data.length());
	}

	private byte hexStringToByteArray(char s) {
		return (byte) (Character.digit(s, 16) << 4);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCalculatedResult() {
		return String.valueOf(this.codes);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayResult() {
		return null;
	}

	@Override
	protected void readRawData(InputStream in) throws IOException {
		// Collects bytes until '>' or end of stream, skipping spaces, and stores the trimmed text
		// in the inherited rawData.
		StringBuilder res = new StringBuilder();

		// read until '>' arrives OR end of stream reached
		char c;
		while (true) {
			byte b = (byte) in.read();
			if (b == -1) { // -1 if the end of the stream is reached
				break;
			}
			c = (char) b;
			if (c == '>') { // read until '>' arrives
				break;
			}
			if (c != ' ') {
				res.append(c);
			}
		}
		rawData = res.toString().trim();
	}

	public String getFormattedResult() {
		return String.valueOf(this.codes);
	}

	public String getName() {
		return "Trouble Codes";
	}

	public String getCodeName() {
		return "TROUBLE_CODES";
	}

	public void clearValue() {
		this.codes = null;
	}
}
