/*
 * Checks where the launcher sends each kind of session and what signing up and Google sign-in
 * leave behind. launch builds ConnectionActivity, which must finish at once, and returns the
 * intent it started: LoginActivity with no session, AddCarActivity with initial_car 1 once logged
 * in, and MainActivity once the garage flag is set. Sign-up must start a session and queue the
 * periodic sync and two one-off tasks. Google sign-in, after the local user is wiped, must bring
 * the user's car and trip back from the backend into the local database.
 */
package com.veldatia.carpm.pages;

import static com.veldatia.carpm.AppRun.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.garage.GarageService;
import com.veldatia.carpm.apiCalls.garage.UserCarModel;
import com.veldatia.carpm.apiCalls.garage.UserCarModelResponse;
import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.apiCalls.trip.PostTrip;
import com.veldatia.carpm.apiCalls.trip.TripService;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LauncherAndSignInTest {

    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        AppRun.backend();
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    private Intent launch() throws Exception {
        ActivityController<ConnectionActivity> launcher = Robolectric.buildActivity(ConnectionActivity.class).setup();
        // The launcher must already be finishing once set up. nextActivity gives the intent it
        // started.
        assertTrue(launcher.get().isFinishing());
        return nextActivity();
    }

    @Test
    public void launcherRoutesBySession() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // A logged-in session without the garage flag goes to the add-car screen as a first car.
        session.createLoginSession(1, "Asha", "asha@example.org", "token", 1);
        Intent addCar = launch();
        assertEquals(AddCarActivity.class.getName(), addCar.getComponent().getClassName());
        assertEquals(1, addCar.getIntExtra("initial_car", 0));

        // Only the garage flag changes between this launch and the one before.
        session.setKeyIsGarage(true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    private List<String> scheduledTasks() {
        List<String> tags = new ArrayList<>();
        Intent service;
        // Drains the started-service queue, gathering each intent's tag extra. The drain empties
        // the queue, so a second call finds nothing from before.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            tags.add(service.getStringExtra("tag"));
        }
        return tags;
    }

    @Test
    public void signUpStartsASessionAndAsksForTheFirstCar() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_name)).setText("Ravi");
        ((EditText) login.findViewById(R.id.input_email)).setText("ravi@example.org");
        // Sign-up is given only a name and an email.
        login.findViewById(R.id.button_sign_up).performClick();

        Intent next = nextActivity();
        assertEquals(AddCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("initial_car", 0));
        assertTrue(session.getKeyIsLogin());
        assertEquals("ravi@example.org", session.getKeyEmail());
        // The session must hold exactly 8 entries after sign-up, so storing a new key changes this
        // count.
        assertEquals(8, session.getParams().size());
        // containsAll allows other services too, as long as these three tags are among those
        // started.
        assertTrue(scheduledTasks().containsAll(java.util.Arrays.asList(GlobalStaticKeys.TASK_TAG_SYNC_PERIODIC,
                GlobalStaticKeys.TASK_TAG_CAR_MODELS_ONE_OFF, GlobalStaticKeys.TASK_TAG_COEFFICIENTS_ONE_OFF)));
    }

    @Test
    public void googleSignInRestoresCarsAndTrips() throws Exception {
        String email = "meera@example.org";
        // Signs in to get a token, then posts one car and one trip straight to the backend, so
        // there is something to restore after the wipe.
        LoginResponse user = AppRun.signIn("Meera", email);
        UserCarModel car = new UserCarModel();
        car.setCarModelId(1);
        car.setCarLicense("KA01AB1234");
        car.setProductId(user.getProductId());
        car.setDevice(7);
        UserCarModelResponse carRequest = new UserCarModelResponse();
        carRequest.setUserCarModel(car);
        RetrofitService.createService(GarageService.class, email, user.getAuthenticationToken())
                .postCarDetails(carRequest).execute();
        PostTrip trip = new PostTrip();
        trip.getTripContract().setId(5);
        trip.getTripContract().setStartDate("2026-12-01T10:00:00.000+0000");
        trip.getTripContract().setEndDate("2026-12-01T10:30:00.000+0000");
        trip.getTripContract().setDrivingScore(80);
        trip.getTripContract().setDistance(12f);
        RetrofitService.createService(TripService.class, email, user.getAuthenticationToken()).postTrip(trip).execute();
        // Clears the local session only. The backend still holds the posted car and trip.
        session.wipeUser();
        // Signed out, a call carries no one's credentials, and the shared client gained none.
        assertEquals(401, RetrofitService.createService(GarageService.class, session.getKeyEmail(),
                session.getKeyAuthToken()).getGarageHistory().execute().code());
        assertEquals(0, ReflectionHelpers.<OkHttpClient.Builder>getStaticField(RetrofitService.class, "httpClient")
                .interceptors().size());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_google_sign_in).performClick();
        // The Google button starts the sign-in activity for a result. The queue is then cleared so
        // the nextActivity below sees only what the result starts.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // zaa builds the signed-in account from a JSON string in which email and serverAuthCode
        // both carry the user's email.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"7\",\"email\":\"" + email
                + "\",\"serverAuthCode\":\"" + email + "\",\"expirationTime\":9999999999,"
                + "\"obfuscatedIdentifier\":\"7\",\"grantedScopes\":[\"email\"]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The account is returned with a success status and RESULT_OK as the sign-in activity's
        // result.
        shadowOf(login).receiveResult(signIn, android.app.Activity.RESULT_OK, result);

        // The app goes straight to MainActivity, and the restored car becomes the default with the
        // garage flag set.
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        DataProvider dataProvider = DataProvider.getInstance(login);
        assertEquals("KA01AB1234", dataProvider.readDefaultCarFromGarage().getCarLicense());
        assertTrue(session.getKeyIsGarage());
        // Exactly one trip, the one posted, is read back, and the trips flag is set.
        assertEquals(1, dataProvider.readFiveLatestTripRecords().size());
        assertTrue(session.getKeyIsTrips());
    }
}
