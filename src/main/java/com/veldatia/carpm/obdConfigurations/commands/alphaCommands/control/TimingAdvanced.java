/*
 * Decodes PID 010E into a signed timing angle in degrees, held in a static float shared by all
 * instances. performCalculations sets it, and the getters format it with unit °.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

/**
 * Calculate the advance of the timing.
 * It compares ignition timing to the position of
 * the crankshaft.
 */
public class TimingAdvanced extends ObdCommand {

    private static float degrees = 0;

    /**
     * <p>Constructor for TimingAdvanced.</p>
     */
    public TimingAdvanced() {
        super("010E");
    }


    @Override
    public String getName() {
        return "Timing Advance";
    }


    @Override
    public String getCodeName() {
        return "TIMING_ADVANCE";
    }


    @Override
    public void clearValue() {
        degrees = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performCalculations() {

        // The cast applies to A-128 before the division, so halves are kept: A=150 gives 11.0,
        // A=129 gives 0.5, and the range is -64 to 63.5.
        degrees = (float) (buffer.get(2) - 128) / 2;

    }

    @Override
    public String getFormattedResult() {
        // %.1f follows the default locale, so the decimal mark may be a comma, unlike
        // String.valueOf in getCalculatedResult.
        return String.format(Locale.getDefault(), "%.1f", degrees);
    }


    @Override
    public String getResultUnit() {
        return "°";
    }


    @Override
    public String getCalculatedResult() {
        return String.valueOf(degrees);
    }


    @Override
    public String getDisplayResult() {
        return String.format(Locale.getDefault(), "%.1f", degrees);
    }
}
