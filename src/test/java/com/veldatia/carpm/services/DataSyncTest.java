/*
 * Drives the app's sync paths end to end under Robolectric. Rows are stored through DataProvider,
 * and a sync is started in one of three ways: by scheduling a task, by a push message, or by a
 * connectivity broadcast. Each test then checks the local tables and queries the backend over
 * Retrofit with the signed-in user's credentials. Every test starts from AppRun.reset() and a new
 * user. AsyncTask work is routed to a paused executor, so uploads begun from broadcasts run only
 * when network() calls runAll, which makes their number countable.
 */
package com.veldatia.carpm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.apiCalls.primaryReadings.PostPrimaryReading;
import com.veldatia.carpm.apiCalls.primaryReadings.PrimaryReadingService;
import com.veldatia.carpm.apiCalls.trip.CompleteTripRecord;
import com.veldatia.carpm.apiCalls.trip.TripService;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.dataContracts.ZetaReadingsContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.fcm.MyFirebaseMessagingService;
import com.veldatia.carpm.helper.RetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/** The uploads and downloads of UpdateDataTaskService and the Wi-Fi upload, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects AsyncTasks instead of running them. setUp installs it and tearDown shuts it down,
     * so each test has its own.
     */
    private final PausedExecutorService uploads = new PausedExecutorService();
    private LoginResponse user;
    private DataProvider data;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        // The nanoTime suffix gives each test an email no earlier sign-in used, so tests do not
        // share an account.
        user = AppRun.signIn("Kiran", "kiran" + System.nanoTime() + "@example.org");
        data = DataProvider.getInstance(app);
        // This must come before anything starts an AsyncTask, so every upload task of the test
        // lands in the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(uploads);
    }

    @After
    public void tearDown() {
        uploads.shutdown();
    }

    private static String at(int hour, int minute) {
        // A fixed day and a +0000 offset keep timestamps independent of the clock and zone. For
        // example, at(8, 5) gives 08:05:00.000 with offset +0000.
        return String.format("2026-11-02T%02d:%02d:00.000+0000", hour, minute);
    }

    /** A recorded trip from hour:00 to hour:30 with a primary reading at each of the minutes. */
    private void trip(int hour, int... minutes) {
        for (int minute : minutes) {
            // Each reading is stamped inside the trip's half hour, so reads by the trip window
            // find it.
            data.storeInitialPrimaryReading(reading(at(hour, minute)));
        }
        TripContract trip = new TripContract();
        trip.setStartDate(at(hour, 0));
        trip.setEndDate(at(hour, 30));
        trip.setProductId(user.getProductId());
        // Sync 0 leaves the trip for the sync to upload; the tests later expect readUnsyncedTrips
        // to be empty.
        trip.setSync(0);
        data.storeTrip(trip);
    }

    private PrimaryReadingsContract reading(String at) {
        PrimaryReadingsContract reading = new PrimaryReadingsContract();
        reading.setClientCreatedAt(at);
        reading.setProductId(user.getProductId());
        reading.setSync(0);
        return reading;
    }

    /** A reading of another mode (alpha, beta, iota, kappa, zeta), which all share these setters. */
    private static <T> List<T> modeReading(Class<T> mode, String at) throws Exception {
        // newInstance needs a public no-argument constructor on each mode class.
        T reading = mode.newInstance();
        mode.getMethod("setPid", String.class).invoke(reading, "010C");
        mode.getMethod("setValue", String.class).invoke(reading, "1AF8");
        mode.getMethod("setClientCreatedAt", String.class).invoke(reading, at);
        // setSync takes Integer, not int, so the lookup must name Integer.class or getMethod
        // throws NoSuchMethodException.
        mode.getMethod("setSync", Integer.class).invoke(reading, 0);
        // A one-element list, since the store methods take lists.
        return Collections.singletonList(reading);
    }

    /** Posts a primary reading to the backend straight away, as a run whose answer got lost would have. */
    private Response<?> post(String at) throws Exception {
        PostPrimaryReading post = new PostPrimaryReading();
        post.setPrimaryReadingsContracts(Collections.singletonList(reading(at)));
        // execute() runs the call synchronously, so the backend holds the reading before the
        // caller's next step.
        return RetrofitService.createService(PrimaryReadingService.class, user.getEmail(),
                user.getAuthenticationToken()).postPrimaryReadings(post).execute();
    }

    private void push(String key) {
        // The key extra picks the kind of update. create, startCommand and destroy run the service
        // lifecycle once, which the tests expect to start a task for runScheduledTask.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("key", key))
                .create().startCommand(0, 1).destroy();
    }

    /** Runs the task the app scheduled last, as GCM does. */
    private void runScheduledTask() throws Exception {
        // getNextStartedService removes and returns the oldest service intent started and not yet
        // taken, so each call consumes one task.
        AppRun.runTask(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dailySyncUploadsATripWithItsRecordsThenCleansUp() throws Exception {
        // A trip from 08:00 to 08:30, with primary readings at 08:05 and 08:06.
        trip(8, 5, 6);
        data.storeAlphaReadings(modeReading(AlphaReadingsContract.class, at(8, 10)));
        data.storeBetaReadings(modeReading(BetaReadingsContract.class, at(8, 10)));
        data.storeIotaReadings(modeReading(IotaReadingsContract.class, at(8, 10)));
        data.storeKappaReadings(modeReading(KappaReadingsContract.class, at(8, 10)));
        data.storeZetaReadings(modeReading(ZetaReadingsContract.class, at(8, 10)));
        // Points at 08:01 and 08:20 become the trip's first and last locations; the assertion on
        // the end location expects 08:20.
        for (int minute : new int[]{1, 20}) {
            LocationContract point = new LocationContract();
            point.setLocationCreatedAt(at(8, minute));
            point.setLatitude(12.97);
            point.setLongitude(77.59);
            point.setSync(0);
            data.storeLocation(point);
        }
        FaultContract fault = new FaultContract();
        fault.setCode("P0300");
        fault.setCreatedAt(at(8, 15));
        fault.setClientIsResolved(0);
        fault.setServerIsResolved(0);
        fault.setSync(0);
        // The fault at 08:15 lies inside the trip window, which is how readFaultsOfTrip finds it
        // later.
        data.storeFault(fault);

        // GcmTaskService calls onInitializeTasks when its tasks must be set up again. Here it is
        // called directly, to get the daily sync queued for runScheduledTask.
        Robolectric.buildService(UpdateDataTaskService.class).create().get().onInitializeTasks();
        runScheduledTask();

        assertTrue(data.readUnsyncedTrips().isEmpty());
        // get(0) assumes the one trip this new user uploaded is the first record listed.
        CompleteTripRecord held = RetrofitService.createService(TripService.class, user.getEmail(),
                user.getAuthenticationToken()).getUserTripHistory().execute().body().getCompleteTripRecords().get(0);
        assertEquals(at(8, 0), held.getTrip().getTripRecord().getStartDate());
        // The end location is the latest point in the window, 08:20, not the 08:01 one.
        assertEquals(at(8, 20), held.getEndLocation().getEndSmartLocation().getClientCreatedAt());
        FaultContract synced = data.readFaultsOfTrip(at(8, 0), at(8, 30)).get(0);
        // Sync 1 and a backend id show the fault was uploaded and kept locally rather than
        // deleted.
        assertEquals(Integer.valueOf(1), synced.getSync());
        assertNotNull(synced.getBackendId());
        // Once the trip is synced, every reading table is expected empty, while the fault row
        // stays.
        for (String table : new String[]{"PrimaryReadingRecords", "AlphaReadingRecords", "BetaReadingRecords",
                "IotaReadingRecords", "KappaReadingRecords", "ZetaReadingRecords"}) {
            assertEquals(table, 0, AppRun.count(table));
        }
    }

    @Test
    public void aReadingTheBackendAlreadyHasIsDroppedAndTheRestSynced() throws Exception {
        // Posting 09:05 first makes the backend hold one of the trip's two readings before the
        // sync runs.
        post(at(9, 5));
        trip(9, 5, 6);

        // A data_update push starts the upload by message rather than by the daily schedule.
        push("data_update");
        runScheduledTask();

        assertTrue(data.readUnsyncedTrips().isEmpty());
        // Both readings leave the local table: the one the backend already had is dropped, and the
        // other is removed after its upload.
        assertEquals(0, AppRun.count("PrimaryReadingRecords"));
        // The test name says the backend refuses a reading it already holds, so a 422 here shows
        // the sync delivered the 09:06 reading.
        assertEquals(422, post(at(9, 6)).code());
    }

    @Test
    public void downloadsFillTheCatalogueCoefficientsAndBestTrip() throws Exception {
        push("car_update");
        runScheduledTask();
        // Each push starts one task, so each is run before the next push, keeping
        // getNextStartedService in step.
        push("coefficients_update");
        runScheduledTask();
        Bundle extras = new Bundle();
        extras.putInt(app.getString(R.string.key_car_model_id), 2);
        // The best-trip download is scheduled directly as a one-off task, carrying car model id 2
        // in its extras.
        GcmNetworkManager.getInstance(app).schedule(new OneoffTask.Builder().setService(UpdateDataTaskService.class)
                .setTag("task_btr_one_off").setExtras(extras).build());
        runScheduledTask();

        // The counts and values below are whatever the backend's catalogue and coefficients hold
        // for company 1 and model 2.
        assertEquals(2, data.readCarCompanyNames(1).size());
        assertEquals(Collections.singletonList("Ridge 2.2 Diesel"), data.readCarVariantNames(2, 2));
        assertEquals(2, data.readBehaviourContracts().size());
        assertEquals(22.0, data.readPredictionContract().getIntercept(), 0);
        assertEquals(44.0, data.readBtrContractFromModelId(2).getAvgSpeed(), 0);
    }

    /**
     * Sets the network the app sees (a ConnectivityManager type, or none), announces the change twice
     * as Android may, and runs the uploads this started; returns how many.
     */
    private int network(Integer type) {
        // Null clears the active network; any other type sets a connected NetworkInfo of that
        // type.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Sending the same broadcast twice checks that a repeated announcement of one connection
        // starts only one upload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers both broadcasts, so any AsyncTasks they start are queued
        // in the paused executor before runAll.
        shadowOf(Looper.getMainLooper()).idle();
        // runAll runs the queued tasks and returns how many ran, which is the number of uploads
        // started.
        return uploads.runAll();
    }

    @Test
    public void wifiUploadsOncePerConnection() throws Exception {
        post(at(10, 5));
        trip(10, 5, 6);
        // Two announcements of one Wi-Fi connection still give exactly one upload.
        assertEquals(1, network(ConnectivityManager.TYPE_WIFI));
        assertTrue(data.readUnsyncedTrips().isEmpty());
        // This upload cleans nothing up: the reading the backend had is gone, the other is synced.
        assertEquals(1, AppRun.count("PrimaryReadingRecords"));
        assertTrue(data.readUnsyncedPrimaryReadingsOfTrip(at(10, 0), at(10, 30)).isEmpty());

        trip(11, 5);
        // With no network no upload starts, and the Wi-Fi connection ends.
        assertEquals(0, network(null));
        // A new Wi-Fi connection uploads once more, picking up the 11:00 trip.
        assertEquals(1, network(ConnectivityManager.TYPE_WIFI));
        assertTrue(data.readUnsyncedTrips().isEmpty());
    }
}
