/*
 * Returns a new list of five fixed six-character request codes, all beginning with 02.
 */
package com.veldatia.carpm.obdCommands;

import java.util.ArrayList;

public class BetaCommands {
    public static ArrayList<String> getCommands() {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("020200");
        commands.add("020C00");
        commands.add("021F00");
        commands.add("023100");
        commands.add("022100");
        return commands;
    }
}
