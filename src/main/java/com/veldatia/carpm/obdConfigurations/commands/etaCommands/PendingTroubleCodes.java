package com.veldatia.carpm.obdConfigurations.commands.etaCommands;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * Get Pending Trouble Codes currently flagged by the ECU.
 *
 * In order to parse the returned data correctly: 1. The first two bytes are
 * metadata about the number of returned DTCs. 2. The following bytes are the
 * actual DTCs returned by the ECU as pairs of bytes.
 *
 * The structure of the DTC is the following (2 bytes A, B): A7..6 - DTC Type 0
 * =P - Powertrain 1 =C - Chassis 2 =B - Body 3 =U - Network A5..4 - Second
 * digit of DTC (0..3) A3..0 - Third digit of DTC (0..F) B7..0 - Fourth and
 * fifth digit of DTC (00..FF)
 *
 *
 */
public class PendingTroubleCodes extends ObdCommand {

	/** DTC type letters */
	final private static char[] dtcLetters = { 'P', 'C', 'B', 'U' };
	
	/**
	 * Decoded codes are joined with '\n', with no trailing separator.
	 */
	private StringBuffer codes = null;;
	
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * <p>Constructor for PendingTroubleCodes.</p>
	 */
	public PendingTroubleCodes() {
		// Mode 07 takes no PID.
		super("07");
		codes = new StringBuffer();
	}

	/** {@inheritDoc} */
	@Override
	protected void fillBuffer() {
		// codes are parsed directly from the raw response string
	}
	
	@Override
	protected void performCalculations() {
		 		 
		//remove line breaks and the frame prefixes ("0:", "1:", ...) of multi-line responses
		String working = getResult().replaceAll("[\r\n]", "");
		// Line breaks must be gone first so the greedy ".*" spans the whole reply and removes
		// everything up to the last "0:".
		working = working.replaceAll(".*0:", "");
		// Removes the remaining frame indices such as "1:" and "2:".
		working = working.replaceAll(".:","");
		int workingLength = working.length();
        
        //skip anything before the first "47" in the response.
		char[] charArray = working.toCharArray();
        // Keeps the text from the first '4','7' pair onward; if there is no such pair, working is
        // unchanged.
        for(int i = 0; i < workingLength; i++){
            if(charArray[i] == ('4') && ( i+1 < workingLength && charArray[i+1] == ('7'))){
                working = working.substring(i, workingLength);
                break;
            }
        }
        
        //check the Protocol is one of the CAN Protocol types.
        // If it is then byte format needs to be checked for how to loop through them.
        int running = 0; // counter if multiple line responses need to be handled
        int current = 0; // The index of our string being stepped through
        // Only the last character after the last comma is compared, so "A6" becomes "6".
        String decodedProtocolNumber = returnProtocolDecoded(ObdConnection.getmProtocolNumber());
        if(decodedProtocolNumber.matches("1|2|3|4|5")){
            while(current < working.length()){
                // Each block is 2 leading characters followed by up to three 4-character codes, 14
                // characters in all. The outer loop always advances by 2, so it ends even when no
                // code fits.
                current +=2; // skip the two leading characters of each block
                int dtcCount = 0;
                // Needs 4 characters left to decode a code; a shorter tail ends the block.
                while (dtcCount < 3 && ( current + 3 < working.length())){ // account for trailing 0's
                    String dtc = "";

                    // The digit goes to the high nibble. For example, '9' gives 0x90, so bits 7-6
                    // select 'B', bits 5-4 give '1', and the result starts "B1". Masking before
                    // the shift cancels the byte's sign extension. A non-hex character gives 0xF0,
                    // which decodes as "U3".
                    byte b1 = hexStringToByteArray(working.charAt(current));
                    // byte length = 1, as working[current] shows a single hex value,
                    // the byte is calculated by converting to the actual hex value.
                    int ch1 = (b1 & 0xC0) >> 6; //get the bits and align to 1st two bits & 0xC0, >> 6
                    int ch2 = (b1 & 0x30) >> 4; //get the bits and align to 2nd two bits & 0x30, >> 4

                    dtc = dtc + dtcLetters[ch1];
                    dtc = dtc + hexArray[ch2];
                    current ++;
                    // The last three characters are already hex digits and are copied verbatim.
                    dtc = dtc + working.substring(current, current + 3);//return the last three values of the format as they are all hex values already
                    // "P0000" fills empty slots; it is skipped but still counts toward the three
                    // per block.
                    if(dtc.equals("P0000")){
                        current += 3;
                    }else {
                        // P0311 and P0711 are never added.
                        if(!dtc.equals("P0311") && !dtc.equals("P0711")) {
                            if (this.codes.length() == 0) {
                                this.codes.append(dtc);
                            } else {
                                this.codes.append('\n');
                                this.codes.append(dtc);
                            }
                        }
                        current += 3;
                    }
                    dtcCount += 1;
                }
                running +=1;
            }

        }else{
		// Characters 2-3 are the code count in hex, so "4702..." gives 2. A non-hex count throws
		// NumberFormatException.
		Integer nMessCount = returnCodeCount(working);
        String codeData = returnActualCode(working);

		int count = 0;
		int i = 0;
		// Stops at the reported count or at the end of the data. Fewer than 3 characters after a
		// first digit makes substring throw.
		while (count < nMessCount && i < codeData.length()) {
			String dtc = "";

			byte b1 = hexStringToByteArray(codeData.charAt(i));
			int ch1 = (b1 & 0xC0) >> 6;
			int ch2 = (b1 & 0x30) >> 4;

			dtc += dtcLetters[ch1];
			dtc += hexArray[ch2];
			i++;
			dtc += codeData.substring(i, i + 3);

			// Skipped codes still consume 4 characters and count toward nMessCount.
			if (dtc.equals("P0000")) { // do nothing
                 i += 3;
			} else if (dtc.equals("P0311") || dtc.equals("P0711")){
			    // also do nothing at the moment
                i += 3;
            } else {
				if (codes.length() == 0) {
					codes.append(dtc);
				} else {
					codes.append('\n');
					codes.append(dtc);
				}
				i += 3;
			}
			count++;
		}
	}
	}

