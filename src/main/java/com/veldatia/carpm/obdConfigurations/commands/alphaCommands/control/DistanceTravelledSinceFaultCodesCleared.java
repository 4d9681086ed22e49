/*
 * Reads PID 0131 and keeps the decoded distance in a static field. Every instance therefore
 * reports the last value decoded by any instance, and clearValue resets it for all of them. The
 * getters only format that shared number, with unit km.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

/**
 * The distance traveled since the fault codes were cleared.
 */
public class DistanceTravelledSinceFaultCodesCleared extends ObdCommand {

    private static int dist = 0;

    /**
     * <p>Constructor for DistanceTravelledSinceFaultCodesCleared.</p>
     */
    public DistanceTravelledSinceFaultCodesCleared() {
        super("0131");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void performCalculations() {

        // Two bytes form one 16-bit count, A*256+B: bytes 0x01 and 0x2C give 256+44 = 300, and the
        // range is 0 to 65535.
        int a = buffer.get(2) * 256;
        a = a + buffer.get(3);

        dist = a;

    }

    @Override
    public String getFormattedResult() {
        return String.format(Locale.getDefault(), "%d", dist);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(dist);
    }


    @Override
    public String getResultUnit() {
        return "km";
    }


    @Override
    public String getDisplayResult() {
        return String.format(Locale.getDefault(), "%d", dist);
    }

    @Override
    public String getName() {
        return "Dist. since codes cleared";
    }

    @Override
    public String getCodeName() {
        return "DISTANCE_TRAVELED_AFTER_CODES_CLEARED";
    }


    @Override
    public void clearValue() {
        dist = 0;
    }
}
