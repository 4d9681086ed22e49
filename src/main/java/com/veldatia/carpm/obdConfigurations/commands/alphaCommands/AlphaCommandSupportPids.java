/*
 * Decodes a supported-PIDs reply into the commands to poll. performCalculations turns response
 * bytes 2 to 5 into 32 bits and walks them in order, counting PID numbers up from the range named
 * by the command string. For each set bit that maps to a known PID, it registers new command
 * objects in ObdConnection's static fast and slow lists. The result getters here return null; the
 * useful output is those list additions. The command string must still be set when
 * performCalculations runs, because the base PID comes from it.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.ControlModuleVoltage;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.DistanceTravelledSinceFaultCodesCleared;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.DistanceTravelledWithMilOn;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.MonitorStatusSinceDtcCleared;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.TimingAdvanced;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineLoad;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRpm;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRuntime;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineSpeed;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.MassAirFlow;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.ThrottlePosition;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.AirFuelRatio;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelConsumption;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelTrim;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.FuelRailPressureGaugeCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.IntakeManifoldPressure;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.AirIntakeTemp;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.EngineCoolantTemp;

/**
 * This command request support PIDs.
 */
public class AlphaCommandSupportPids extends ObdCommand {
    /**
     * Holds the command text, such as "0100"; characters 2 and 3 give the base PID of the range,
     * and getName and getCodeName return it.
     */
    private String commandName = null;

    /**
     * <p>Constructor for AlphaCommandSupportPids.</p>
     *
     * @param command a {@link java.lang.String} object.
     */
    public AlphaCommandSupportPids(String command) {
        super(command);
        commandName = command;
    }

