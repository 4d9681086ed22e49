package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

/**
 * Monitor status since the fault codes were cleared: the bytes A-D of the reply as hex (A bit 7
 * is the MIL, A&0x7F the code count, B-D the monitor bits).
 */
public class MonitorStatusSinceDtcCleared extends ObdCommand {

    private static String status = null;

    public MonitorStatusSinceDtcCleared() {
        super("0101");
    }

    @Override
    protected void performCalculations() {
        status = String.format("%02X%02X%02X%02X", buffer.get(2), buffer.get(3), buffer.get(4),
                buffer.get(5));
    }

    @Override
    public String getFormattedResult() {
        return status;
    }

    @Override
    public String getCalculatedResult() {
        return status;
    }

    @Override
    public String getDisplayResult() {
        return status;
    }

    @Override
    public String getName() {
        return "Monitor Status Since DTC Cleared";
    }

    @Override
    public String getCodeName() {
        return "MONITOR_STATUS_SINCE_DTC_CLEARED";
    }

    @Override
    public void clearValue() {
        status = null;
    }
}
