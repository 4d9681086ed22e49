/*
 * Supplies the fifteen parameter code names, read from string resources, that
 * SessionManager.setParams stores as false until updateParams sets them otherwise.
 */
package com.veldatia.carpm.obdCommands;

import android.content.Context;

import com.veldatia.carpm.R;

import java.util.ArrayList;

public class OtherDisplayCommands {
    /**
     * With DefaultDisplayCommands this gives 23 names, the same count as the commands in
     * TotalDisplayCommands.getCommands. SessionManager finds a stored flag for a command only when
     * its getCodeName() equals one of these strings.
     */
    public static ArrayList<String> getCommandCodeNames (Context context) {
        ArrayList<String> commandCodeNames = new ArrayList<String>();
        commandCodeNames.add(context.getString(R.string.code_maf));
        commandCodeNames.add(context.getString(R.string.code_throttle));
        commandCodeNames.add(context.getString(R.string.code_fuel_rail_gauge_pressure));
        commandCodeNames.add(context.getString(R.string.code_volt));
        commandCodeNames.add(context.getString(R.string.code_battery_voltage));
        commandCodeNames.add(context.getString(R.string.code_timing_advance));
        commandCodeNames.add(context.getString(R.string.code_map));
        commandCodeNames.add(context.getString(R.string.code_iat));
        commandCodeNames.add(context.getString(R.string.code_stft_1));
        commandCodeNames.add(context.getString(R.string.code_ltft_1));
        commandCodeNames.add(context.getString(R.string.code_stft_2));
        commandCodeNames.add(context.getString(R.string.code_ltft_2));
        commandCodeNames.add(context.getString(R.string.code_afr));
        commandCodeNames.add(context.getString(R.string.code_dist_after_codes_cleared));
        commandCodeNames.add(context.getString(R.string.code_dist_mil_on));
        return commandCodeNames;
    }
}
