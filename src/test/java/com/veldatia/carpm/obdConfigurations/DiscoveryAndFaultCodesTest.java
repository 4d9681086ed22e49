/*
 * Runs OBD commands through ElmRun's run helper and car fixture. After support-PID queries, it
 * reads ObdConnection's static command lists by reflection and checks which commands land in the
 * fast, slow and zeta lists. It also checks that fuel trim tiles take their code names from their
 * display names. The second test reads stored and pending trouble codes with the protocol found by
 * FindProtocolNumber, before and after the fixture switches protocol and code lists.
 */
package com.veldatia.carpm.obdConfigurations;

import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.obdCommands.TotalDisplayCommands;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.AlphaCommandPid;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.AlphaCommandSupportPids;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.fuel.FuelTrim;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.FindProtocolNumber;
import com.veldatia.carpm.obdConfigurations.commands.etaCommands.PendingTroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.gammaCommands.TroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.zetaCommands.ZetaCommandSupportPids;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DiscoveryAndFaultCodesTest extends ElmRun {

    /**
     * Reads a static field, hence get(null), and maps commands to their code names. Any other
     * entry is cast to String, so a different type throws ClassCastException.
     */
    private static List<String> list(String field) throws Exception {
        Field f = ObdConnection.class.getDeclaredField(field);
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) f.get(null)) {
            names.add(item instanceof ObdCommand ? ((ObdCommand) item).getCodeName() : (String) item);
        }
        return names;
    }

    @Test
    public void supportedPidsFillTheFastAndSlowLists() throws Exception {
        // The connection is created before the support queries; the lists checked afterwards are
        // static fields of ObdConnection.
        new ObdConnection(RuntimeEnvironment.getApplication());
        // Queries the three support ranges in order.
        for (String range : new String[]{"0100", "0120", "0140"}) {
            run(new AlphaCommandSupportPids(range));
        }
        // The zeta support command parses a fixed reply fed from a byte stream, and its output is
        // discarded.
        new ZetaCommandSupportPids("0600").run(new ByteArrayInputStream(
                "46000A000000\r\r>".getBytes()), new ByteArrayOutputStream());
        assertEquals(Arrays.asList("ENGINE_LOAD", "INTAKE_MANIFOLD_PRESSURE", "ENGINE_RPM",
                "SPEED", "TIMING_ADVANCE", "AIR_INTAKE_TEMP", "MAF", "ENGINE_RUNTIME"),
                list("mPrimaryFastCommands"));
        assertEquals(Arrays.asList("MONITOR_STATUS_SINCE_DTC_CLEARED", "ENGINE_LOAD",
                "ENGINE_COOLANT_TEMP", "SHORT_TERM_BANK_1", "LONG_TERM_BANK_1", "SHORT_TERM_BANK_2",
                "LONG_TERM_BANK_2", "INTAKE_MANIFOLD_PRESSURE", "ENGINE_RPM", "SPEED",
                "TIMING_ADVANCE", "AIR_INTAKE_TEMP", "MAF", "THROTTLE_POS", "ENGINE_RUNTIME",
                "FUEL_RAIL_PRESSURE_GAUGE", "CONTROL_MODULE_VOLTAGE"), list("mPrimarySlowCommands"));
        assertEquals(Arrays.asList("0605", "0607"), list("mZetaCommands"));
        // For example, a tile named "Short Term Bank 1" must have code name SHORT_TERM_BANK_1.
        for (ObdCommand tile : TotalDisplayCommands.getCommands()) {
            if (tile instanceof FuelTrim) {
                assertEquals(tile.getName().toUpperCase().replace(' ', '_'), tile.getCodeName());
            }
        }
    }

    /** As the fault screen reads them: 0101, then 03 and 07 parsed for the protocol found. */
    private List<String> codes() throws Exception {
        // Order matters: 0101 runs first, then the protocol found is set statically so that the 03
        // and 07 replies parse for it. Each result is a newline-joined list of codes.
        run(new AlphaCommandPid("0101"));
        ObdConnection.setmProtocolNumber(run(new FindProtocolNumber()).getCalculatedResult());
        return Arrays.asList(run(new TroubleCodes()).getCalculatedResult(),
                run(new PendingTroubleCodes()).getCalculatedResult());
    }

    @Test
    public void storedAndPendingCodesOnCanAndIso9141() throws Exception {
        // On the fixture's default protocol, three stored codes and one pending code come back in
        // order.
        car.storedCodes.addAll(Arrays.asList("P0133", "P0171", "P0300"));
        car.pendingCodes.add("P0430");
        assertEquals(Arrays.asList("P0133\nP0171\nP0300", "P0430"), codes());
        // Switches the fixture to protocol 3, extends the stored list and replaces the pending
        // code before reading again.
        car.protocol = 3;
        car.storedCodes.add(0, "P0311");
        car.storedCodes.addAll(Arrays.asList("P0420", "P0442"));
        car.pendingCodes.set(0, "P0171");
        assertEquals(Arrays.asList("P0133\nP0171\nP0300\nP0420\nP0442", "P0171"), codes());
    }
}
