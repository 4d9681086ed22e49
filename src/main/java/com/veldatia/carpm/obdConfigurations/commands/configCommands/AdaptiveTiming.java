/*
 * Builds the adaptive timing command from the mode and returns the adapter's reply unchanged as
 * its formatted result.
 */
package com.veldatia.carpm.obdConfigurations.commands.configCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdProtocolCommand;

/**
 * <p>AdaptiveTiming class.</p>
 *
 *
 */
public class AdaptiveTiming extends ObdProtocolCommand {

    private static final String SET_ADAPTIVE_TIMING_COMMAND = "AT AT";

    /**
     * <p>Constructor for AdaptiveTiming.</p>
     * @param mode a int.
     */
    public AdaptiveTiming(int mode) {
        // No separator is added, so mode 1 gives "AT AT1", and any int is appended as typed,
        // including negatives.
        super(SET_ADAPTIVE_TIMING_COMMAND + mode);
    }
    /** {@inheritDoc} */
        @Override
    public String getFormattedResult() {
            return getResult();
        }


    /** {@inheritDoc} */
    @Override
    public String getName() {
            return "Adaptive Timing Set";
        }

}