    // Returns the 4-bit binary form of a single hex digit.
    private String hexStringToByte(char hex) {
        int value = Character.digit(hex, 16);
        // Shifting the digit into the high nibble gives a value whose eight-bit binary form starts
        // with the digit's four bits. The 0xFF mask removes the sign that the byte cast adds for
        // digits 8 to f. Example: 'a' is 10, shifts to 160, formats as 10100000 and is cut to
        // 1010.
        byte b = (byte) (value << 4);
        int n = b & 0xFF;
        // Padding to eight places with zeros keeps leading zero bits, so digit 1 becomes 00010000
        // and yields 0001.
        return String.format("%8s", Integer.toBinaryString(n)).replace(' ', '0').substring(0, 4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performCalculations() {
        // Only indices 2 to 5 are read, so the buffer must hold at least six values; these four
        // bytes carry the support flags.
        int a = buffer.get(2);
        int b = buffer.get(3);
        int c = buffer.get(4);
        int d = buffer.get(5);


        String hexA = Integer.toHexString(a);
        String hexB = Integer.toHexString(b);
        String hexC = Integer.toHexString(c);
        String hexD = Integer.toHexString(d);

        // Integer.toHexString drops leading zeros, so a one-digit result is padded to keep each
        // byte at two hex digits and each bit in its place; 0x0A gives "a" and becomes "0a".
        if (hexA.matches("[0-9a-f]")) {
            hexA = "0" + hexA;
        }
        if (hexB.matches("[0-9a-f]")) {
            hexB = "0" + hexB;
        }
        if (hexC.matches("[0-9a-f]")) {
            hexC = "0" + hexC;
        }
        if (hexD.matches("[0-9a-f]")) {
            hexD = "0" + hexD;
        }

        String workingData = hexA + hexB + hexC + hexD;

        // For four single-byte values this is 8 hex digits, and at four bits per digit the loop
        // below visits 32 flags.
        int len = workingData.length();

        //we add only those commands which are supported by our car.
        int pid = Integer.parseInt(commandName.substring(2, 4), 16);
        String bits;
        // Bits are taken most significant first within each digit, and digits left to right. pid
        // is raised before each bit is read, so with base 0x00 the first bit stands for PID 0x01
        // and the last for 0x20.
        for (int i = 0; i < len; i++) {
            bits = hexStringToByte(workingData.charAt(i));
            int bitCount = bits.length();
            for (int j = 0; j < bitCount; j++) {
                pid = pid + 1;
                String pidHex = Integer.toHexString(pid);
                // Values below 0x10 give one hex digit and get a leading zero so pidCommand is 01
                // plus two digits; letters come out lowercase, as in 010c.
                if (pidHex.matches("[a-zA-Z0-9]")) {
                    pidHex = "0".concat(pidHex);
                }
                // Each character of bits is '0' or '1', so this yields the flag for the current
                // pid.
                int bit = Integer.parseInt(String.valueOf(bits.charAt(j)));

                // Example with command "0100" and first byte 0xBE: digit b gives 1011 for PIDs 01
                // to 04, so 0101, 0103 and 0104 are handled below and 0102 is not.
                if (bit == 1) {

                    String pidCommand = "01".concat(pidHex);
                    // PIDs 00, 20, 40 and so on up to E0 are range-support flags, not readings, so
                    // a set flag there adds no command.
                    if (pidCommand.matches("0100|0120|0140|0160|0180|01A0|01a0|01C0|01c0|01E0|01e0")) {
                        continue;
                    }
                    if (pidCommand.equals("0104")) {
                        // Each PID in this first chain gets two separate new instances, one for
                        // the fast list and one for the slow list.
                        ObdConnection.addmPrimaryFastCommand(new EngineLoad());
                        ObdConnection.addmPrimarySlowCommand(new EngineLoad());

                    } else if (pidCommand.equals("010B") || pidCommand.equals("010b")) {
                        ObdConnection.addmPrimaryFastCommand(new IntakeManifoldPressure());
                        ObdConnection.addmPrimarySlowCommand(new IntakeManifoldPressure());

                    } else if (pidCommand.equals("010C") || pidCommand.equals("010c")) {
                        ObdConnection.addmPrimaryFastCommand(new EngineRpm());
                        ObdConnection.addmPrimarySlowCommand(new EngineRpm());

                    } else if (pidCommand.equals("010D") || pidCommand.equals("010d")) {
                        ObdConnection.addmPrimaryFastCommand(new EngineSpeed());
                        ObdConnection.addmPrimarySlowCommand(new EngineSpeed());

                    } else if (pidCommand.equals("010F") || pidCommand.equals("010f")) {
                        ObdConnection.addmPrimaryFastCommand(new AirIntakeTemp());
                        ObdConnection.addmPrimarySlowCommand(new AirIntakeTemp());

                    } else if (pidCommand.equals("0110")) {
                        ObdConnection.addmPrimaryFastCommand(new MassAirFlow());
                        ObdConnection.addmPrimarySlowCommand(new MassAirFlow());

                    } else if (pidCommand.equals("011F") || pidCommand.equals("011f")) {
                        ObdConnection.addmPrimaryFastCommand(new EngineRuntime());
                        ObdConnection.addmPrimarySlowCommand(new EngineRuntime());

                    } else if ((pidCommand.equals("015E") || pidCommand.equals("015e"))) {
                        ObdConnection.addmPrimaryFastCommand(new FuelConsumption());
                        ObdConnection.addmPrimarySlowCommand(new FuelConsumption());

                    } else if (pidCommand.equals("010E") || pidCommand.equals("010e")) {
                        ObdConnection.addmPrimaryFastCommand(new TimingAdvanced());
                        ObdConnection.addmPrimarySlowCommand(new TimingAdvanced());

                    }


                    // This chain is independent of the one above, and everything in it goes to the
                    // slow list only. pidCommand is always four characters, so contains behaves
                    // like equals here.
                    if (pidCommand.contains("0101")) {
                        ObdConnection.addmPrimarySlowCommand(new MonitorStatusSinceDtcCleared());

                    } else if (pidCommand.contains("0103")) {
                        // PIDs without a dedicated class are registered as generic AlphaCommandPid
                        // instances carrying the PID as their command text, in the slow list only.
                        ObdConnection.addmPrimarySlowCommand(new AlphaCommandPid("0103"));

                    } else if (pidCommand.equals("0105")) {
                        ObdConnection.addmPrimarySlowCommand(new EngineCoolantTemp());

                    } else if (pidCommand.equals("0106")) {
                        ObdConnection.addmPrimarySlowCommand(new FuelTrim(
                                "0106",
                                "Short Term Bank 1",
                                "SHORT_TERM_BANK_1"));

                    } else if (pidCommand.equals("0107")) {
                        ObdConnection.addmPrimarySlowCommand(new FuelTrim(
                                "0107",
                                "Long Term Bank 1", "LONG_TERM_BANK_1"));

                    } else if (pidCommand.equals("0108")) {
                        ObdConnection.addmPrimarySlowCommand(new FuelTrim(
                                "0108",
                                "Short Term Bank 2", "SHORT_TERM_BANK_2"));

                    } else if (pidCommand.equals("0109")) {
                        ObdConnection.addmPrimarySlowCommand(new FuelTrim(
                                "0109",
                                "Long Term Bank 2", "LONG_TERM_BANK_2"));

                    } else if (pidCommand.equals("0111")) {
                        ObdConnection.addmPrimarySlowCommand(new ThrottlePosition());

                    } else if (pidCommand.equals("0121")) {
                        ObdConnection.addmPrimarySlowCommand(new DistanceTravelledWithMilOn());

                    } else if (pidCommand.equals("0123")) {
                        ObdConnection.addmPrimarySlowCommand(new FuelRailPressureGaugeCommand());

                    } else if (pidCommand.equals("0131")) {
                        ObdConnection.addmPrimarySlowCommand(new DistanceTravelledSinceFaultCodesCleared());

                    } else if (pidCommand.contains("013c") || pidCommand.contains("013C")) {
                        ObdConnection.addmPrimarySlowCommand(new AlphaCommandPid("013C"));

                    } else if (pidCommand.contains("013d") || pidCommand.contains("013D")) {
                        ObdConnection.addmPrimarySlowCommand(new AlphaCommandPid("013D"));

                    } else if (pidCommand.contains("013e") || pidCommand.contains("013E")) {
                        ObdConnection.addmPrimarySlowCommand(new AlphaCommandPid("013E"));

                    } else if (pidCommand.contains("013f") || pidCommand.contains("013F")) {
                        ObdConnection.addmPrimarySlowCommand(new AlphaCommandPid("013F"));

                    } else if (pidCommand.equals("0142")) {
                        ObdConnection.addmPrimarySlowCommand(new ControlModuleVoltage());

                    } else if (pidCommand.equals("0144")) {
                        ObdConnection.addmPrimarySlowCommand(new AirFuelRatio());

                    }
                }
            }
        }


    }

    @Override
    public String getFormattedResult() {
        // Returns null, like the other result getters here; the outcome of this command is the set
        // of commands added to ObdConnection.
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
        // Leaves commandName null, but performCalculations needs it to read the base PID, so call
        // this only after the response is processed.
        commandName = null;

    }
}
