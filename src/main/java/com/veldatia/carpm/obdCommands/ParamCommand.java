/*
 * Holds one parameter choice: a name, the code name used as its preference key, and the on or off
 * flag; SessionManager.updateParams stores the code name and flag.
 */
package com.veldatia.carpm.obdCommands;

public class ParamCommand {
    /**
     * Fields start as null and false, so an instance whose code name was never set passes null as
     * the key to putBoolean.
     */
    private String commandName = null;
    private String commandCodeName = null;
    private boolean commandPref = false;

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public String getCommandCodeName() {
        return commandCodeName;
    }

    public void setCommandCodeName(String commandCodeName) {
        this.commandCodeName = commandCodeName;
    }

    public boolean isCommandPref() {
        return commandPref;
    }

    public void setCommandPref(boolean commandPref) {
        this.commandPref = commandPref;
    }
}
