/*
 * Returns a new list of eight fixed four-character request codes, all beginning with 01, in a set
 * order.
 */
package com.veldatia.carpm.obdCommands;

import java.util.ArrayList;

public class AlphaCommands {
    public static ArrayList<String> getCommands() {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("011C");
        commands.add("0113");
        commands.add("011D");
        commands.add("0103");
        commands.add("013C");
        commands.add("013D");
        commands.add("013E");
        commands.add("013F");
        return commands;
    }
}
