/*
 * Runs one request-reply exchange with an OBD adapter over a pair of streams and parses the reply
 * into bytes. run writes the command and a carriage return, waits an optional shared delay, reads
 * up to the prompt, strips status text and whitespace, throws the first matching error, turns the
 * hex into bytes in buffer and then calls performCalculations, each step relying on the one
 * before. Subclasses supply the formula and the text forms of their value.
 */
package com.veldatia.carpm.obdConfigurations.commands;

import com.veldatia.carpm.obdConfigurations.exceptions.BusInitException;
import com.veldatia.carpm.obdConfigurations.exceptions.MisunderstoodCommandException;
import com.veldatia.carpm.obdConfigurations.exceptions.NoDataException;
import com.veldatia.carpm.obdConfigurations.exceptions.NonNumericResponseException;
import com.veldatia.carpm.obdConfigurations.exceptions.ObdResponseException;
import com.veldatia.carpm.obdConfigurations.exceptions.StoppedException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnableToConnectException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnknownObdErrorException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnsupportedCommandException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of every OBD command: sends cmd, reads the reply up to the '>' prompt, checks it for
 * ELM327 errors, splits it into bytes and lets the subclass compute its value.
 */
public abstract class ObdCommand {

    /**
     * Checked in this order; the first whose text the reply holds is thrown.
     */
    private static final Class[] ERROR_CLASSES = {
            UnableToConnectException.class,
            BusInitException.class,
            MisunderstoodCommandException.class,
            NoDataException.class,
            StoppedException.class,
            UnknownObdErrorException.class,
            UnsupportedCommandException.class
    };

    /**
     * Held over each write and read, as the service's lanes share one socket.
     */
    private static final Object LOCK = new Object();

    /**
     * Shared by all commands; null or a value of zero or less means no wait.
     */
    private static Long responseDelayInMs = null;

    protected String cmd;
    protected String rawData = null;
    protected ArrayList<Integer> buffer = new ArrayList<>();

    public ObdCommand(String command) {
        this.cmd = command;
    }

    public void run(InputStream in, OutputStream out) throws IOException, InterruptedException {
        synchronized (LOCK) {
            out.write((cmd + "\r").getBytes());
            out.flush();
            if (responseDelayInMs != null && responseDelayInMs > 0) {
                Thread.sleep(responseDelayInMs);
            }
            readRawData(in);
            removeUnwantedString();
            checkForErrors();
            fillBuffer();
            performCalculations();
        }
    }

    protected void readRawData(InputStream in) throws IOException {
        StringBuilder res = new StringBuilder();
        int b;
        // Stops at the prompt or at end of stream; the latter keeps what was read so far.
        while ((b = in.read()) != -1) {
            if ((char) b == '>') {
                break;
            }
            res.append((char) b);
        }
        rawData = res.toString().trim();
    }

    protected void removeUnwantedString() {
        // E.g. SEARCHING... followed by 41 0C 1A F8 becomes 410C1AF8.
        rawData = rawData.replaceAll("SEARCHING\\.\\.\\.|BUS INIT: ?\\.\\.\\.\\s*OK", "")
                .replaceAll("\\s", "");
    }

    private void checkForErrors() {
        for (Class errorClass : ERROR_CLASSES) {
            ObdResponseException error;
            try {
                // Each error class needs an accessible no-argument constructor, or this step fails
                // with a RuntimeException.
                error = (ObdResponseException) errorClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (error.isError(rawData)) {
                throw error;
            }
        }
    }

    protected void fillBuffer() {
        // Needs an even, non-zero count of hex digits, so an empty or odd-length reply throws;
        // errors are checked first so their text is not reported as non-numeric.
        if (!rawData.matches("([0-9A-Fa-f]{2})+")) {
            throw new NonNumericResponseException(rawData);
        }
        buffer.clear();
        for (int i = 0; i < rawData.length(); i += 2) {
            // E.g. 410C1AF8 fills buffer with 65, 12, 26, 248; the echoed mode and PID sit at
            // indexes 0 and 1.
            buffer.add(Integer.parseInt(rawData.substring(i, i + 2), 16));
        }
    }

    protected abstract void performCalculations();

    /**
     * Returns the cleaned reply, not the bytes as first read.
     */
    public String getResult() {
        return rawData;
    }

    public String getResultUnit() {
        return "";
    }

    /**
     * The boxed form also accepts null, which turns the wait off.
     */
    public static void setResponseTimeDelay(Long delay) {
        responseDelayInMs = delay;
    }

    public static void setResponseTimeDelay(long delay) {
        responseDelayInMs = delay;
    }

    public abstract String getFormattedResult();

    public abstract String getCalculatedResult();

    public abstract String getDisplayResult();

    public abstract String getName();

    public abstract String getCodeName();

    public abstract void clearValue();
}
