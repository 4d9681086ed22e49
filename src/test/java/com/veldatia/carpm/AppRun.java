package com.veldatia.carpm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.apiCalls.login.PostSignupData;
import com.veldatia.carpm.apiCalls.login.SignupService;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.host.BackendServer;
import com.veldatia.carpm.services.UpdateDataTaskService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in backend the app is pointed at, a clean app state, and waits
 * for work that the app hands to other threads.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in backend once for the whole run and points the app at it. */
    public static synchronized String backend() throws IOException {
        if (System.getProperty("carpm.api.url") == null) {
            server = BackendServer.start(0);
            String url = server.url();
            System.setProperty("carpm.api.url", url);
            System.setProperty("carpm.image.url", url);
        }
        return System.getProperty("carpm.api.url");
    }

    /** Forgets the database handle and the bitmaps of an earlier test's app. */
    public static void reset() {
        ReflectionHelpers.setStaticField(DataProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(LoadBitmap.class, "mMemoryCache", null);
    }

    /** Runs the main looper until the condition gives a value, for at most ten seconds. */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = condition.call()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value;
    }

    /** The next activity the app started, once it has started one. */
    public static Intent nextActivity() throws Exception {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signs a new user up on the backend and into the app's session, as sign-up does. */
    public static LoginResponse signIn(String name, String email) throws Exception {
        backend();
        PostSignupData.Customer customer = new PostSignupData.Customer();
        customer.setName(name);
        customer.setEmail(email);
        PostSignupData data = new PostSignupData();
        data.setCustomer(customer);
        LoginResponse user = RetrofitService.createSimpleService(SignupService.class).postSignupData(data).execute().body();
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user.getId(), user.getName(),
                user.getEmail(), user.getAuthenticationToken(), user.getProductId());
        return user;
    }

    /** The stand-in backend, once {@link #backend()} has started it. */
    public static BackendServer server;

    /** A car of the stand-in catalogue's first model, with every column the garage stores. */
    public static GarageContract car(String name, String license, int userCarModelId) {
        GarageContract car = new GarageContract();
        car.setCarName(name);
        car.setCarModelName("Breeze 1.2 Petrol");
        car.setCarFuel("Petrol");
        car.setCarLicense(license);
        car.setCarModelId(1);
        car.setCarEd(1.2f);
        car.setCarMaxRpm(6000);
        car.setCarMaxPower(83);
        car.setCarMaxMileage(21);
        car.setCarFuelType(1);
        car.setCarAvatar(System.getProperty("carpm.image.url") + "avatars/1.png");
        car.setUserCarModelId(userCarModelId);
        car.setDevice(7);
        car.setCarDefault(1);
        car.setCarAgeYears(0);
        car.setCarAgeMonths(0);
        car.setCarOdoReading(0);
        return car;
    }

    /** Adds a car to the signed-in user's garage as its default, as adding the first car does. */
    public static int addCar(String license) {
        DataProvider dataProvider = DataProvider.getInstance(RuntimeEnvironment.getApplication());
        int garageId = dataProvider.createGarage(car("Aurel Breeze", license, 1));
        dataProvider.setDefaultCar(garageId);
        new SessionManager(RuntimeEnvironment.getApplication()).setKeyIsGarage(true);
        return garageId;
    }

    /** Runs a task the app scheduled, built from the service start it recorded, and waits for it to end. */
    public static void runTask(Intent start) throws Exception {
        ServiceController<UpdateDataTaskService> service =
                Robolectric.buildService(UpdateDataTaskService.class, start).create().startCommand(0, 1);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(start.getStringExtra("tag"))) {
                thread.join(10000);
            }
        }
        service.destroy();
    }

    /** The number of rows a table of the app's database holds. */
    public static long count(String table) {
        SQLiteDatabase db = ReflectionHelpers.getField(DataProvider.getInstance(RuntimeEnvironment.getApplication()), "db");
        return DatabaseUtils.queryNumEntries(db, table);
    }
}
