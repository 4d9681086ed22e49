/*
 * Takes the user from either sign-in path to a prepared session. A click starts either Google's
 * sign-in intent or a sign-up request built from the two text fields. A Google result comes back
 * through onActivityResult and becomes a login call with the account's server auth code. Both
 * paths run LoginTask, which executes the call on a background thread and then fills in the
 * session, cars, trips, profile image and scheduled tasks, in that order. Its onPostExecute turns
 * the resulting code into navigation or an error Snackbar. The SessionManager and DataProvider
 * fields are set in onCreate and used from both the main and background threads.
 */
package com.veldatia.carpm.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.LoadBitmap;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.garage.CarModel;
import com.veldatia.carpm.apiCalls.garage.GarageResponse;
import com.veldatia.carpm.apiCalls.garage.GarageService;
import com.veldatia.carpm.apiCalls.garage.UserCarModel;
import com.veldatia.carpm.apiCalls.login.GoogleLoginService;
import com.veldatia.carpm.apiCalls.login.LoginResponse;
import com.veldatia.carpm.apiCalls.login.PostSignupData;
import com.veldatia.carpm.apiCalls.login.SignupService;
import com.veldatia.carpm.apiCalls.trip.CompleteTripRecord;
import com.veldatia.carpm.apiCalls.trip.SmartLocation;
import com.veldatia.carpm.apiCalls.trip.TripEndpointsResponse;
import com.veldatia.carpm.apiCalls.trip.TripRecord;
import com.veldatia.carpm.apiCalls.trip.TripService;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.fcm.MyFirebaseInstanceIDService;
import com.veldatia.carpm.fragments.CoachingOneFragment;
import com.veldatia.carpm.fragments.CoachingThreeFragment;
import com.veldatia.carpm.fragments.CoachingTwoFragment;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sign-in: the three coaching pages over two ways in, Google sign-in or sign-up with a name and an
 * e-mail. A signed-in user gets a session, the default live-data parameters, the saved push token
 * posted, the cars and trips restored and the background tasks scheduled, then goes on to add a
 * first car or to the main screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the Google sign-in intent. onActivityResult ignores any result that carries
     * a different code.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    /**
     * Anchor view for every error Snackbar on this screen.
     */
    private View mLoginLayout;
    /**
     * Shown from onPreExecute until onPostExecute, covering the form while a sign-in runs.
     */
    private View mLoaderLayout;
    private EditText mNameInput;
    private EditText mEmailInput;
    /**
     * Set once in onCreate, before the click listeners exist, so any click finds both fields
     * ready.
     */
    private SessionManager sessionManager;
    private DataProvider dataProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalApplication.getSingleton().trackScreenView(LoginActivity.class.getSimpleName());

        sessionManager = new SessionManager(this);
        dataProvider = DataProvider.getInstance(this);
        mLoginLayout = findViewById(R.id.login_layout);
        mLoaderLayout = findViewById(R.id.loader_layout);
        mNameInput = findViewById(R.id.input_name);
        mEmailInput = findViewById(R.id.input_email);

        // Built once, so the adapter hands back the same fragment instance for each position, and
        // the page count follows the array length (3).
        final Fragment[] pages = {new CoachingOneFragment(), new CoachingTwoFragment(), new CoachingThreeFragment()};
        ((ViewPager) findViewById(R.id.coaching_view_pager)).setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return pages[position];
                    }

                    @Override
                    public int getCount() {
                        return pages.length;
                    }
                });
        // Both buttons share onClick, where any view other than the Google button is treated as
        // sign-up.
        findViewById(R.id.button_google_sign_in).setOnClickListener(this);
        findViewById(R.id.button_sign_up).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_google_sign_in) {
            // requestServerAuthCode asks Google for a one-time code for the given server client
            // id, which is passed on to the backend in onActivityResult.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestServerAuthCode(GlobalStaticKeys.getServerClientId())
                    .build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
        } else {
            // Trimmed so that input made only of spaces counts as empty. A name of "   " becomes
            // "", so the Snackbar is shown and no request is sent.
            String name = mNameInput.getText().toString().trim();
            String email = mEmailInput.getText().toString().trim();
            if (name.isEmpty() || email.isEmpty()) {
                Snackbar.make(mLoginLayout, R.string.error_enter_name_email, Snackbar.LENGTH_LONG).show();
                return;
            }
            PostSignupData.Customer customer = new PostSignupData.Customer();
            customer.setName(name);
            customer.setEmail(email);
            PostSignupData postSignupData = new PostSignupData();
            postSignupData.setCustomer(customer);
            // Sign-up has no profile photo, so the null photo URL means the task downloads no
            // image.
            new LoginTask(RetrofitService.createSimpleService(SignupService.class).postSignupData(postSignupData), null)
                    .execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes only reach the superclass.
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in fails or is cancelled, which lands in the
            // catch below with no request sent.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            Call<LoginResponse> call = RetrofitService.createSimpleService(GoogleLoginService.class)
                    .postGoogleLoginData(account.getServerAuthCode(), GlobalStaticKeys.getRedirectUri());
            // The photo URL travels with the task so the image is fetched after the session
            // exists. It may be null when the account has no photo.
            new LoginTask(call, account.getPhotoUrl()).execute();
        } catch (ApiException e) {
            Snackbar.make(mLoginLayout, R.string.error_google_sign_in, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Signs in with the given call, then sets up the session and restores the user's data. The
     * result is the HTTP code, 404 without network, as on the other screens.
     */
    private class LoginTask extends AsyncTask<Void, Void, Integer> {

        /**
         * A Retrofit Call can be executed only once, so every sign-in attempt builds a new call
         * and a new task.
         */
        private final Call<LoginResponse> mCall;
        private final Uri mPhotoUrl;

        LoginTask(Call<LoginResponse> call, Uri photoUrl) {
            mCall = call;
            mPhotoUrl = photoUrl;
        }

        @Override
        protected void onPreExecute() {
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // Synchronous execution, which is allowed here because doInBackground runs off the
                // main thread.
                Response<LoginResponse> response = mCall.execute();
                if (!response.isSuccessful()) {
                    // A non-success response returns its HTTP code. For example, 500 shows the
                    // server error text, and a code such as 401 shows the generic sign-in error.
                    return response.code();
                }
                LoginResponse user = response.body();
                // The session is written before any download. A later IOException still returns
                // 404, but the session then already holds the user.
                sessionManager.createLoginSession(user.getId(), user.getName(), user.getEmail(),
                        user.getAuthenticationToken(), user.getProductId());
                sessionManager.setParams();
                // No service is started when no token was saved before sign-in.
                if (sessionManager.getKeyFcmToken() != null) {
                    startService(new Intent(LoginActivity.this, MyFirebaseInstanceIDService.class));
                }
                // Cars come before trips. An IOException in either skips everything after it,
                // including the image and the scheduling, and ends in the catch below.
                restoreCars(user);
                restoreTrips(user);
                if (mPhotoUrl != null) {
                    // Kept as the profile image the profile tab shows
                    LoadBitmap.fetchToFile(LoginActivity.this, mPhotoUrl.toString(), "profile_image.jpeg");
                }
                // Reached only after both restores complete, so the background tasks start only
                // for a fully prepared sign-in.
                scheduleTasks();
                return 200;
            } catch (IOException e) {
                // Every IOException, whether from the sign-in call or a later download, becomes
                // 404. onPostExecute shows 404 as a connection failure.
                return 404;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            mLoaderLayout.setVisibility(View.GONE);
            if (code == 200) {
                Intent intent;
                // restoreCars sets this flag when the server returned at least one car. Without
                // one, the user is sent to add a first car.
                if (sessionManager.getKeyIsGarage()) {
                    intent = new Intent(LoginActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(LoginActivity.this, AddCarActivity.class);
                    // Value 1 marks the first-car flow, the same extra the launcher sends.
                    intent.putExtra(getString(R.string.key_initial_car), 1);
                }
                // Clearing the task removes this screen and anything below it, so Back from the
                // next screen leaves the app instead of returning here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (code == 500) {
                Snackbar.make(mLoginLayout, R.string.text_internal_server_error, Snackbar.LENGTH_LONG).show();
            } else if (code == 404) {
                Snackbar.make(mLoginLayout, R.string.text_network_connection_failure, Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(mLoginLayout, R.string.error_sign_in, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /** Stores the user's cars, the first one as the default car of the session. */
    private void restoreCars(LoginResponse user) throws IOException {
        // Garage and trip downloads authenticate with the user's e-mail and token, unlike the
        // sign-in calls made with createSimpleService.
        Response<GarageResponse> response = RetrofitService.createService(GarageService.class,
                user.getEmail(), user.getAuthenticationToken()).getGarageHistory().execute();
        // A failed or empty response stores nothing and leaves the garage flag unset, which sends
        // the user to AddCarActivity.
        if (!response.isSuccessful() || response.body().getUserCarModels().isEmpty()) {
            return;
        }
        Integer defaultCarId = null;
        // The first car in server order becomes the default. With cars A, B and C, A is stored
        // with carDefault 1 and B and C with 0. A's local row id goes to setDefaultCar, and its
        // userCarModelId goes to the session.
        for (UserCarModel userCarModel : response.body().getUserCarModels()) {
            CarModel carModel = userCarModel.getCarModel();
            GarageContract garageContract = new GarageContract();
            garageContract.setCarName(carModel.getCar().getName());
            garageContract.setCarModelId(carModel.getId());
            garageContract.setCarModelName(carModel.getName());
            garageContract.setCarEd(carModel.getEngineDisplacement());
            garageContract.setCarMaxRpm(carModel.getMaxRpmPower());
            garageContract.setCarMaxPower(carModel.getMaxPower());
            garageContract.setCarMaxMileage(carModel.getMaxMileage());
            garageContract.setCarFuelType(carModel.getFuelTypeId());
            // Fuel type id 2 is labelled diesel, and every other id is labelled petrol.
            garageContract.setCarFuel(getString(carModel.getFuelTypeId() == 2 ? R.string.text_diesel : R.string.text_petrol));
            garageContract.setCarLicense(userCarModel.getCarLicense());
            garageContract.setUserCarModelId(userCarModel.getId());
            // The server returns a relative avatar path, which is joined onto the image base URL.
            garageContract.setCarAvatar(RetrofitService.IMAGE_URL + carModel.getCar().getAvatar());
            garageContract.setCarDefault(defaultCarId == null ? 1 : 0);
            garageContract.setDevice(7);
            garageContract.setProductId(user.getProductId());
            // createGarage returns the local row id, which setDefaultCar needs for the first car.
            int id = dataProvider.createGarage(garageContract);
            if (defaultCarId == null) {
                defaultCarId = id;
                sessionManager.setKeyUserCarModelId(userCarModel.getId());
            }
        }
        dataProvider.setDefaultCar(defaultCarId);
        sessionManager.setKeyIsGarage(true);
    }

    /** Stores the user's past trips with their start and end addresses. */
    private void restoreTrips(LoginResponse user) throws IOException {
        Response<TripEndpointsResponse> response = RetrofitService.createService(TripService.class,
                user.getEmail(), user.getAuthenticationToken()).getUserTripHistory().execute();
        // An unsuccessful or empty trip history stores nothing, and the trips flag stays unset.
        if (!response.isSuccessful() || response.body().getCompleteTripRecords().isEmpty()) {
            return;
        }
        List<TripContract> trips = new ArrayList<>();
        List<AddressContract> addresses = new ArrayList<>();
        for (CompleteTripRecord record : response.body().getCompleteTripRecords()) {
            TripRecord tripRecord = record.getTrip().getTripRecord();
            TripContract trip = new TripContract();
            // The local trip id is the server's client trip record id, which address() copies so
            // that each address links to its trip.
            trip.setId(tripRecord.getClientTripRecordId());
            trip.setStartDate(tripRecord.getStartDate());
            trip.setEndDate(tripRecord.getEndDate());
            trip.setMaxRpm(tripRecord.getRpmMax());
            trip.setMaxSpeed(tripRecord.getSpeedMax());
            trip.setAverageSpeed(tripRecord.getSpeedAvg());
            trip.setFuelConsumed(tripRecord.getFuelSpent());
            trip.setFuelEconomy(tripRecord.getMileage());
            trip.setDistance(tripRecord.getDistance());
            trip.setTripTotalTime(tripRecord.getTripTotalTime());
            trip.setNotIdleSpeedTime(tripRecord.getNotIdleSpeedTime());
            trip.setHardAccelerationCount(tripRecord.getHardAccelerationCount());
            trip.setHardBrakeCount(tripRecord.getHardBrakeCount());
            trip.setMaxEngineCoolantTemp(tripRecord.getMaxEngineCoolantTemperature());
            trip.setDrivingScore(tripRecord.getDrivingScore());
            trip.setDevice(tripRecord.getDevice());
            trip.setProductId(tripRecord.getProductId());
            trips.add(trip);
            // Start and end locations are optional, so one trip yields zero, one or two addresses.
            if (record.getStartLocation() != null) {
                addresses.add(address(trip, 1, record.getStartLocation().getStartSmartLocation()));
            }
            if (record.getEndLocation() != null) {
                addresses.add(address(trip, 2, record.getEndLocation().getEndSmartLocation()));
            }
        }
        // Both lists are written in bulk after the loop, and the trips flag is set only after both
        // writes.
        dataProvider.storeOldTrips(trips);
        dataProvider.storeAddresses(addresses);
        sessionManager.setKeyIsTrips(true);
    }

    /** The address of a trip's start (1) or end (2), named by the geocoder where it can. */
    private AddressContract address(TripContract trip, int startOrEnd, SmartLocation location) {
        AddressContract addressContract = new AddressContract();
        addressContract.setTripId(trip.getId());
        addressContract.setStartOrEnd(startOrEnd);
        // This default is kept when the geocoder finds nothing or throws.
        addressContract.setName(getString(R.string.text_no_available));
        try {
            List<Address> found = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (!found.isEmpty()) {
                addressContract.setName(found.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            // A failed lookup is only logged, so one address cannot fail the whole sign-in.
            e.printStackTrace();
        }
        return addressContract;
    }

    /** The daily sync and the car-model and coefficient downloads that nothing else schedules. */
    private void scheduleTasks() {
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(this);
        // The period is in seconds, so 86400 means once a day. The task is persisted so it stays
        // scheduled across reboots.
        gcmNetworkManager.schedule(new PeriodicTask.Builder()
                .setService(UpdateDataTaskService.class)
                .setTag(GlobalStaticKeys.TASK_TAG_SYNC_PERIODIC)
                .setPeriod(86400L)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build());
        // Two one-off tasks on the same service, told apart only by their tags.
        for (String tag : new String[]{GlobalStaticKeys.TASK_TAG_CAR_MODELS_ONE_OFF,
                GlobalStaticKeys.TASK_TAG_COEFFICIENTS_ONE_OFF}) {
            // Each may run at any point from now up to 60 seconds later, once a network is
            // connected. Unlike the periodic task, they are not marked persisted.
            gcmNetworkManager.schedule(new OneoffTask.Builder()
                    .setService(UpdateDataTaskService.class)
                    .setTag(tag)
                    .setExecutionWindow(0L, 60L)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .build());
        }
    }
}
