package com.veldatia.carpm.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands in for an ELM327 v1.5 OBD-II adapter plugged into a car, as seen over its Bluetooth
 * serial link. It takes "\r"-terminated commands and answers the AT commands and the mode 01, 03,
 * 06 and 07 requests from the engine state a run sets, in the ELM327's format, each reply ending
 * with the '>' prompt. It echoes until AT E0, prints spaces until AT S0, answers NO DATA to what
 * it doesn't model, and answers every OBD request with {@link #error} when a run sets it.
 */
public class Elm327 {

    /** The adapter the Bluetooth socket shadow links to. */
    public static volatile Elm327 car = new Elm327();

    private static final String[] PROTOCOLS = {"AUTO", "SAE J1850 PWM", "SAE J1850 VPW",
            "ISO 9141-2", "ISO 14230-4 (KWP 5BAUD)", "ISO 14230-4 (KWP FAST)",
            "ISO 15765-4 (CAN 11/500)", "ISO 15765-4 (CAN 29/500)", "ISO 15765-4 (CAN 11/250)",
            "ISO 15765-4 (CAN 29/250)"};

    /** Engine state: rpm, km/h, °C, %, kPa (map absolute, fuelRail gauge), seconds. */
    public volatile int rpm, speed, coolant = 90, intake = 30, load, throttle, map = 100, fuelRail,
            runtime;
    /** g/s, degrees before TDC, volts. */
    public volatile float maf, timing, moduleVoltage = 14.2f, batteryVoltage = 12.6f;
    /** The OBD standard PID 1C reports, e.g. 6 for EOBD; 0 leaves PID 1C unanswered. */
    public volatile int obdStandard;
    /** Fuel trims in %: short and long term bank 1, short and long term bank 2. */
    public final float[] fuelTrims = new float[4];
    /** Codes such as "P0133". */
    public final List<String> storedCodes = new CopyOnWriteArrayList<>();
    public final List<String> pendingCodes = new CopyOnWriteArrayList<>();
    /** Mode 06 on-board monitor results: monitor id (e.g. 0x01) to its test value. */
    public final Map<Integer, Integer> monitors = new ConcurrentHashMap<>();
    /** The car's protocol, numbered as AT DPN gives it: 3 ISO 9141-2, 6 CAN 11/500, ... */
    public volatile int protocol = 6;
    /** When set, the reply to every OBD request, e.g. "NO DATA", "?", "UNABLE TO CONNECT". */
    public volatile String error;

    private boolean echo = true, spaces = true, searched;
    private Link link;

    /** Opens a new serial link; the one before it drops, as the adapter takes one at a time. */
    public synchronized Link connect() {
        if (link != null) {
            link.close();
        }
        return link = new Link();
    }

    /** Unplugs the adapter, as when the engine stops: its link drops and no new one opens. */
    public synchronized void unplug() {
        if (car == this) {
            car = null;
        }
        if (link != null) {
            link.close();
        }
    }

    /** One Bluetooth connection: commands written to out are answered on in. */
    public class Link {
        private final LinkedBlockingQueue<Integer> reply = new LinkedBlockingQueue<>();
        private final StringBuilder command = new StringBuilder();
        volatile boolean closed;

        public final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    int b = closed ? -1 : reply.take();
                    if (b < 0) {
                        throw new IOException("socket closed");
                    }
                    return b;
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }

            @Override
            public int available() {
                return reply.size();
            }
        };

        public final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                if (closed) {
                    throw new IOException("socket closed");
                }
                synchronized (Link.this) {
                    if (b != '\r') {
                        command.append((char) b);
                        return;
                    }
                    String text = command.toString();
                    command.setLength(0);
                    for (char c : answer(text).toCharArray()) {
                        reply.add((int) c);
                    }
                }
            }
        };

        public void close() {
            closed = true;
            reply.add(-1);
        }
    }

    private synchronized String answer(String text) {
        String cmd = text.replace(" ", "").toUpperCase(Locale.US);
        String reply = (echo ? text + "\r" : "") + reply(cmd);
        if (cmd.equals("ATE0")) {
            echo = false;
        }
        return reply + "\r\r>";
    }

    private String reply(String cmd) {
        if (cmd.startsWith("AT")) {
            return at(cmd.substring(2));
        }
        if (!cmd.matches("([0-9A-F]{2})+")) {
            return "?";
        }
        String searching = searched ? "" : "SEARCHING...\r";
        if (error != null) {
            return searching + error;
        }
        searched = true;
        if (cmd.equals("03") || cmd.equals("07")) {
            return searching + codes(cmd.equals("03") ? 0x43 : 0x47,
                    cmd.equals("03") ? storedCodes : pendingCodes);
        }
        int id = cmd.length() == 4 ? Integer.parseInt(cmd.substring(2), 16) : -1;
        int[] data = id < 0 ? null : cmd.startsWith("01") ? pid(id) : cmd.startsWith("06") ? monitor(id) : null;
        if (data == null) {
            return searching + "NO DATA";
        }
        List<Integer> bytes = new ArrayList<>();
        bytes.add(0x40 + Integer.parseInt(cmd.substring(0, 2), 16));
        bytes.add(Integer.parseInt(cmd.substring(2), 16));
        for (int b : data) {
            bytes.add(b & 0xFF);
        }
        return searching + hex(bytes, 0, bytes.size());
    }

    private String at(String cmd) {
        switch (cmd) {
            case "Z":
                echo = true;
                spaces = true;
                searched = false;
                return "ELM327 v1.5";
            case "E0": case "E1":
                return "OK";
            case "S0": case "S1":
                spaces = cmd.equals("S1");
                return "OK";
            case "DPN":
                return "A" + (searched ? protocol : 0);
            case "DP":
                return searched ? "AUTO, " + PROTOCOLS[protocol] : "AUTO";
            case "RV":
                return String.format(Locale.US, "%.1fV", batteryVoltage);
            default:
                return cmd.matches("SP[0-9A-C]|H[01]|L[01]|AT[0-2]|ST[0-9A-F]{1,2}") ? "OK" : "?";
        }
    }

    /** The data bytes of mode 01 PID, or null where the car doesn't support it. */
    private int[] pid(int pid) {
        if (pid % 0x20 == 0) {
            return supported(pid) ? word32(pid) : null;
        }
        switch (pid) {
            case 0x01:
                return new int[]{(storedCodes.isEmpty() ? 0 : 0x80) | storedCodes.size(), 0, 0, 0};
            case 0x04: return new int[]{Math.round(load * 2.55f)};
            case 0x05: return new int[]{coolant + 40};
            case 0x06: case 0x07: case 0x08: case 0x09:
                return new int[]{Math.round(fuelTrims[pid - 6] * 1.28f) + 128};
            case 0x0B: return new int[]{map};
            case 0x0C: return word(rpm * 4);
            case 0x0D: return new int[]{speed};
            case 0x0E: return new int[]{Math.round(timing * 2) + 128};
            case 0x0F: return new int[]{intake + 40};
            case 0x10: return word(Math.round(maf * 100));
            case 0x11: return new int[]{Math.round(throttle * 2.55f)};
            case 0x1C: return obdStandard == 0 ? null : new int[]{obdStandard};
            case 0x1F: return word(runtime);
            case 0x23: return word(fuelRail / 10);
            case 0x42: return word(Math.round(moduleVoltage * 1000));
            default: return null;
        }
    }

    /** Mode 06: the supported monitor bitmap of a range, or one test (id, unit, value, min, max). */
    private int[] monitor(int id) {
        if (id % 0x20 != 0) {
            Integer value = monitors.get(id);
            return value == null ? null : new int[]{1, 0x10, value >> 8, value, 0, 0, 0xFF, 0xFF};
        }
        long bits = 0;
        for (int m : monitors.keySet()) {
            if (m > id) {
                bits |= 1L << Math.max(0, id + 0x20 - m);
            }
        }
        return id == 0 || bits != 0 ? new int[]{(int) (bits >> 24), (int) (bits >> 16), (int) (bits >> 8), (int) bits} : null;
    }

    /** A support PID is answered when an earlier bitmap says so; PID 00 always is. */
    private boolean supported(int pid) {
        if (pid % 0x20 != 0) {
            return pid(pid) != null;
        }
        return pid == 0 || (pid < 0x100 && bitmap(pid) != 0);
    }

    /** Bit k, most significant first, stands for PID base+1+k. */
    private long bitmap(int base) {
        long bits = 0;
        for (int k = 0; k < 32; k++) {
            if (supported(base + 1 + k)) {
                bits |= 1L << (31 - k);
            }
        }
        return bits;
    }

    private int[] word32(int base) {
        long bits = bitmap(base);
        return new int[]{(int) (bits >> 24), (int) (bits >> 16), (int) (bits >> 8), (int) bits};
    }

    private static int[] word(int value) {
        return new int[]{value >> 8, value};
    }

    /** Mode 03/07: CAN gives mode, count and codes (multi-frame past 7 bytes); others 3 a line. */
    private String codes(int mode, List<String> codes) {
        List<Integer> bytes = new ArrayList<>();
        for (String code : codes) {
            int value = ("PCBU".indexOf(code.charAt(0)) << 14) | Integer.parseInt(code.substring(1), 16);
            bytes.add(value >> 8);
            bytes.add(value & 0xFF);
        }
        StringBuilder out = new StringBuilder();
        if (protocol < 6) {
            do {
                bytes.add(0, mode);
                while (bytes.size() < 7) {
                    bytes.add(0);
                }
                out.append(out.length() > 0 ? "\r" : "").append(hex(bytes, 0, 7));
                bytes.subList(0, 7).clear();
            } while (!bytes.isEmpty());
            return out.toString();
        }
        bytes.add(0, codes.size());
        bytes.add(0, mode);
        if (bytes.size() <= 7) {
            return hex(bytes, 0, bytes.size());
        }
        out.append(String.format("%03X", bytes.size()));
        for (int frame = 0, i = 0; i < bytes.size(); frame++) {
            int end = i + (frame == 0 ? 6 : 7);
            while (bytes.size() < end) {
                bytes.add(0);
            }
            out.append('\r').append(Integer.toHexString(frame % 16).toUpperCase(Locale.US))
                    .append(spaces ? ": " : ":").append(hex(bytes, i, end));
            i = end;
        }
        return out.toString();
    }

    private String hex(List<Integer> bytes, int from, int to) {
        StringBuilder out = new StringBuilder();
        for (int i = from; i < to; i++) {
            out.append(spaces && i > from ? " " : "").append(String.format("%02X", bytes.get(i)));
        }
        return out.toString();
    }
}