    private String returnProtocolDecoded(String readBuffer){
        String working = readBuffer.replaceAll(".*,", "");
		if(working.length() > 1){
            working = working.substring(working.length() - 1, working.length());
        }
        return working;
    }

	private Integer returnCodeCount(String readBuffer){
		// Needs at least 4 characters, or substring throws.
		return Integer.parseInt(readBuffer.substring(2, 4).trim(), 16);
	}

	private String returnActualCode(String readBuffer){
		return readBuffer.substring(4, readBuffer.length());
	}

	private byte hexStringToByteArray(char c) {
		// converts a single hex digit into the high nibble of a byte
		return (byte) (Character.digit(c, 16) << 4);
	}

	/** {@inheritDoc} */
	@Override
	public String getCalculatedResult() {
		// Gives an empty string when no codes were found, and "null" after clearValue.
		return String.valueOf(codes);
	}

	/** {@inheritDoc} */
	@Override public String getDisplayResult() {
		// No display form is given for this command.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected void readRawData(InputStream in) throws IOException {
		StringBuilder res = new StringBuilder();
		byte b = 0;

		// read until end of stream or the prompt character '>'

		while ((b = (byte) in.read()) != -1) {
			char c = (char) b;
			if (c == '>')
				break;
			// Spaces are dropped so hex pairs are contiguous whatever the adapter's spacing
			// setting. Line breaks are kept and removed in performCalculations.
			if (c != ' ') {
				res.append(c);
			}
		}

		rawData = res.toString().trim();
    }

	/** {@inheritDoc} */
	@Override
	public String getFormattedResult() {
		return String.valueOf(codes);
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return "Pending Trouble Codes";
	}

	/** {@inheritDoc} */
	@Override
	public String getCodeName() {
		return "PENDING_TROUBLE_CODES";
	}

	/** {@inheritDoc} */
	@Override public void clearValue() {
		codes = null;
	}
}
