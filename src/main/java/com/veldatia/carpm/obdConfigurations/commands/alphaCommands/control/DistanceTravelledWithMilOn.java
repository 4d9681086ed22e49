package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.Locale;

/**
 * Distance traveled with malfunction indicator lamp (MIL) on.
 * <br>
 * Obtain the number of kilometers the vehicle has traveled since the
 * malfunction indicator lamp (MIL) has been activated.
 */
public class DistanceTravelledWithMilOn extends ObdCommand {

    /**
     * This is static, so every instance reports the last value parsed by any instance, and
     * clearing one clears all of them.
     */
    private static int dist = 0;

    /**
     * <p>Constructor for DistanceTravelledWithMilOn.</p>
     */
    public DistanceTravelledWithMilOn() {
        super("0121");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performCalculations() {

        // Distance is A*256+B in km, from 0 to 65535, e.g. A=0x00, B=0x64 -> 100.
        int a = 256 * buffer.get(2);
        a += buffer.get(3);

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
        // Same text as getFormattedResult, using locale-dependent digits.
        return String.format(Locale.getDefault(), "%d", dist);
    }

    @Override
    public String getName() {
        return "Dist. traveled with MIL on";
    }


    @Override
    public String getCodeName() {
        return "DISTANCE_TRAVELED_MIL_ON";
    }


    @Override
    public void clearValue() {
        dist = 0;
    }
}
