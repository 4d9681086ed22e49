/*
 * Reads the control module voltage with mode 01 PID 42 and keeps it as volts in a static float, so
 * every instance reports the last value read by any of them.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

public class ControlModuleVoltage extends ObdCommand {

    private static float voltage = 0;

    public ControlModuleVoltage() {
        super("0142");
    }

    /**
     * (A*256+B)/1000 V, e.g. 37 DC gives 14.3.
     */
    @Override
    protected void performCalculations() {
        // Indexes 2 and 3 skip the echoed mode and PID bytes.
        voltage = (buffer.get(2) * 256 + buffer.get(3)) / 1000.0f;
    }

    @Override
    public String getFormattedResult() {
        return String.format(Locale.getDefault(), "%.1f%s", voltage, getResultUnit());
    }

    @Override
    public String getCalculatedResult() {
        // Unrounded, unlike the one-decimal display forms.
        return String.valueOf(voltage);
    }

    @Override
    public String getDisplayResult() {
        return String.format(Locale.getDefault(), "%.1f", voltage);
    }

    @Override
    public String getResultUnit() {
        return "V";
    }

    @Override
    public String getName() {
        return "Control Module Voltage";
    }

    @Override
    public String getCodeName() {
        return "CONTROL_MODULE_VOLTAGE";
    }

    @Override
    public void clearValue() {
        // Reset to 0, which reads the same as a real zero reading.
        voltage = 0;
    }
}
