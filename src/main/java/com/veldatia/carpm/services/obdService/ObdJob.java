/*
 * Pairs one OBD command with a mutable state string that starts as the new-job key, and
 * setJobState replaces it with any string, null included.
 */
package com.veldatia.carpm.services.obdService;

import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

public class ObdJob {

  private final ObdCommand obdCommand;
  private String jobState;

  public ObdJob(ObdCommand obdCommand) {
    this.obdCommand = obdCommand;
    this.jobState = GlobalStaticKeys.OBD_JOB_STATE_NEW;
  }

  public ObdCommand getObdCommand() {
    return obdCommand;
  }

  public void setJobState(String state) {
    jobState = state;
  }

  public String getJobState() {
    return jobState;
  }

}
