package com.veldatia.carpm.host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stands in for the Bluetooth RFCOMM link to the OBD-II adapter: the socket's streams lead to
 * the ELM327 stand-in ({@link Elm327#car}), from any thread, and each
 * createRfcommSocketToServiceRecord gives a new socket. With no adapter in range
 * ({@link Elm327#car} null) connect fails as a real socket's does. Use with
 * {@code @Config(shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})}.
 */
@Implements(BluetoothSocket.class)
public class ShadowElmSocket {

    private Elm327.Link link;

    @Implementation
    protected void connect() throws IOException {
        Elm327 car = Elm327.car;
        if (car == null) {
            throw new IOException("no adapter in range");
        }
        link = car.connect();
    }

    @Implementation
    protected boolean isConnected() {
        return link != null && !link.closed;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return link().in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return link().out;
    }

    private Elm327.Link link() throws IOException {
        if (link == null) {
            throw new IOException("not connected");
        }
        return link;
    }

    @Implementation
    protected void close() throws IOException {
        if (link != null) {
            link.close();
        }
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            return Shadow.newInstanceOf(BluetoothSocket.class);
        }
    }
}
