/*
 * End-to-end Robolectric tests take a user through connecting an OBD adapter in
 * BluetoothDeviceActivity, reading the live grid, recording faults and trips, and reviewing trips
 * on the trips tab and in TripDetailsActivity, with the car being the Elm327 object the socket
 * shadow answers from. The helpers divide the timing: waitFor runs queued work without moving the
 * looper clock, drive moves the clock in half-second steps while real sleeps let the background
 * feed run, and settle and suddenly control where a reading falls. Every bind goes to the service
 * that newService created last, and each connect after a service has stopped needs a fresh one.
 * setUp clears static state such as the protocol name, the command delay and the broadcast
 * manager, so that one test's connection cannot leak into the next.
 */
package com.veldatia.carpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.veldatia.carpm.adapters.UnpairedDeviceRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.location.LocationService;
import com.veldatia.carpm.apiCalls.location.PostLocation;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.fragments.LiveDataFragment;
import com.veldatia.carpm.fragments.TripFragment;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.host.Elm327;
import com.veldatia.carpm.host.ShadowElmSocket;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;
import com.veldatia.carpm.pages.ParameterActivity;
import com.veldatia.carpm.pages.TripDetailsActivity;
import com.veldatia.carpm.receivers.LocationReceiver;
import com.veldatia.carpm.services.UpdateDataTaskService;
import com.veldatia.carpm.services.obdService.ObdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A user connects the adapter, watches live data and drives; the trip is stored and reviewed. The
 * ELM327 stand-in is the car; its config phase sleeps about 15 s per connect, so connects are few.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp", shadows = {ShadowElmSocket.class, ShadowElmSocket.Device.class})
public class ObdTripTest {

