/*
 * Holds three string values (fault codes, pending fault codes and battery voltage), and the class
 * has no logic beyond plain getters and setters.
 */
package com.veldatia.carpm.responseHelper;

/**
 * Helper class to chek fault status
 */
public class FaultStatusHelper {
  /**
   * Every field starts as null, so any getter returns null until its setter has been called.
   */
  private String faultCodes=null;
  private String pendingFaultCodes=null;
  private String batteryVoltage=null;

    public FaultStatusHelper() {

    }

    public String getFaultCodes() {
        return faultCodes;
    }

    public void setFaultCodes(String faultCodes) {
        this.faultCodes = faultCodes;
    }

    public String getPendingFaultCodes() {
        return pendingFaultCodes;
    }

    public void setPendingFaultCodes(String pendingFaultCodes) {
        this.pendingFaultCodes = pendingFaultCodes;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }
}
