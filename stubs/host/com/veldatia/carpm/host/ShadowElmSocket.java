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
 * createRfcommSocketToServiceRecord gives a new socket. Use with
 * {@code @Config(shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})}.
 */
@Implements(BluetoothSocket.class)
public class ShadowElmSocket {

    private Elm327.Link link;

    @Implementation
    protected void connect() throws IOException {
        link = Elm327.car.connect();
    }

    @Implementation
    protected boolean isConnected() {
        return link != null && !link.closed;
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        return link.in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return link.out;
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
