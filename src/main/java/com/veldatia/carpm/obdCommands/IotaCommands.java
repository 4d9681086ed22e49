/*
 * Returns a new list of three fixed request codes, all beginning with 09.
 */
package com.veldatia.carpm.obdCommands;

import java.util.ArrayList;

public class IotaCommands {
    public static ArrayList<String> getCommands() {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("0902");
        commands.add("0904");
        commands.add("0906");
        return commands;
    }
}