    // Address used for scans and bonding; scan names it "OBDII " plus its last two characters.
    private static final String ADAPTER = "00:1D:A5:68:98:8B";
    // Setting the static Elm327.car when the test instance is built makes this object the car
    // every connect talks to; firstTrip points the static back at it before its retry.
    private final Elm327 car = Elm327.car = new Elm327();
    private final Application app = RuntimeEnvironment.getApplication();
    // Every service made by newService, all destroyed in tearDown.
    private final List<ObdService> services = new ArrayList<>();
    private DataProvider db;
    // Kept so tests can pause, stop, resume and destroy the main screen.
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private int garageId;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        // Clearing the static instance gives each test a new LocalBroadcastManager, so receivers
        // registered by an earlier test's screens do not get this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppRun.signIn("Asha", "asha" + System.nanoTime() + "@example.org");
        new SessionManager(app).setParams();
        // Both static values are cleared; awaitConfig waits for the protocol name to become
        // non-null, so it must start null.
        ObdCommand.setResponseTimeDelay(null);
        ObdConnection.setmProtocolName(null);
        // The app sees Bluetooth switched on and fine location granted before any screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        db = DataProvider.getInstance(app);
        // The car picker later lists this car as "Aurel Breeze | 1234".
        garageId = db.createGarage(AppRun.car("Aurel Breeze", "KA01AB1234", 11));
        // A service is bound before the first connect; later connects register their own.
        newService();
    }

    /** Opens the app's main screen on one of its tabs. */
    private View launch(Class<? extends Fragment> tab, int position) {
        // setup() takes the activity through create, start and resume.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return tab(tab);
    }

    @After
    public void tearDown() {
        for (ObdService service : services) {
            service.onDestroy();
        }
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Android makes the service anew for each bind once it has stopped. */
    private void newService() {
        ObdService service = Robolectric.buildService(ObdService.class).create().get();
        services.add(service);
        // Every later bind to the ObdService component gets this binder, replacing the one
        // registered before.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObdService.class),
                service.onBind(null));
    }

    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Returns null when no fragment of the type is attached, whereas MainActivityTest's helper
        // fails instead.
        return null;
    }

    /** Idles the main looper, clock stopped, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s of real time; the assertion then fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idle runs only tasks already due, and the 50 ms sleep gives background threads such
            // as the socket reads real time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits out the config phase (its last command finds the protocol); only then may the clock run. */
    private static void awaitConfig() throws Exception {
        waitFor(() -> ObdConnection.getmProtocolName() != null);
        // The short real sleep lets the work that follows the protocol read finish before callers
        // start moving the clock.
        Thread.sleep(300);
    }

    /** Lets the live feed run its rounds for the given time. */
    private static void drive(int halfSeconds) throws Exception {
        // Each step moves the clock 500 ms and sleeps 100 ms, so drive(6) gives the feed 3 s of
        // clock time and 600 ms of real time.
        for (int i = 0; i < halfSeconds; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    /** The speed changes at once: the readings before and after lie over a second apart. */
    private void suddenly(int speed) throws Exception {
        // Settling first lets the round already under way finish at the old speed, so the change
        // falls between two rounds.
        settle();
        car.speed = speed;
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A single 500 ms clock step followed by 1100 ms of real sleep.
        Thread.sleep(1100);
    }

    /** Settles the feed's last round, then lays the screens out without starting another. */
    private static void settle() throws Exception {
        Thread.sleep(300);
        // The 20 ms step is well short of drive's 500 ms step.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    // Depth-first and in child order, gathers the text of every view with the id; a matching view
    // is cast to TextView and its children are not searched.
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, int text) {
        // Looks through every snackbar text in the window for the given string resource.
        return texts(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text)
                .contains(activity.getString(text));
    }

    /** The Bluetooth stack's scan: the adapters in range are found one by one. */
    private static void scan(Activity screen, String... addresses) {
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (String address : addresses) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // substring(15) keeps the last two characters of a 17-character address, so ADAPTER is
            // named "OBDII 8B", the label the second connect later expects on the paired radio.
            shadowOf(device).setName("OBDII " + address.substring(15));
            screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The short idle delivers the broadcasts to the screen's receivers.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Pairing as the system confirms it. */
    private static void bond(Activity screen, String address) {
        bond(screen, address, BluetoothDevice.BOND_BONDED);
    }

    /** Pairing ends: BONDED when confirmed, NONE when the user declines. */
    private static void bond(Activity screen, String address, int state) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setBondState(state);
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        // The looper is idled so the screen handles the broadcast before the test checks its text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent request() {
        // Tests pass this same intent back to receiveResult, so the result matches the screen's
        // request.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // Fails early if the app started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Fixes as the fused provider hands them to the receiver that MainActivity's request names. */
    private static void points(double... latLng) {
        List<Location> locations = new ArrayList<>();
        // Arguments are read in latitude and longitude pairs: points(12.97, 77.59, 12.98, 77.60)
        // yields two fixes.
        for (int i = 0; i < latLng.length; i += 2) {
            Location location = new Location("fused");
            location.setLatitude(latLng[i]);
            location.setLongitude(latLng[i + 1]);
            // Adding i gives each fix of a batch a different, increasing time.
            location.setTime(System.currentTimeMillis() + i);
            locations.add(location);
        }
        // The LocationResult is carried under the extra key that the location library uses, so
        // LocationReceiver can read it from the intent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(),
                LocationReceiver.class).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(locations)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the scheduled reference-data tasks, the coefficients too, as sign-in schedules them. */
    private void fetchReferenceData() throws Exception {
        Intent task;
        // Drains every started service intent and runs as UpdateDataTaskService only those that
        // carry a tag.
        while ((task = shadowOf(app).getNextStartedService()) != null) {
            if (task.getStringExtra("tag") != null) {
                Robolectric.buildService(UpdateDataTaskService.class, task).create().startCommand(0, 1);
            }
        }
        // The coefficients task is run explicitly, whether or not it was among the drained
        // intents.
        Robolectric.buildService(UpdateDataTaskService.class, new Intent().putExtra("tag",
                GlobalStaticKeys.TASK_TAG_COEFFICIENTS_ONE_OFF)).create().startCommand(0, 1);
        // Waits until there are two behaviour contracts and a contract for model id 1.
        waitFor(() -> db.readBehaviourContracts().size() == 2 && db.readBtrContractFromModelId(1) != null);
    }

    @Test
    public void connectWatchLiveDataAndRecordATrip() throws Exception {
        car.rpm = 2000;
        car.speed = 40;
        car.load = 60;
        car.maf = 20;
        car.coolant = 85;
        car.runtime = 600;
        // The value 100 is stored under key 1 of the car's monitors.
        car.monitors.put(1, 100);
        View live = launch(LiveDataFragment.class, 2);
        assertTrue(live.findViewById(R.id.zero_state_live_data_layout).isShown());
        assertTrue(live.findViewById(R.id.fab_bluetooth).isShown());

        // A scan finds the adapter, which is tied to the user's car; Connect pairs it first, and
        // once the user has declined the pairing, Connect can ask again
        live.findViewById(R.id.fab_bluetooth_label).performClick();
        Intent connect = request();
        BluetoothDeviceActivity screen = start(BluetoothDeviceActivity.class, connect).get();
        // Opening the screen starts discovery before any scan results are sent.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        scan(screen, ADAPTER);
        RecyclerView found = screen.findViewById(R.id.unpaired_device_list);
        assertEquals(Arrays.asList(ADAPTER), texts(found, R.id.unpaired_device_text));
        // Choosing a found adapter opens the car picker, whose first item is the car from setUp.
        found.getChildAt(0).findViewById(R.id.unpaired_device_radio).performClick();
        AlertDialog cars = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aurel Breeze | 1234", cars.getListView().getItemAtPosition(0));
        cars.getListView().performItemClick(null, 0, 0);
        screen.findViewById(R.id.button_connect_device).performClick();
        // With BOND_NONE the screen shows the failure text and stays open, so Connect can be
        // pressed again.
        bond(screen, ADAPTER, BluetoothDevice.BOND_NONE);
        assertEquals(app.getString(R.string.text_connection_failure), text(screen, R.id.device_connect_text));
        screen.findViewById(R.id.button_connect_device).performClick();
        bond(screen, ADAPTER);
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.text_connection_established), text(screen, R.id.device_connect_text));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result names the garage picked in the dialog, the one created in setUp.
        assertEquals(garageId, shadowOf(screen).getResultIntent().getIntExtra("garage_id", 0));
        // Delivering the result to the main screen starts the connection, and the config phase
        // then runs.
        shadowOf(main).receiveResult(connect, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        awaitConfig();
        fetchReferenceData();

        // The grid follows the engine while the trip is recorded, faults included, past a pending
        // record with no code that an earlier trip left open
        FaultContract left = new FaultContract();
        // The unresolved faults read later hold only P0300 and P0133, so this row never shows
        // among them.
        left.setCodeClass(2);
        left.setGarageId(garageId);
        left.setRawCode("4700");
        left.setClientIsResolved(0);
        db.storeFault(left);
        ObdConnection connection = ((GlobalApplication) app).getObdConnection();
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "MG Road");
        // Every address lookup on the connection's geocoder returns MG Road, the name that trip
        // start and end later show as "MG Road, ".
        shadowOf((Geocoder) ReflectionHelpers.getField(connection, "mGeocoder")).setFromLocation(Arrays.asList(address));
        car.storedCodes.add("P0133");
        car.pendingCodes.add("P0300");
        // Three seconds at 40, two fixes, then three seconds at 60, so the trip holds both speeds.
        drive(6);
        points(12.97, 77.59, 12.98, 77.60);
        car.speed = 60;
        drive(6);
        settle();
        RecyclerView grid = live.findViewById(R.id.live_data_list);
        assertTrue(grid.isShown());
        assertEquals(Arrays.asList("Vehicle Speed", "Engine RPM", "Engine Load", "Fuel Consumption",
                "Fuel Economy", "Fuel Economy (Avg)", "Engine Runtime", "Coolant Temp."), texts(grid, R.id.parameter_name));
        List<String> values = texts(grid, R.id.parameter_value);
        // The first five values match the first five names; runtime 600 s shows as "00:10:00" and
        // coolant 85 as "85.0", at indexes 6 and 7, while index 5 is not checked.
        assertEquals(Arrays.asList("60", "2000", "60.0", "5.4", "11.0"), values.subList(0, 5));
        assertEquals(Arrays.asList("00:10:00", "85.0"), values.subList(6, 8));
        // The pending code comes first, then the stored one.
        assertEquals(Arrays.asList("P0300", "P0133"), db.readUnresolvedFaultsFromGarageId(garageId));
        assertEquals("P0133", connection.mFaultCodes);
        assertEquals("P0300", connection.mPendingFaultCodes);

        // A second connect, with the stored adapter checked, finds the trip running
        live.findViewById(R.id.fab_bluetooth_label).performClick();
        BluetoothDeviceActivity again = start(BluetoothDeviceActivity.class, request()).get();
        // The adapter bonded in the first connect now shows as the stored, checked one.
        RadioButton stored = again.findViewById(R.id.paired_device_radio);
        assertEquals("OBDII 8B", stored.getText().toString());
        assertTrue(stored.isChecked());
        again.findViewById(R.id.button_connect_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(again, R.string.trip_already_running));

        // Speed off, MAF on: the grid shows the new set at once
        live.findViewById(R.id.fab_add_parameters).performClick();
        Intent choose = request();
        ParameterActivity parameters = start(ParameterActivity.class, choose).get();
        RecyclerView list = parameters.findViewById(R.id.parameter_list);
        // Row 0 is unchecked and row 8 is checked, giving the list asserted below.
        list.getChildAt(0).findViewById(R.id.param_check).performClick();
        list.getChildAt(8).findViewById(R.id.param_check).performClick();
        parameters.findViewById(R.id.button_add_param).performClick();
        // Handing the result to the main screen changes the grid without a new connect.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, shadowOf(parameters).getResultIntent());
        settle();
        assertEquals(Arrays.asList("Engine RPM", "Engine Load", "Fuel Consumption", "Fuel Economy",
                "Fuel Economy (Avg)", "Engine Runtime", "Coolant Temp.", "Mass Air Flow"), texts(grid, R.id.parameter_name));

        // A failed fault read, then codes cleared on the car
        car.error = "NO DATA";
        // While every reply is NO DATA, the fault codes stay as they were, as the check after the
        // retry shows.
        drive(4);
        car.error = null;
        drive(4);
        assertEquals("P0133", connection.mFaultCodes);
        car.storedCodes.clear();
        car.pendingCodes.clear();
        drive(6);
        points(12.99, 77.61);
        // Once the car reports no codes, both unresolved lists become empty and the connection's
        // code fields become null.
        assertTrue(db.readUnresolvedFaults(garageId).isEmpty());
        assertTrue(db.readUnresolvedPendingFaults(garageId).isEmpty());
        assertNull(connection.mFaultCodes);
        assertNull(connection.mPendingFaultCodes);

        // The screen goes off and the engine stops: the link drops and the trip is stored
        mainController.pause().stop();
        car.unplug();
        drive(2);
        waitFor(() -> !db.readFiveLatestTripRecords().isEmpty());
        mainController.start().resume();
        drive(2);
        assertFalse(grid.isShown());
        assertTrue(live.findViewById(R.id.zero_state_live_data_layout).isShown());
        // The latest record's id looks up the full trip.
        TripContract trip = db.readTripFromClientId(db.readFiveLatestTripRecords().get(0).getId());
        assertEquals(60, trip.getMaxSpeed().intValue());
        assertEquals(2000, trip.getMaxRpm().intValue());
        // The trip ran at both 40 and 60, so its average lies strictly between them.
        assertTrue(trip.getAverageSpeed() > 40 && trip.getAverageSpeed() < 60);
        assertTrue(trip.getDistance() > 0);
        assertTrue(trip.getFuelConsumed() > 0 && trip.getFuelEconomy() > 0);
        assertTrue(db.readLatestRecommendations().contains(app.getString(R.string.text_reco_load)));
        // Two address records are stored for the trip, both from the geocoder.
        assertEquals(2, db.readAddressRecord(trip.getId()).size());
        assertEquals("MG Road, ", db.readAddressRecord(trip.getId()).get(0).getName());
        assertTrue(db.readPrimaryReadingsOfTrip(trip.getStartDate(), trip.getEndDate()).size() > 10);
        assertFalse(db.readUnsyncedZetaReadingsOfTrip(trip.getStartDate(), trip.getEndDate()).isEmpty());

        // The trips tab shows it at once, and it opens with its figures and route
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View trips = tab(TripFragment.class);
        RecyclerView tripList = trips.findViewById(R.id.trip_list);
        assertTrue(tripList.isShown());
        assertEquals(Arrays.asList("MG Road, "), texts(tripList, R.id.trip_item_start));
        // Clears earlier starts so that the next started activity is the details screen opened by
        // the click.
        shadowOf(main).clearNextStartedActivities();
        tripList.getChildAt(0).findViewById(R.id.card_trip).performClick();
        TripDetailsActivity details = start(TripDetailsActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // The details screen is read only after its map-error snackbar is shown.
        waitFor(() -> shows(details, R.string.text_error_loading_map));
        // Max speed 60 is shown with the unit as "60 Km/H".
        assertEquals("60 Km/H", text(details, R.id.trip_max_speed_value));
        assertEquals("2000", text(details, R.id.trip_peak_rpm_value));
        assertEquals("MG Road, ", text(details, R.id.trip_end_address));
        assertEquals(String.valueOf(trip.getDrivingScore()), text(details, R.id.trip_driving_score_value));

        // On a phone without Bluetooth, in a new process, Connect asks for the adapter and car
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The static selection survives across screens, so it is cleared by hand for the new
        // screen to start with no device chosen.
        ReflectionHelpers.setStaticField(BluetoothDeviceActivity.class, "mPrimarySelectedDevice", null);
        BluetoothDeviceActivity none = Robolectric.buildActivity(BluetoothDeviceActivity.class).setup().get();
        none.findViewById(R.id.button_connect_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(none, R.string.text_select_current_car));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRecycledScannerRowShowsItsOwnDevice() {
        BluetoothDevice named = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADAPTER);
        shadowOf(named).setName("OBDII 8B");
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:1D:A5:68:98:8C");
        // Two devices, the second without a name.
        RecyclerView.Adapter found = new UnpairedDeviceRecyclerViewAdapter(app, Arrays.asList(named, nameless));
        RecyclerView.ViewHolder row = found.onCreateViewHolder(new FrameLayout(app), 0);
        found.onBindViewHolder(row, 0);
        RadioButton radio = row.itemView.findViewById(R.id.unpaired_device_radio);
        radio.performClick();
        // Scrolled on, the row now holds the other device, and the checked one comes back in another
        found.onBindViewHolder(row, 1);
        assertEquals("", radio.getText().toString());
        assertFalse(radio.isChecked());
        RecyclerView.ViewHolder again = found.onCreateViewHolder(new FrameLayout(app), 0);
        found.onBindViewHolder(again, 0);
        // A new holder bound to the checked device shows it checked, so the check follows the
        // device, not the view holder.
        assertTrue(((RadioButton) again.itemView.findViewById(R.id.unpaired_device_radio)).isChecked());
    }

    /**
     * The first feed on the app's shared connection, from a failed try to a stop by the user,
     * before the reference data has been downloaded.
     */
    private TripContract firstTrip(View trips) throws Exception {
        // With the car unplugged the first connect fails.
        car.unplug();
        car.obdStandard = 6;
        trips.findViewById(R.id.fab_bluetooth).performClick();
        ActivityController<BluetoothDeviceActivity> controller = start(BluetoothDeviceActivity.class, request());
        BluetoothDeviceActivity screen = controller.get();
        scan(screen, ADAPTER);
        ((RecyclerView) screen.findViewById(R.id.unpaired_device_list)).getChildAt(0)
                .findViewById(R.id.unpaired_device_radio).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        screen.findViewById(R.id.button_connect_device).performClick();
        bond(screen, ADAPTER);
        String failure = app.getString(R.string.text_connection_failure);
        waitFor(() -> failure.equals(text(screen, R.id.device_connect_text)));
        assertFalse(screen.isFinishing());

        // The static car is set to this test's car again before the retry.
        Elm327.car = car;
        // The retry binds a fresh service.
        newService();
        screen.findViewById(R.id.button_connect_device).performClick();
        waitFor(screen::isFinishing);
        // The device screen is destroyed so its receivers are gone before the feed runs.
        controller.pause().stop().destroy();
        awaitConfig();
        // A sudden start, a while on the road, then a sudden stop
        car.rpm = 1500;
        drive(4);
        // The sudden start to 60 and sudden stop to 0 are meant to give this trip the hard
        // acceleration and hard brake counts that the caller checks.
        suddenly(60);
        drive(4);
        car.speed = 45;
        drive(4);
        suddenly(0);
        drive(2);
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !db.readFiveLatestTripRecords().isEmpty());
        assertTrue(main.isFinishing());
        // The main screen is destroyed, so the next launch builds a new one.
        mainController.pause().stop().destroy();
        return db.readFiveLatestTripRecords().get(0);
    }

    private static int slowCommands() {
        // Size of the static slow-command list; the second test compares it before and after
        // another feed.
        return ReflectionHelpers.<List<?>>getStaticField(ObdConnection.class, "mPrimarySlowCommands").size();
    }

    @Test
    public void aFailedConnectSaysSoAndEachTripStartsAfresh() throws Exception {
        TripContract first = firstTrip(launch(TripFragment.class, 3));
        // Count taken after the first trip, to check that the next feed does not add to it.
        int commands = slowCommands();
        // Readings inside the first trip's dates, compared again after the second trip.
        int readings = db.readPrimaryReadingsOfTrip(first.getStartDate(), first.getEndDate()).size();
        assertTrue(readings > 0);

        // Next day a new adapter goes in a car added on the spot
        View trips = launch(TripFragment.class, 3);
        trips.findViewById(R.id.fab_bluetooth).performClick();
        Intent connect = request();
        BluetoothDeviceActivity screen = start(BluetoothDeviceActivity.class, connect).get();
        String newAdapter = "00:1D:A5:68:98:8C";
        scan(screen, newAdapter);
        ((RecyclerView) screen.findViewById(R.id.unpaired_device_list)).getChildAt(0)
                .findViewById(R.id.unpaired_device_radio).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent addCar = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The add-car request carries initial_car 2.
        assertEquals(2, addCar.getIntExtra("initial_car", 0));
        // The car is created in the database and set as default instead of going through the
        // add-car screen.
        int added = db.createGarage(AppRun.car("Kestrel Nova", "KA05MN4321", 12));
        db.setDefaultCar(added);
        // The protocol name is cleared so that awaitConfig waits for the new connection's config;
        // a fresh service and another OBD standard are set before the result starts the connect.
        ObdConnection.setmProtocolName(null);
        car.obdStandard = 0;
        newService();
        shadowOf(screen).receiveResult(addCar, Activity.RESULT_OK, new Intent());
        bond(screen, newAdapter);
        waitFor(screen::isFinishing);
        // The result names the car added on the spot.
        assertEquals(added, shadowOf(screen).getResultIntent().getIntExtra("garage_id", 0));
        awaitConfig();
        fetchReferenceData();
        car.speed = 45;
        drive(16);
        // The slow-command list is the same size after the second feed.
        assertEquals(commands, slowCommands());
        car.unplug();
        drive(2);
        waitFor(() -> db.readFiveLatestTripRecords().size() == 2);
        List<TripContract> uploads = db.readUnsyncedTrips();
        // Index 0 is the trip with the sudden start and stop: it has both hard counts and a lower
        // score than the steady trip at index 1.
        assertTrue(uploads.get(0).getHardAccelerationCount() > 0 && uploads.get(0).getHardBrakeCount() > 0);
        assertTrue(uploads.get(0).getDrivingScore() < uploads.get(1).getDrivingScore());
        // The second trip adds no readings inside the first trip's dates.
        assertEquals(readings, db.readPrimaryReadingsOfTrip(first.getStartDate(), first.getEndDate()).size());
        // Only the first car gave its OBD standard
        assertEquals(1, db.readUnsyncedAlphaReadings().size());

        // The adapter added last is the one checked
        trips.findViewById(R.id.fab_bluetooth).performClick();
        RecyclerView stored = start(BluetoothDeviceActivity.class, request()).get().findViewById(R.id.paired_device_list);
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < stored.getChildCount(); i++) {
            checked.add(((RadioButton) stored.getChildAt(i).findViewById(R.id.paired_device_radio)).isChecked());
        }
        // Two stored adapters, the first row checked.
        assertEquals(Arrays.asList(true, false), checked);
    }

    @Test
    public void theTripsTabChartsTheLatestFiveAndATripGetsItsRouteFromTheServer() throws Exception {
        List<TripContract> restored = new ArrayList<>();
        // Six trips: day d has score 60 + d, fuel economy 10 + d and average speed 30 + d, so day
        // 6 has 66, 16 and 36.
        for (int day = 1; day <= 6; day++) {
            TripContract trip = new TripContract();
            trip.setId(day);
            trip.setStartDate("2026-12-0" + day + "T14:00:00.000+0000");
            trip.setEndDate("2026-12-0" + day + "T14:30:00.000+0000");
            trip.setDrivingScore(60 + day);
            trip.setFuelEconomy(10f + day);
            trip.setAverageSpeed(30f + day);
            trip.setMaxSpeed(80);
            trip.setMaxRpm(3000);
            trip.setFuelConsumed(2f);
            trip.setDistance(15f);
            trip.setTripTotalTime(1800);
            trip.setSync(1);
            restored.add(trip);
        }
        db.storeOldTrips(restored);
        // Marks the trips as already restored in the session.
        new SessionManager(app).setKeyIsTrips(true);
        List<LocationContract> route = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LocationContract point = new LocationContract();
            // Three points, each 0.01 degrees further in latitude and longitude than the one
            // before.
            point.setLatitude(12.97 + i / 100.0);
            point.setLongitude(77.59 + i / 100.0);
            point.setAltitude(900.0);
            point.setGpsSpeed(40f);
            point.setLocationCreatedAt("2026-12-06T14:0" + i + ":00.000+0000");
            route.add(point);
        }
        PostLocation upload = new PostLocation();
        upload.setLocationContractList(route);
        SessionManager session = new SessionManager(app);
        // execute() posts the route synchronously, so it is stored before the screen opens.
        RetrofitService.createService(LocationService.class, session.getKeyEmail(), session.getKeyAuthToken())
                .postSmartLocations(upload).execute();

        RecyclerView list = launch(TripFragment.class, 3).findViewById(R.id.trip_list);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // All six restored trips are in the list.
        assertEquals(6, list.getAdapter().getItemCount());
        List<Float> scores = new ArrayList<>();
        for (Entry entry : ((LineChart) list.findViewById(R.id.trip_score_chart)).getData().getDataSets().get(0).getYVals()) {
            scores.add(entry.getVal());
        }
        // Only the five latest scores, 62 to 66, are charted in ascending order; day 1's 61 is
        // left out.
        assertEquals(Arrays.asList(62f, 63f, 64f, 65f, 66f), scores);
        ((Spinner) list.findViewById(R.id.chart_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(list.findViewById(R.id.trip_economy_chart).isShown());
        assertFalse(list.findViewById(R.id.trip_score_chart).isShown());

        shadowOf(main).clearNextStartedActivities();
        // Row 1 is the day-6 trip: its figures below are 36.0 average, 16.0 economy and score 66,
        // and 1800 s shows as "30m".
        String header = ((TextView) list.getChildAt(1).findViewById(R.id.trip_item_header_value)).getText().toString();
        list.getChildAt(1).findViewById(R.id.card_trip).performClick();
        TripDetailsActivity details = start(TripDetailsActivity.class, shadowOf(main).getNextStartedActivity()).get();
        waitFor(() -> shows(details, R.string.text_error_loading_map));
        List<String> figures = new ArrayList<>();
        for (int id : new int[]{R.id.trip_distance_value, R.id.trip_time_value, R.id.trip_avg_speed_value,
                R.id.trip_max_speed_value, R.id.trip_peak_rpm_value, R.id.trip_fuel_economy_value,
                R.id.trip_fuel_consumed_value, R.id.trip_driving_score_value}) {
            figures.add(text(details, id));
        }
        assertEquals(Arrays.asList("15.0 Km", "30m", "36.0 Km/H", "80 Km/H", "3000", "16.0 Km/L", "2.0 L", "66"), figures);
        // The afternoon start reads as in the list, on the 24-hour clock
        assertTrue(header.endsWith(" - " + text(details, R.id.trip_start_time)));
        // The three uploaded points fall inside the day-6 trip's window.
        assertEquals(3, db.readLatLngFromTrip("2026-12-06T14:00:00.000+0000", "2026-12-06T14:30:00.000+0000").size());
    }
}
