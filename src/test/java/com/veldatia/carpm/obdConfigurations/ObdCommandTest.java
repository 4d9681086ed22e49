/*
 * Sets readings on the shared Elm327, runs OBD commands through ElmRun's connected socket, and
 * checks their formatted results. It also checks the exception each error reply raises and the
 * IOException from a closed socket. Three threads then send different commands on the one socket
 * at once, and each must get only its own value.
 */
package com.veldatia.carpm.obdConfigurations;

import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.ControlModuleVoltage;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.control.TimingAdvanced;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRpm;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineRuntime;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.engine.EngineSpeed;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelTrim;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.FuelRailPressureGaugeCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.pressure.IntakeManifoldPressure;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.AirIntakeTemp;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.temperature.EngineCoolantTemp;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.BatteryVoltage;
import com.veldatia.carpm.obdConfigurations.exceptions.BusInitException;
import com.veldatia.carpm.obdConfigurations.exceptions.MisunderstoodCommandException;
import com.veldatia.carpm.obdConfigurations.exceptions.NoDataException;
import com.veldatia.carpm.obdConfigurations.exceptions.ObdResponseException;
import com.veldatia.carpm.obdConfigurations.exceptions.StoppedException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnableToConnectException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnknownObdErrorException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnsupportedCommandException;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ObdCommandTest extends ElmRun {

    /** Tiles are fresh instances, so each value must outlive its command, one per PID. */
    @Test
    public void liveTilesShowEachValueRead() throws Exception {
        // fuelTrims index 0 comes back through the 0106 FuelTrim and index 2 through the 0108 one,
        // as the expected list shows.
        car.rpm = 1726; car.speed = 60; car.coolant = 83; car.intake = 25; car.map = 35;
        car.fuelRail = 2580; car.moduleVoltage = 14.3f; car.timing = 6; car.runtime = 300;
        car.fuelTrims[0] = 3.125f; car.fuelTrims[2] = -6.25f;
        // First pass: each command reads from the socket. Nothing is asserted on these instances.
        for (ObdCommand command : new ObdCommand[]{new EngineRpm(), new EngineSpeed(),
                new EngineCoolantTemp(), new AirIntakeTemp(), new FuelTrim("0106", null, null),
                new FuelTrim("0108", null, null), new IntakeManifoldPressure(),
                new FuelRailPressureGaugeCommand(), new ControlModuleVoltage(),
                new BatteryVoltage(), new TimingAdvanced(), new EngineRuntime()}) {
            run(command);
        }
        List<String> tiles = new ArrayList<>();
        // These instances are never run, so each getDisplayResult can only show what the first
        // pass kept outside its own command. The order matches the first pass.
        for (ObdCommand tile : new ObdCommand[]{new EngineRpm(), new EngineSpeed(),
                new EngineCoolantTemp(), new AirIntakeTemp(), new FuelTrim("0106", null, null),
                new FuelTrim("0108", null, null), new IntakeManifoldPressure(),
                new FuelRailPressureGaugeCommand(), new ControlModuleVoltage(),
                new BatteryVoltage(), new TimingAdvanced(), new EngineRuntime()}) {
            tiles.add(tile.getDisplayResult());
        }
        // Rpm, speed, manifold and rail pressure show as plain integers. Temperatures, module
        // voltage and timing show one decimal. The trims round to one decimal, 3.125 to 3.1 and
        // -6.25 to -6.3. Battery voltage shows 12.6V with no reading set here. A runtime of 300
        // seconds shows as 00:05:00.
        assertEquals(Arrays.asList("1726", "60", "83.0", "25.0", "3.1", "-6.3", "35", "2580",
                "14.3", "12.6V", "6.0", "00:05:00"), tiles);
    }

    /** ObdService maps NoData to NO_DATA, Unsupported to NOT_SUPPORTED, IOException to BROKEN_PIPE. */
    @Test
    public void errorRepliesRaiseTheirExceptions() throws Exception {
        // Replies pair by index with the exception class each must raise. Both arrays must stay
        // the same length and order.
        String[] replies = {"NO DATA", "7F 01 12", "?", "UNABLE TO CONNECT", "STOPPED",
                "CAN ERROR", "BUS INIT: ...ERROR"};
        Class<?>[] raised = {NoDataException.class, UnsupportedCommandException.class,
                MisunderstoodCommandException.class, UnableToConnectException.class,
                StoppedException.class, UnknownObdErrorException.class, BusInitException.class};
        for (int i = 0; i < replies.length; i++) {
            car.error = replies[i];
            try {
                // fail throws AssertionError, which the ObdResponseException catch does not take.
                // So a reply that raises nothing still fails, with the reply text as its message.
                run(new EngineRpm());
                fail(replies[i]);
            } catch (ObdResponseException e) {
                // Compares exact classes, so a subclass of the expected exception does not pass.
                assertEquals(raised[i], e.getClass());
            }
        }
        // Cleared so the last check fails only because the socket is closed, not because of an
        // error reply.
        car.error = null;
        socket.close();
        try {
            // After close, running must end in IOException from the streams, not in an
            // ObdResponseException.
            run(new EngineRpm());
            fail();
        } catch (IOException expected) {
        }
    }

    /** The slow, fast and secondary lanes send on one socket at once. */
    @Test
    public void lanesSharingTheSocketGetTheirOwnReplies() throws Exception {
        car.rpm = 1726; car.speed = 60; car.coolant = 83;
        final ObdCommand[] commands = {new EngineRpm(), new EngineSpeed(), new EngineCoolantTemp()};
        final String[] values = {"1726", "60", "83.0"};
        // An assertion thrown on another thread does not fail the JUnit test. So each thread
        // collects what it throws in this thread-safe list, and the list is checked after join.
        final List<Throwable> failures = new CopyOnWriteArrayList<>();
        List<Thread> lanes = new ArrayList<>();
        for (int l = 0; l < commands.length; l++) {
            // Effectively final copy of l for the lambda to capture.
            final int lane = l;
            lanes.add(new Thread(() -> {
                try {
                    // Each lane runs its own command instance 50 times. A reply meant for another
                    // lane would show up as a wrong value.
                    for (int i = 0; i < 50; i++) {
                        assertEquals(values[lane], run(commands[lane]).getCalculatedResult());
                    }
                } catch (Throwable t) {
                    failures.add(t);
                }
            }));
        }
        for (Thread lane : lanes) lane.start();
        // join waits for all three threads, so every failure is recorded before the check.
        for (Thread lane : lanes) lane.join();
        // Compares the list's text with [], so a failing run prints what each thread threw.
        assertEquals("[]", failures.toString());
    }
}
