/*
 * Builds the full list of 23 commands that SessionManager checks against stored flags: getParams
 * keeps the ones set to true and getParamsPrefs reports a flag for each. Every call creates new
 * command objects, so no instance or its state is shared between two calls. The order here is the
 * order of getParams results.
 */
package com.veldatia.carpm.obdCommands;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.ControlModuleVoltage;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.DistanceTravelledSinceFaultCodesCleared;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.DistanceTravelledWithMilOn;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.TimingAdvanced;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineLoad;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRpm;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRuntime;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineSpeed;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.MassAirFlow;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.ThrottlePosition;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.AirFuelRatio;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.AverageFuelEconomy;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelConsumption;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelEconomy;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelTrim;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.FuelRailPressureGaugeCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.IntakeManifoldPressure;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.AirIntakeTemp;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.EngineCoolantTemp;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.BatteryVoltage;

import java.util.ArrayList;

public class TotalDisplayCommands {
    /**
     * The first eight entries match the count of DefaultDisplayCommands and the next fifteen that
     * of OtherDisplayCommands. A command added here whose code name is in neither list reads as
     * false until updateParams stores a flag for it.
     */
    public static ArrayList<ObdCommand> getCommands() {
        ArrayList<ObdCommand> commands = new ArrayList<ObdCommand>();
        commands.add(new EngineSpeed());
        commands.add(new EngineRpm());
        commands.add(new EngineLoad());
        commands.add(new FuelConsumption());
        commands.add(new FuelEconomy());
        commands.add(new AverageFuelEconomy());
        commands.add(new EngineRuntime());
        commands.add(new EngineCoolantTemp());
        commands.add(new MassAirFlow());
        commands.add(new ThrottlePosition());
        commands.add(new FuelRailPressureGaugeCommand());
        commands.add(new ControlModuleVoltage());
        commands.add(new BatteryVoltage());
        commands.add(new TimingAdvanced());
        commands.add(new IntakeManifoldPressure());
        commands.add(new AirIntakeTemp());
        // FuelTrim is created four times with different string arguments, so one class yields four
        // separate entries; getParamsPrefs keeps them apart only if their getCodeName() values
        // differ.
        commands.add(new FuelTrim("0106", "Short Term Bank 1", "SHORT_TERM_BANK_1"));
        commands.add(new FuelTrim("0107", "Long Term Bank 1", "LONG_TERM_BANK_1"));
        commands.add(new FuelTrim("0108", "Short Term Bank 2", "SHORT_TERM_BANK_2"));
        commands.add(new FuelTrim("0109", "Long Term Bank 2", "LONG_TERM_BANK_2"));
        commands.add(new AirFuelRatio());
        commands.add(new DistanceTravelledSinceFaultCodesCleared());
        commands.add(new DistanceTravelledWithMilOn());
        return commands;
    }

}
