/*
 * Asks for PID 0123 and computes a two-byte value; the inherited flow stores it per command and
 * reports it in kPa.
 */
package com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure;

public class FuelRailPressureGaugeCommand extends PressureCommands {

    public FuelRailPressureGaugeCommand() {
        super("0123");
    }

    @Override
    public String getName() {
        return "Fuel Rail Pressure (Gauge)";
    }

    @Override
    public String getCodeName() {
        return "FUEL_RAIL_PRESSURE_GAUGE";
    }

    @Override
    protected final int preparePressureValue() {
        int A = buffer.get(2);
        int B = buffer.get(3);
        // Example: A=1, B=2 gives (256+2)*10 = 2580.
        return (A * 256 + B) * 10;
    }
}
