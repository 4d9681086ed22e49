/*
 * Before each test, connects a Bluetooth RFCOMM socket, which the Robolectric shadows in the
 * config answer, and sends reset, echo off and spaces off in that order before any test command
 * runs. Subclasses send commands through run, which gives the command the socket's input and
 * output streams. The Elm327 instance in car is the one the tests set values on and expect back.
 */
package com.veldatia.carpm.obdConfigurations;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.veldatia.carpm.host.Elm327;
import com.veldatia.carpm.host.ShadowElmSocket;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.EchoOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.Reset;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.SpacesOff;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** Commands run over the Bluetooth socket the app opens, to an ELM327 set up as the app does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})
public abstract class ElmRun {
    // Also assigned to the static Elm327.car. Field initialisers run before @Before, so each
    // test's fresh instance is in place before connect sends anything.
    protected final Elm327 car = Elm327.car = new Elm327();
    protected BluetoothSocket socket;

    @Before
    public void connect() throws Exception {
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1D:A5:68:98:8B")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        run(new Reset());
        run(new EchoOff());
        run(new SpacesOff());
    }

    // Returns the same command, typed as passed in, so a caller can read its result without a
    // cast.
    protected <T extends ObdCommand> T run(T command) throws Exception {
        command.run(socket.getInputStream(), socket.getOutputStream());
        return command;
    }
}
