/*
 * Opens FaultStatusActivity for a new user's car, waits until its progress dialog closes, then
 * reads the battery text and the fault rows from the views. setUp resets the app, starts the
 * backend and clears ObdConnection's protocol number. open adds the first car through
 * GarageJobsTest.firstCar and can store a primary OBD device for it. The tests cover codes read
 * over the socket, a car that answers UNABLE TO CONNECT, picking a device when none is stored, and
 * a running ObdConnection whose values are shown without the car's link ever being opened.
 */
package com.veldatia.carpm.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.host.Elm327;
import com.veldatia.carpm.host.ShadowElmSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The car faults screen, on the faults button of a new user's first car, with an ELM327 on the car. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})
public class FaultStatusTest {
    private static final String ADAPTER = "00:1D:A5:68:98:8B";
    // A new Elm327 is set as the static car for each test instance, so codes and errors set in one
    // test do not reach the next.
    private final Elm327 car = Elm327.car = new Elm327();
    private DataProvider db;
    private int garageId;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        AppRun.backend();
        // Resets ObdConnection's static protocol number to null before every test.
        ObdConnection.setmProtocolNumber(null);
        db = DataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    private FaultStatusActivity open(String email, boolean withDevice) throws Exception {
        GarageJobsTest.firstCar(email);
        // garageId must be set before device() runs, because the stored device takes its garage id
        // from this field.
        garageId = db.readDefaultCarFromGarage().getId();
        if (withDevice) {
            db.storeObdDevice(device());
        }
        // The garage_id extra picks the car. setup takes the screen through its start-up
        // lifecycle, which starts the fetch.
        return Robolectric.buildActivity(FaultStatusActivity.class, new Intent().putExtra("garage_id", garageId))
                .setup().get();
    }

    // Marked primary (1). It uses the same adapter address that ElmRun connects to.
    private ObdDeviceContract device() {
        ObdDeviceContract device = new ObdDeviceContract();
        device.setDeviceName("OBDII");
        device.setDeviceAddress(ADAPTER);
        device.setGarageId(garageId);
        device.setPrimary(1);
        return device;
    }

    /** Waits, for up to a minute as each pass over the link takes seconds, until the progress dialog goes. */
    private static void settled() throws Exception {
        // Loops while no dialog has appeared yet or the latest one is still showing. Each pass
        // runs the main looper's queued work, then sleeps 50 ms so background work can post back.
        // After 60 s it fails with still fetching.
        long end = System.currentTimeMillis() + 60000;
        while (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("still fetching", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle, so work posted as the dialog closed runs before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> faults(FaultStatusActivity screen) {
        RecyclerView list = screen.findViewById(R.id.fault_list);
        List<String> shown = new ArrayList<>();
        // Gives an empty list at once when the list is hidden, as it is with no faults. Each row
        // reads as header: problem, for example P0171: System Too Lean (Bank 1).
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a row not laid out, so this needs
            // every row to be bound.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.fault_header)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.fault_problem)).getText());
        }
        return shown;
    }

    private static String battery(FaultStatusActivity screen) {
        return ((TextView) screen.findViewById(R.id.battery_value)).getText().toString();
    }

    private boolean linkClosed() {
        // Reads the private closed flag inside the car's private link field by reflection. link is
        // null when no connection was made, so only call this after the screen has connected.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(car, "link"), "closed");
    }

    @Test
    public void ownConnectionReadsVoltageStoredAndPendingCodes() throws Exception {
        // Two stored codes and one pending code. The screen lists stored codes first, then
        // pending, each with its description.
        car.storedCodes.addAll(Arrays.asList("P0171", "P0300"));
        car.pendingCodes.add("P0420");
        FaultStatusActivity screen = open("faults@example.org", true);
        settled();
        assertEquals("12.6V", battery(screen));
        assertEquals(Arrays.asList("P0171: System Too Lean (Bank 1)", "P0300: Random/Multiple Cylinder Misfire Detected",
                "P0420: Catalyst System Efficiency Below Threshold (Bank 1)"), faults(screen));
        // The screen must close its own link once the read is done.
        assertTrue(linkClosed());
    }

    @Test
    public void ignitionOffStillShowsTheVoltage() throws Exception {
        // Every command answers UNABLE TO CONNECT, yet the screen still shows 12.6V, shows the
        // no-fault view, and closes the link.
        car.error = "UNABLE TO CONNECT";
        FaultStatusActivity screen = open("ignition@example.org", true);
        settled();
        assertEquals("12.6V", battery(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_fault_view).getVisibility());
        assertTrue(linkClosed());
    }

    @Test
    public void withoutADeviceOneIsPickedThenACarWithoutCodesIsRead() throws Exception {
        FaultStatusActivity screen = open("nodevice@example.org", false);
        // With no stored device, the screen shows text_no_device_for_car in a snackbar. The
        // snackbar's action opens BluetoothDeviceActivity for a result, with connection_type 2.
        assertEquals(screen.getString(R.string.text_no_device_for_car), GarageJobsTest.snackbar(screen));
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothDeviceActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("connection_type", 0));
        // Returning a device as device_contract starts the read with it. The car has no codes set,
        // so the no-fault view shows.
        shadowOf(screen).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("device_contract", device()));
        settled();
        assertEquals("12.6V", battery(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_fault_view).getVisibility());
    }

    @Test
    public void aRunningFeedGivesItsVoltageAndCodes() throws Exception {
        ObdConnection feed = GlobalApplication.getSingleton().getObdConnection();
        // isObdServiceRunning is forced to true by reflection. The screen then takes battery and
        // codes from these ObdConnection fields, not from the car.
        ReflectionHelpers.setField(feed, "isObdServiceRunning", true);
        feed.mBatteryVoltage = "12.4V";
        feed.mFaultCodes = "P0300";
        feed.mPendingFaultCodes = "P0128";
        FaultStatusActivity screen = open("feed@example.org", true);
        settled();
        assertEquals("12.4V", battery(screen));
        assertEquals(Arrays.asList("P0300: Random/Multiple Cylinder Misfire Detected",
                "P0128: Coolant Thermostat Below Regulating Temperature"), faults(screen));
        // link is still null, so the screen never opened a connection of its own.
        assertNull(ReflectionHelpers.getField(car, "link"));
    }
}
