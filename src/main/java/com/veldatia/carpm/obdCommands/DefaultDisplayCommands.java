/*
 * Supplies the eight parameter code names, read from string resources, that
 * SessionManager.setParams stores as true.
 */
package com.veldatia.carpm.obdCommands;

import android.content.Context;

import com.veldatia.carpm.R;

import java.util.ArrayList;

public class DefaultDisplayCommands {
    /**
     * Needs a Context because the names come from resources; each call builds a new list in the
     * order shown.
     */
    public static ArrayList<String> getCommandCodeNames (Context context) {
        ArrayList<String> codeNames = new ArrayList<String>();
        codeNames.add(context.getString(R.string.code_speed));
        codeNames.add(context.getString(R.string.code_rpm));
        codeNames.add(context.getString(R.string.code_load));
        codeNames.add(context.getString(R.string.code_fuel_consumption));
        codeNames.add(context.getString(R.string.code_fuel_economy));
        codeNames.add(context.getString(R.string.code_avg_fuel_economy));
        codeNames.add(context.getString(R.string.code_runtime));
        codeNames.add(context.getString(R.string.code_coolant_temp));
        return codeNames;
    }
}
