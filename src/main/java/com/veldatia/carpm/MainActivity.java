package com.veldatia.carpm;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.veldatia.carpm.apiCalls.garage.GarageService;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.fragments.GarageFragment;
import com.veldatia.carpm.fragments.LiveDataFragment;
import com.veldatia.carpm.fragments.MiscFragment;
import com.veldatia.carpm.fragments.TripFragment;
import com.veldatia.carpm.fragments.UserProfileFragment;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.FaultStatusActivity;
import com.veldatia.carpm.pages.GarageDetailsActivity;
import com.veldatia.carpm.pages.TripDetailsActivity;
import com.veldatia.carpm.receivers.LocationReceiver;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Main activity which handles all the fragments
 */
public class MainActivity extends AppCompatActivity implements GarageFragment.OnGarageFragmentInteractionListener, TripFragment.OnTripFragmentInteractionListener,
        MiscFragment.OnMiscFragmentInteractionListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<LocationSettingsResult> {

    /**
     * View pager to move across fragments
     */
    private ViewPager mViewPager;

    /**
     * Tab layout to display the tabs
     */
    private TabLayout mTabLayout;

    /**
     * Main layout for snack bar to display on
     */
    private CoordinatorLayout mMainLayout;

    /**
     * Intent Code for car license
     */
    private static final int RC_CAR_LICENSE_CHANGE = 323;

    /**
     * Calling project class and defining few variables
     */
    private GlobalApplication globalApplication;
    private DataProvider dataProvider;
    /**
     * These static flags outlive any one instance of this activity.
     */
    public static boolean isCarChange;
    public static boolean isTripStopped;
    private SessionManager sessionManager;

    /**
     * Obd connection for the application
     */
    private ObdConnection mObdConnection;

    /**
     * Image view for tabs
     */
    private ImageView mProfileIconView, mGarageIconView, mLiveDataIconView, mTripIconView, mMiscIconView;

    /**
     * Badge text view for the misc tab
     */
    private TextView mMiscBadgeView;


    /**
     * Indicator to check whether the faults badge is shown
     */
    private boolean isFaults;

    /**
     * Instance to convert the date in mentioned format
     */
    private SimpleDateFormat simpleDateFormat;

    /**
     * Broadcast receiver that stops the OBD live feed and stores the readings
     */
    public BroadcastReceiver mStopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses mObdConnection without the null check that isObdServiceRunning applies.
            mObdConnection.stopObdLiveFeed();
            mObdConnection.storeReadings();
        }
    };

    /**
     * Broadcast receiver to display the badge count
     */
    public BroadcastReceiver mDisplayBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the count extra still shows the badge, with the text "0".
            int badgeCount = intent.getIntExtra(getString(R.string.key_badge_count), 0);
            setTabBadge(true, String.valueOf(badgeCount));
        }
    };

    /**
     * Client for the Google location services
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Is the user requesting location updates.
     */
    private boolean mRequestingLocationUpdates;

    /**
     * Indicating the last fetched location
     */
    private Location mLastLocation;
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Request code for the fine location permission
     */
    private static final int RC_PERM_FINE_LOCATIONS = 2;

    /**
     * UPDATE INTERVAL FOR LOCATION IS 10 SECONDS
     */
    private static final int UPDATE_INTERVAL = 10000;

    /**
     * Intent request locations
     */
    private PendingIntent mRequestLocationUpdatesIntent;

    /**
     * Fetches the precise locations
     */
    private LocationRequest mLocationRequest;

    /**
     * Fastest possible location update interval in milliseconds
     */
    private static final int FASTEST_INTERVAL = 5000;

    /**
     * Displacement in location changes.
     */
    private static final int DISPLACEMENT = 0;

    /**
     * Location settings requests
     */
    private LocationSettingsRequest mLocationSettingsRequest;

    private static final String LOCATION_KEY = "location";
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates";

    /**
     * An invocation of {@link Activity#onSaveInstanceState(Bundle)} to save the instance
     * state in the Bundle bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are written before super, so they are in the bundle that
        // updateValuesFromBundle reads on recreation.
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, mRequestingLocationUpdates);
        outState.putParcelable(LOCATION_KEY, mLastLocation);
        super.onSaveInstanceState(outState);
    }

    /**
     * Updates fields based on data stored in the bundle
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Keys are checked one at a time, so a missing key leaves the field at its current value.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        REQUESTING_LOCATION_UPDATES_KEY);
            }
            // Update the value of mLastLocation from the Bundle
            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                mLastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }
        }
    }

    /**
     * An invocation of {@link Activity#onCreate(Bundle)} to initialize the
     * container class
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Locks the screen view in Portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        globalApplication = GlobalApplication.getSingleton();

        dataProvider = DataProvider.getInstance(MainActivity.this);
        sessionManager = new SessionManager(this);
        // Z writes a numeric zone offset, for example +0530 for a zone five and a half hours ahead
        // of UTC.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        simpleDateFormat = new SimpleDateFormat(pattern,Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());

        // The field is static, shared by every instance of this activity, so it is reset on each
        // creation. Confirming exit sets it to true.
        isTripStopped = false;

        mMainLayout = findViewById(R.id.container_main);
        // Initializes viewpager and tab layout
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout = findViewById(R.id.tabs);

        isFaults = false;

        /**
         * Setups the view pager adapter by adding the fragments of different classes
         */
        setUpViewPager(mViewPager);

        /**
         * Setups the tabs in tabs layout
         */
        mTabLayout.setupWithViewPager(mViewPager);

        /**
         * Sets the tab icons
         */
        setUpTabIcons(MainActivity.this);
        /**
         * Detects on tab selection
         */
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        /**
         * Increasing the offscreen limit so that all pages stay loaded
         */
        mViewPager.setOffscreenPageLimit(4);

        mObdConnection = globalApplication.getObdConnection();
        // A trip that ends while the screen is off or covered is still stored
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mStopServiceReceiver,
                new IntentFilter(getString(R.string.key_stop_service)));

        // Reset to false first, so the bundle value wins only when the activity is being recreated
        // with saved state.
        mRequestingLocationUpdates = false;
        updateValuesFromBundle(savedInstanceState);

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // Asks for a fix every 10000 ms (10 s) but accepts them as often as every 5000 ms (5 s). A
        // displacement of 0 delivers fixes even when the device has not moved.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings check is built from the same request, so it tests the settings for
        // high-accuracy updates at these intervals.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    protected void onDestroy() {
        // Location updates are removed before the disconnect, because stopLocationUpdates does
        // nothing once the client is no longer connected.
        stopLocationUpdates();
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.disconnect();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mStopServiceReceiver);
        super.onDestroy();
    }

    /**
     * Custom pager Adapter holding the fragments shown in the view pager
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setUpViewPager. FragmentPagerAdapter calls this only
            // when no fragment for the position is attached yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles are needed because every tab uses a custom icon view set in setUpTabIcons.
            return null;
        }
    }


    /**
     * Custom pager Adapter with fragment list and used to retrieve the instance of the object
     */
    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Setup the view pager adapter by adding the fragments to it.
     *
     * @param viewPager pager is passed from the {@link MainActivity#onCreate(Bundle)}
     */
    private void setUpViewPager(ViewPager viewPager) {
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPagerAdapter.addFragment(UserProfileFragment.newInstance());
        mViewPagerAdapter.addFragment(GarageFragment.newInstance());
        mViewPagerAdapter.addFragment(LiveDataFragment.newInstance());
        mViewPagerAdapter.addFragment(TripFragment.newInstance());
        mViewPagerAdapter.addFragment(MiscFragment.newInstance());

        viewPager.setAdapter(mViewPagerAdapter);
    }


    /**
     * Sets up the respective tab icons in the default posititon
     *
     * @param context
     */
    private void setUpTabIcons(Context context) {
        // Tab indexes 0 to 4 match the order of fragments in setUpViewPager. Only the profile icon
        // starts blue because the pager opens on page 0, the same as case 0 of the page listener.
        TabLayout.Tab profileTab = mTabLayout.getTabAt(0);
        if (profileTab != null) {
            profileTab.setCustomView(R.layout.content_profile_tab_icon);
            mProfileIconView = profileTab.getCustomView().findViewById(R.id.profile_tab_icon);
            mProfileIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_profile_blue));
        }

        TabLayout.Tab garageTab = mTabLayout.getTabAt(1);
        if (garageTab != null) {
            garageTab.setCustomView(R.layout.content_garage_tab_icon);
            mGarageIconView = garageTab.getCustomView().findViewById(R.id.garage_tab_icon);
            mGarageIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_garage_black));
        }

        TabLayout.Tab liveTab = mTabLayout.getTabAt(2);
        if (liveTab != null) {
            liveTab.setCustomView(R.layout.content_live_data_tab_icon);
            mLiveDataIconView = liveTab.getCustomView().findViewById(R.id.live_data_tab_icon);
            mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_live_data_black));
        }

        TabLayout.Tab tripTab = mTabLayout.getTabAt(3);
        if (tripTab != null) {
            tripTab.setCustomView(R.layout.content_trip_tab_icon);
            mTripIconView = tripTab.getCustomView().findViewById(R.id.trip_tab_icon);
            mTripIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_trips_black));
        }

        TabLayout.Tab miscTab = mTabLayout.getTabAt(4);
        if (miscTab != null) {
            miscTab.setCustomView(R.layout.content_misc_tab_badge);
            mMiscIconView = miscTab.getCustomView().findViewById(R.id.tab_misc_icon);
            mMiscIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_settings_black));
            // The badge starts hidden and is shown only through setTabBadge.
            mMiscBadgeView = miscTab.getCustomView().findViewById(R.id.tab_misc_badge);
            mMiscBadgeView.setVisibility(View.GONE);
        }

    }

    /**
     * An invocation of {@link Activity#onStart()} to connect the Google API service
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The connection result comes back through onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    /**
     * An invocation of {@link Activity#onResume()}  to register the receiver
     */
    @Override
    protected void onResume() {
        super.onResume();

        globalApplication.trackScreenView(MainActivity.class.getSimpleName());

        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.

        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            // Updates restart here only if the client is already connected. Otherwise onConnected
            // decides once the connection finishes.
            startLocationUpdates();
        }

        // The badge receiver is registered in onResume and removed in onPause, so badge
        // broadcasts are handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mDisplayBadgeReceiver,
                new IntentFilter(getString(R.string.key_display_badge)));
    }


    public boolean isObdServiceRunning() {
        boolean isRunning = false;
        // A null connection counts as not running.
        if (mObdConnection != null) {
            if (mObdConnection.isServiceRunning())
                isRunning = true;
        }
        return isRunning;
    }

    /**
     * An invocation of {@link Activity#onPause()}  to unregister the receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mDisplayBadgeReceiver);
    }


    /**
     * Notifies the selected fragment that it is visible and highlights the icon of the selected tab
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public MyOnPageChangeListener() {
            super();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // instantiateItem hands back the fragment the FragmentManager already holds for this
            // position, so after the activity is recreated the callback reaches the fragment on
            // screen rather than the fresh copy kept in the adapter's list. The cast requires
            // every page added in setUpViewPager to implement FragmentVisibleInterface.
            FragmentVisibleInterface fragment = (FragmentVisibleInterface) mViewPagerAdapter.instantiateItem(mViewPager, position);
            if (fragment != null)
                fragment.onFragmentVisibleInteraction();

            // The case numbers must follow the order the fragments are added in setUpViewPager.
            // Exactly one icon is blue, the one for the selected page.
            switch (position) {
                case 0:

                    mProfileIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_profile_blue));
                    mGarageIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_garage_black));
                    mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_live_data_black));
                    mTripIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_trips_black));
                    mMiscIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_settings_black));
                    break;
                case 1:
                    mProfileIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_profile_black));
                    mGarageIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_garage_blue));
                    mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_live_data_black));
                    mTripIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_trips_black));
                    mMiscIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_settings_black));
                    break;
                case 2:
                    mProfileIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_profile_black));
                    mGarageIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_garage_black));
                    mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_live_data_blue));
                    mTripIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_trips_black));
                    mMiscIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_settings_black));
                    break;
                case 3:
                    mProfileIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_profile_black));
                    mGarageIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_garage_black));
                    mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_live_data_black));
                    mTripIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_trips_blue));
                    mMiscIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_settings_black));
                    break;
                case 4:
                    mProfileIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_profile_black));
                    mGarageIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_garage_black));
                    mLiveDataIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_live_data_black));
                    mTripIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_trips_black));
                    mMiscIconView.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_tab_settings_blue));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Check if user has permission, if not ask for it
     *
     * @return true if user has been granted permission false otherwise
     */
    private boolean checkFineLocationPermission() {
        // Returns false whenever the permission is missing, even while a request is pending. The
        // grant is delivered later to onRequestPermissionsResult, which calls startLocationUpdates
        // again.
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // An indefinite snackbar stays until the user taps OK, and only that tap sends the
                // permission request.
                Snackbar.make(mMainLayout, R.string.fine_location_permission_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        RC_PERM_FINE_LOCATIONS

                                );
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        RC_PERM_FINE_LOCATIONS
                );
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }


    /**
     * Requests location updates by specifying a request code and pending intent.
     */
    public void startLocationUpdates() {
        if (checkFineLocationPermission()) {
            Intent intent = new Intent(this, LocationReceiver.class);
            // A fixed request code of 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
            // repeated calls replace the earlier registration instead of adding another. The
            // stored reference is what stopLocationUpdates passes to removeLocationUpdates.
            mRequestLocationUpdatesIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            LocationServices.FusedLocationApi
                    .requestLocationUpdates(mGoogleApiClient, mLocationRequest, mRequestLocationUpdatesIntent)
                    .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                            // Records that updates were requested, so onResume and onConnected
                            // know to start them again.
                            mRequestingLocationUpdates = true;
                        }
                    });
        }
    }

    /**
     * Stops location updates. It is a good practice to stop thge location updates
     */
    public void stopLocationUpdates() {
        // Without a connected client nothing is removed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // It is a good practice to remove location requests when the activity is in a paused or
            // stopped state. Doing so helps battery performance and is especially
            // recommended in applications that request frequent location updates.

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mRequestLocationUpdatesIntent)
                    .setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                        @Override
                        public void onResult(@NonNull com.google.android.gms.common.api.Status status) {
                            // The request flag stays set, so onResume and onConnected start the
                            // updates again.
                        }
                    });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (checkFineLocationPermission()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        // Without the permission, neither location updates nor the settings check start from here.
        // They then begin when onRequestPermissionsResult reports the grant. A missing last known
        // location does not hold them back.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mRequestingLocationUpdates)
                startLocationUpdates();
            else
                checkLocationSettings();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Tries to connect again after a suspension. Location updates restart through onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    //Checks if Location settings are on or not
    private void checkLocationSettings() {
        // The result arrives in this activity's onResult(LocationSettingsResult).
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case RC_PERM_FINE_LOCATIONS:
                // Only one permission is requested, so only the first result is checked. An empty
                // array, which comes with a cancelled request, starts nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }
                break;
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        // SUCCESS starts updates at once. RESOLUTION_REQUIRED shows the system dialog, whose
        // answer comes back to onActivityResult under REQUEST_CHECK_SETTINGS.
        // SETTINGS_CHANGE_UNAVAILABLE leaves updates off.
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                break;
        }
    }

    /**
     * Receives the results of the location settings resolution and of the car details screen
     *
     * @param requestCode
     * @param resultCode  (returned by intents)
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // RESULT_OK means the user accepted the settings change, so the earlier request
                // can now run.
                if (resultCode == RESULT_OK)
                    startLocationUpdates();
                break;
            case RC_CAR_LICENSE_CHANGE:
                // The extras are read only after RESULT_OK. The car list is refreshed only when
                // the details screen reports that the license changed.
                if (resultCode == RESULT_OK) {
                    boolean isLicenseChange = intent.getBooleanExtra(getString(R.string.key_license_change), false);
                    if (isLicenseChange) {
                        Intent refreshCarsIntent = new Intent(getString(R.string.key_update_car_list));
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(refreshCarsIntent);
                    }
                }
                break;
        }
    }


    /**
     * Asks the user if he really wants to exit
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_exit)
                .setMessage(R.string.text_exit)
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before the OBD feed is stopped and its readings stored.
                        isTripStopped = true;
                        if (isObdServiceRunning()) {
                            mObdConnection.stopObdLiveFeed();
                            mObdConnection.storeReadings();
                        }
                        stopLocationUpdates();
                        // getDefaultAdapter returns null on devices without Bluetooth.
                        if (BluetoothAdapter.getDefaultAdapter() != null)
                            BluetoothAdapter.getDefaultAdapter().disable();
                        // The task moves to the background before this activity finishes, so the
                        // back stack is not shown underneath it.
                        MainActivity.this.moveTaskToBack(true);
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.text_no), null)
                .show();
    }

    /**
     * Implementation of {@link GarageFragment.OnGarageFragmentInteractionListener} to change the
     * default car clicked through the list and also updates the live dashboard to set the default car
     *
     * @param garageId
     */
    @Override
    public void onPrimaryCarSelectInteraction(Integer garageId) {
        // The new default is stored before anything reads it. The best-trip data for the model is
        // fetched only if none is stored yet, and then the session, the OBD parameters and the
        // live screen are pointed at this car's user model id.
        GarageContract garage = dataProvider.readGarageFromGarageId(garageId);
        dataProvider.setDefaultCar(garageId);


        boolean isExist = dataProvider.isBestTripDataExistForModelId(garage.getCarModelId());
        if (!isExist) {
            GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putInt(getString(R.string.key_car_model_id), garage.getCarModelId());
            // The one-off task may run any time from 0 to 60 seconds after scheduling, and only
            // while a network connection exists. The car model id travels in the extras.
            OneoffTask btrOneOffTask = new OneoffTask.Builder()
                    .setService(UpdateDataTaskService.class)
                    .setTag(GlobalStaticKeys.TASK_TAG_BTR_ONE_OFF)
                    .setExecutionWindow(0L, 60L)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setRequiresCharging(false)
                    .setExtras(bundle).build();
            mGcmNetworkManager.schedule(btrOneOffTask);
        }
        sessionManager.setKeyUserCarModelId(garage.getUserCarModelId());
        mObdConnection.updateLiveCarParameters(garage.getUserCarModelId());
        Intent carIntent = new Intent(getString(R.string.key_update_live_car));
        carIntent.putExtra(getString(R.string.key_garage_id), garageId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(carIntent);
    }

    /**
     * Opens a new intent to show the car details selected
     *
     * @param garageId
     */
    @Override
    public void onCarDetailsButtonInteraction(Integer garageId) {
        Intent carDetailsIntent = new Intent(this, GarageDetailsActivity.class);
        carDetailsIntent.putExtra(getString(R.string.key_garage_id), garageId);
        // The request code links the reply to the RC_CAR_LICENSE_CHANGE case in onActivityResult.
        startActivityForResult(carDetailsIntent, RC_CAR_LICENSE_CHANGE);
    }


    /**
     * Opens a new activity to display the faults selected
     *
     * @param garageId
     */
    @Override
    public void onCarFaultsButtonInteraction(Integer garageId) {
        Intent faultActivity = new Intent(this, FaultStatusActivity.class);
        faultActivity.putExtra(getString(R.string.key_garage_id), garageId);
        startActivity(faultActivity);
    }

    /**
     * Deletes the car selected
     *
     * @param garage
     * @see GarageContract
     */
    @Override
    public void onCarDeleteInteraction(final GarageContract garage) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_delete)
                .setMessage(R.string.text_delete_car)
                .setPositiveButton(getString(R.string.text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A car with getCarDefault() equal to 1 cannot be deleted, and neither can
                        // the last car in the garage. Only when more than one car is stored does
                        // the server delete start.
                        if (garage.getCarDefault() == 1) // Default car
                            Snackbar.make(mMainLayout, getString(R.string.text_remove_primary_car), Snackbar.LENGTH_LONG).show();
                        else if (dataProvider.readCarsFromGarage().size() > 1)
                            new DeleteCarTask(garage).execute();
                        else
                            Snackbar.make(mMainLayout, getString(R.string.text_atleast_one_car), Snackbar.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(getString(R.string.text_no), null)
                .show();
    }


    /**
     * Shows the trip details selected
     *
     * @param id tripId
     */
    @Override
    public void onTripSelectInteraction(Integer id) {
        Intent in = new Intent(MainActivity.this, TripDetailsActivity.class);
        in.putExtra(getString(R.string.key_trip_id), id);
        startActivity(in);
    }


    /**
     * Shows the car details based on the faults notified
     *
     * @param id garageId
     */

    @Override
    public void onNotificationSelectInteraction(Integer id) {
        Intent in = new Intent(MainActivity.this, GarageDetailsActivity.class);
        in.putExtra(getString(R.string.key_garage_id), id);
        startActivity(in);
    }

    /**
     * Displays the settings badge view with count of the faults
     *
     * @param state
     * @param count
     */
    public void setTabBadge(boolean state, String count) {
        // With state false the badge is hidden and count is ignored.
        this.isFaults = state;
        if (isFaults) {
            mMiscBadgeView.setVisibility(View.VISIBLE);
            mMiscBadgeView.setText(count);
        } else {
            mMiscBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the car using Retrofit CRUD operation
     */
    private class DeleteCarTask extends AsyncTask<Void, Void, Integer> {
        private GarageContract mGarageContract;

        DeleteCarTask(GarageContract garage) {
            this.mGarageContract = garage;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Stays 200 only when the server reports success, and only then is the car removed
            // from the local database. A 500 keeps its own code, any other HTTP failure becomes
            // 400, and no response at all becomes 404; onPostExecute picks the message from these
            // four codes.
            int responseCode = HttpURLConnection.HTTP_OK;

            GarageService service = RetrofitService.createService(GarageService.class, sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<Void> call = service.deleteUserCar(this.mGarageContract.getUserCarModelId());

            // A null response here only means call.execute() threw an IOException, so no reply
            // arrived. A real 404 from the server is not null and ends up as 400 below.
            Response<Void> response = null;
            try {
                response = call.execute();
            } catch (IOException e) {
            }

            /**
             * InternalServerError = 500
             * Any other failed response = 400
             * No response = 404
             */
            if (response != null)
                if (response.isSuccessful())
                    dataProvider.deleteCarFromGarage(mGarageContract.getId());
                else if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                    responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                else
                    responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
            else
                responseCode = HttpURLConnection.HTTP_NOT_FOUND;

            return responseCode;
        }

        @Override
        protected void onPostExecute(Integer responseCode) {
            // Runs on the main thread. Only a 200 refreshes the car list, and every other code
            // shows a snackbar.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    Intent refreshCarsIntent = new Intent(getString(R.string.key_update_car_list));
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(refreshCarsIntent);
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Snackbar.make(mMainLayout, getString(R.string.unable_remove_car_text), Snackbar.LENGTH_LONG).show();
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    Snackbar.make(mMainLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Snackbar.make(mMainLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
