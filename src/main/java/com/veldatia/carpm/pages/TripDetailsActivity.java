/*
 * Shows one recorded trip: its times, addresses and driving figures in text views, and its route
 * on a map snapped to roads. onCreate reads the trip from the local database by the id passed in
 * the intent, sets a title and starts LoadTripDetailsTask to format the figures off the main
 * thread. When the map is ready, LoadLatLngForTrip reads the trip's points locally; if none
 * remain, FetchLatLngForTrip downloads them from the server and stores them. Either path hands the
 * points to PlotSnapToRoadTask once the map has loaded, which snaps them with the Roads API,
 * geocodes both ends and draws markers and a polyline. The tasks share the activity's views, map,
 * data provider and the mPlotTask guard.
 */
package com.veldatia.carpm.pages;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.RoadsApi;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.google.maps.model.SnappedPoint;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.location.LocationResponse;
import com.veldatia.carpm.apiCalls.location.LocationService;
import com.veldatia.carpm.apiCalls.location.SmartLocation;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.responseHelper.SnapResponseHelper;
import com.veldatia.carpm.responseHelper.TripDetailsHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so the map fragment hands the GoogleMap to onMapReady, which
 * starts the route loading.
 */
public class TripDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The trip read in onCreate; each task gets it through its constructor and keeps its own copy
     * of the reference.
     */
    private TripContract mTripContract;
    /**
     * Single-element holder for the client trip id from the intent, 0 when the extra is absent;
     * LoadTripDetailsTask reads it to look up the trip's address records.
     */
    private final Integer[] mTripId = {0};
    private TextView mTripStartTime, mTripStartDate, mTripEndTime, mTripEndDate,
            mTripStartAddress, mTripEndAddress, mTripDistance, mTripTime, mTripAvgSpeed,
            mTripMaxSpeed, mTripPeakRpm, mTripFuelEconomy, mTripFuelConsumed, mTripScore;
    private RelativeLayout mTripLayout;
    private DataProvider dataProvider;
    private SessionManager sessionManager;
    private ProgressBar mMapProgressBar;
    /**
     * Non-null while a snap-and-plot run is pending; the map-loaded callbacks start a new
     * PlotSnapToRoadTask only when it is null, and PlotSnapToRoadTask resets it when done.
     */
    private PlotSnapToRoadTask mPlotTask = null;
    /**
     * Set in onMapReady; the location tasks and the plot task draw on it, so they may only run
     * after that callback.
     */
    private GoogleMap mMap;
    /**
     * Roads and Geocoding client keyed from a string resource; snapToRoad and geocodeSnappedPoint
     * use it on background threads.
     */
    private GeoApiContext mGeoContext;
    /**
     * Number of points each page after the first re-sends from the end of the previous page, as
     * traced in snapToRoad.
     */
    private final static int PAGINATION_OVERLAP = 2;
    /**
     * Most points sent in a single snap-to-roads request.
     */
    private final static int PAGE_SIZE_LIMIT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        GlobalApplication.getSingleton().trackScreenView(this.getClass().getSimpleName());
        dataProvider = DataProvider.getInstance(this);
        sessionManager = new SessionManager(this);
        // A missing extra yields 0, which is then used as the client id for the database read
        // below.
        mTripId[0] = getIntent().getIntExtra(getString(R.string.key_trip_id), 0);

        mTripLayout = findViewById(R.id.trip_details_layout);
        mTripStartTime = findViewById(R.id.trip_start_time);
        mTripStartDate = findViewById(R.id.trip_start_date);
        mTripEndTime = findViewById(R.id.trip_end_time);
        mTripEndDate = findViewById(R.id.trip_end_date);
        mTripStartAddress = findViewById(R.id.trip_start_address);
        mTripEndAddress = findViewById(R.id.trip_end_address);
        mTripDistance = findViewById(R.id.trip_distance_value);
        mTripTime = findViewById(R.id.trip_time_value);
        mTripAvgSpeed = findViewById(R.id.trip_avg_speed_value);
        mTripMaxSpeed = findViewById(R.id.trip_max_speed_value);
        mTripPeakRpm = findViewById(R.id.trip_peak_rpm_value);
        mTripFuelEconomy = findViewById(R.id.trip_fuel_economy_value);
        mTripFuelConsumed = findViewById(R.id.trip_fuel_consumed_value);
        mTripScore = findViewById(R.id.trip_driving_score_value);
        mMapProgressBar = findViewById(R.id.map_progress_bar);

        // The map loads asynchronously and onMapReady continues the route work, while the text
        // details load in parallel through LoadTripDetailsTask.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mGeoContext = new GeoApiContext().setApiKey(getString(R.string.google_maps_web_services_key));

        // Read on the main thread before the title is built, since both the title and
        // LoadTripDetailsTask depend on it.
        mTripContract = dataProvider.readTripFromClientId(mTripId[0]);

        String title = getString(R.string.title_trip_detail);
        // Trips without a garage id get a title from their start time; the others get the vehicle
        // name read for that garage id.
        if (mTripContract.getGarageId() == null || mTripContract.getGarageId() == 0) {
            // The pattern expects a timestamp with milliseconds and an RFC 822 offset such as
            // +0530; the parsed instant is then read in the device time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            // If parsing fails the calendar keeps the current time, so the title shows the present
            // moment instead of the trip start.
            try {
                calendar.setTime(format.parse(mTripContract.getStartDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            String month = monthFormat.format(calendar.getTime());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // HOUR is the 12-hour clock value 0 to 11 and 0 becomes 12, so 00:30 and 12:30 both
            // show hour 12, with AM or PM telling them apart.
            int hour = calendar.get(Calendar.HOUR);
            hour = (hour == 0) ? 12 : hour;
            String minute = String.valueOf(calendar.get(Calendar.MINUTE));
            // Single-digit minutes are padded, so 5 becomes "05".
            minute = minute.matches("0|1|2|3|4|5|6|7|8|9")
                    ? "0".concat(minute) : minute;
            String amPm = (calendar.get(Calendar.AM_PM) == 0) ? "AM" : "PM";
            // For a start at 13:05 on day 7 this gives "TRIP: ", the locale's short month name,
            // then " 7 - 1:05 PM".
            title = String.format(Locale.getDefault(), "%s%s%s%d%s%d%s%s%s%s", "TRIP: ",
                    month, " ", day, " - ", hour, ":", minute, " ", amPm);
        } else {
            String vehicleName = dataProvider.readCarNameWithLicense(mTripContract.getGarageId());
            // When no name is found the generic trip-detail title set above stays.
            if (vehicleName != null) {
                title = String.format(Locale.getDefault(), "%s%s", "TRIP: ", vehicleName);
            }
        }

        setTitle(title);
        // Runs independently of the map; only the text views are filled by it.
        new LoadTripDetailsTask(mTripContract).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up button closes the activity; other items get the default handling.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Started only after mMap is set, because its onPostExecute draws on the map.
        new LoadLatLngForTrip(mTripContract).execute();
    }

    /**
     * Loads the trip's points from the local database and thins them, then either hands them to
     * plotting or, when none exist, falls back to fetching them from the server.
     */
    private class LoadLatLngForTrip extends AsyncTask<Void, Void, List<LatLng>> {

        private TripContract mTripContract;

        LoadLatLngForTrip(TripContract mTripContract) {
            this.mTripContract = mTripContract;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until a plot or fetch outcome hides it.
            mMapProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<LatLng> doInBackground(Void... params) {

            // Points are selected by the trip's start and end timestamps rather than by its id.
            List<LatLng> latLngList = dataProvider.readLatLngFromTrip(mTripContract.getStartDate(),
                    mTripContract.getEndDate());
            List<LatLng> capturedLocations = new ArrayList<>();
            if (!latLngList.isEmpty()) {
                LatLng presentLatLng;
                LatLng previousLatLng;
                // The first point is always kept, so a non-empty input never thins to an empty
                // list.
                capturedLocations.add(latLngList.get(0));
                // Keep only points whose latitude and longitude both differ from the previous point
                for (int i = 1, size = latLngList.size(); i < size; i++) {
                    presentLatLng = latLngList.get(i);
                    previousLatLng = latLngList.get(i - 1);
                    // Each point is compared with the raw previous point, not the last kept one,
                    // through String.valueOf; for example (12.50, 77.10) followed by (12.51,
                    // 77.10) drops the second point because the longitudes print the same.
                    if (!(String.valueOf(presentLatLng.lat).equals(String.valueOf(previousLatLng.lat)))
                            && !(String.valueOf(presentLatLng.lng).equals(String.valueOf(previousLatLng.lng)))) {
                        capturedLocations.add(presentLatLng);
                    }
                }
            }
            return capturedLocations;
        }

        @Override
        protected void onPostExecute(final List<LatLng> latLngs) {
            // An empty list means the database holds no points in this trip window, so they are
            // requested from the server instead.
            if (latLngs.isEmpty()) {
                new FetchLatLngForTrip(mTripContract).execute();
            } else {
                // Plotting waits for the map to finish loading, since newLatLngBounds with padding
                // in the plot task needs the map view laid out; the mPlotTask check stops a second
                // start while a run is pending.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        if (mPlotTask == null) {
                            mPlotTask = new PlotSnapToRoadTask(latLngs);
                            mPlotTask.execute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads the trip's locations for its start and end window, stores each one through the
     * data provider and keeps the coordinates for plotting; doInBackground returns an HTTP-like
     * status code that onPostExecute switches on.
     */
    private class FetchLatLngForTrip extends AsyncTask<Void, Void, Integer> {

        private TripContract mTripContract;
        private List<LatLng> mLatLngList;

        FetchLatLngForTrip(TripContract mTripContract) {
            this.mTripContract = mTripContract;
            mLatLngList = new ArrayList<>();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The service is built for each run with the session's email and auth token.
            LocationService locationService = RetrofitService.createService(
                    LocationService.class, sessionManager.getKeyEmail(),
                    sessionManager.getKeyAuthToken());
            int result;
            Response<LocationResponse> response = null;
            Call<LocationResponse> call = locationService.getSmartLocations(mTripContract.getStartDate()
                    , mTripContract.getEndDate());
            try {
                // Blocking call, which is allowed because this already runs on a background
                // thread.
                response = call.execute();
            } catch (IOException e) {
                // response stays null and is reported as a network failure
            }
            if (response != null) {
                if (response.isSuccessful()) {
                    List<SmartLocation> smartLocationList = response.body().getSmartLocations();
                    if (!smartLocationList.isEmpty()) {
                        SmartLocation smartLocation;
                        LocationContract locationContract;
                        // Each point is stored in server order with fixed device and sync values
                        // plus the session's product id, and its coordinates are appended for
                        // plotting.
                        for (int i = 0, size = smartLocationList.size(); i < size; i++) {
                            smartLocation = smartLocationList.get(i);
                            locationContract = new LocationContract();
                            locationContract.setLatitude(smartLocation.getLatitude());
                            locationContract.setLongitude(smartLocation.getLongitude());
                            locationContract.setAltitude(smartLocation.getAltitude());
                            locationContract.setGpsSpeed(smartLocation.getGpsSpeed().floatValue());
                            locationContract.setLocationCreatedAt(smartLocation.getClientCreatedAt());
                            locationContract.setDevice(7);
                            locationContract.setProductId(sessionManager.getKeyProductId());
                            locationContract.setSync(1);
                            dataProvider.storeLocation(locationContract);
                            mLatLngList.add(new LatLng(
                                    smartLocation.getLatitude(),
                                    smartLocation.getLongitude()));
                        }
                    }
                    // Status mapping: 200 for any success even with no points, 500 for a server
                    // 500, 400 for any other unsuccessful code, and 404 when the call threw and no
                    // response exists.
                    result = 200;
                } else {
                    if (response.code() == 500) {
                        result = 500;
                    } else {
                        result = 400;
                    }
                }
            } else {
                result = 404;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Both 400 and 404 offer a retry that runs a fresh fetch task, while 500 only shows a
            // message.
            switch (result) {
                case 200:
                    if (!mLatLngList.isEmpty()) {
                        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                            @Override
                            public void onMapLoaded() {
                                if (mPlotTask == null) {
                                    mPlotTask = new PlotSnapToRoadTask(mLatLngList);
                                    mPlotTask.execute();
                                }
                            }
                        });
                    } else {
                        // A successful fetch with no points ends loading and centres a plain
                        // marker on a fixed default position instead of drawing a route.
                        mMapProgressBar.setVisibility(View.GONE);
                        com.google.android.gms.maps.model.LatLng loadingLatLng
                                = new com.google.android.gms.maps.model.LatLng(20.5937, 78.9629);
                        mMap.addMarker(new MarkerOptions().position(loadingLatLng));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(loadingLatLng));
                    }
                    break;

                case 400:
                    mMapProgressBar.setVisibility(View.GONE);
                    Snackbar.make(mTripLayout, getString(R.string.text_error_loading_map),
                            Snackbar.LENGTH_LONG).setAction(getString(R.string.text_retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new FetchLatLngForTrip(mTripContract).execute();
                                }
                            }).show();
                    break;

                case 404:
                    mMapProgressBar.setVisibility(View.GONE);
                    Snackbar.make(mTripLayout, getString(R.string.text_network_connection_failure),
                            Snackbar.LENGTH_LONG).setAction(getString(R.string.text_retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new FetchLatLngForTrip(mTripContract).execute();
                                }
                            }).show();
                    break;

                case 500:
                    mMapProgressBar.setVisibility(View.GONE);
                    Snackbar.make(mTripLayout, getString(R.string.text_internal_server_error),
                            Snackbar.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Snaps the points to roads, geocodes the first and last snapped points into addresses, and
     * draws the route; geocoding failures fall back to place ids so drawing still happens.
     */
    private class PlotSnapToRoadTask extends AsyncTask<Void, Void, SnapResponseHelper> {

        private List<LatLng> mLatLngList;

        PlotSnapToRoadTask(List<LatLng> mLatLngList) {
            this.mLatLngList = mLatLngList;
        }

        @Override
        protected SnapResponseHelper doInBackground(Void... params) {
            // The success flag is cleared only when snapping throws; geocoding errors never clear
            // it.
            SnapResponseHelper responseHelper = new SnapResponseHelper();
            List<SnappedPoint> snappedPointList = new ArrayList<>();
            try {
                snappedPointList = snapToRoad(mGeoContext, mLatLngList);
            } catch (Exception e) {
                e.printStackTrace();
                responseHelper.setSuccess(false);
            }
            // Addresses are looked up only when snapping succeeded and returned at least one
            // point.
            if (responseHelper.isSuccess() && !snappedPointList.isEmpty()) {

                responseHelper.setSnappedPoints(snappedPointList);
                SnappedPoint snappedPointStart = snappedPointList.get(0);
                GeocodingResult startResult;
                try {
                    // Start address is the first formatted address for the point's place id, or
                    // the raw place id when the lookup returns nothing or throws.
                    startResult = geocodeSnappedPoint(snappedPointStart);
                    if (startResult != null) {
                        responseHelper.setStartAddress(startResult.formattedAddress);
                    } else {
                        responseHelper.setStartAddress(snappedPointStart.placeId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    responseHelper.setStartAddress(snappedPointStart.placeId);
                }

                // The end uses the last snapped point, looked up the same way; with a single
                // snapped point both ends are the same point.
                SnappedPoint snappedPointEnd = snappedPointList.get(snappedPointList.size() - 1);
                GeocodingResult endResult;
                try {
                    endResult = geocodeSnappedPoint(snappedPointEnd);
                    if (endResult != null) {
                        responseHelper.setEndAddress(endResult.formattedAddress);
                    } else {
                        responseHelper.setEndAddress(snappedPointEnd.placeId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    responseHelper.setEndAddress(snappedPointEnd.placeId);
                }
            }
            return responseHelper;
        }

        @Override
        protected void onPostExecute(SnapResponseHelper responseHelper) {
            if (responseHelper.isSuccess()) {
                List<SnappedPoint> snappedPointList = responseHelper.getSnappedPoints();
                if (!snappedPointList.isEmpty()) {
                    // Map-library LatLng values are built from the Roads API points, and each one
                    // is added to the bounds so the camera frames the whole route.
                    com.google.android.gms.maps.model.LatLng[] mapPoints = new com.google.android.gms.maps.model.LatLng[snappedPointList.size()];
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                    int i = 0;
                    for (SnappedPoint point : snappedPointList) {
                        mapPoints[i] = new com.google.android.gms.maps.model.LatLng(point.location.lat, point.location.lng);
                        bounds.include(mapPoints[i]);
                        i++;
                    }

                    // Red marker at the first point titled with the start address; green marker at
                    // the last point, index i - 1 after the loop, titled with the end address.
                    mMap.addMarker(new MarkerOptions().title(responseHelper.getStartAddress())
                            .position(new com.google.android.gms.maps.model.LatLng(mapPoints[0].latitude, mapPoints[0].longitude))
                            .flat(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                    mMap.addMarker(new MarkerOptions().title(responseHelper.getEndAddress())
                            .position(new com.google.android.gms.maps.model.LatLng(mapPoints[i - 1].latitude, mapPoints[i - 1].longitude))
                            .flat(true).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                    mMap.addPolyline(new PolylineOptions().add(mapPoints).color(Color.BLUE));
                    // Frames the route with 16 pixels of padding around the bounds.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 16));
                    mMapProgressBar.setVisibility(View.GONE);
                } else {
                    // Snapping succeeded but gave no points: same fallback marker on the default
                    // position, plus an error message.
                    mMapProgressBar.setVisibility(View.GONE);
                    com.google.android.gms.maps.model.LatLng loadingLatLng
                            = new com.google.android.gms.maps.model.LatLng(20.5937, 78.9629);
                    mMap.addMarker(new MarkerOptions().position(loadingLatLng));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(loadingLatLng));
                    Snackbar.make(mTripLayout, getString(R.string.text_error_loading_map),
                            Snackbar.LENGTH_LONG).show();
                }
            } else {
                // Snapping threw: the same fallback marker and message as an empty result.
                mMapProgressBar.setVisibility(View.GONE);
                com.google.android.gms.maps.model.LatLng loadingLatLng
                        = new com.google.android.gms.maps.model.LatLng(20.5937, 78.9629);
                mMap.addMarker(new MarkerOptions().position(loadingLatLng));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(loadingLatLng));
                Snackbar.make(mTripLayout, getString(R.string.text_error_loading_map),
                        Snackbar.LENGTH_LONG).show();
            }
            // Cleared on every outcome so a later map-loaded callback can start a new run.
            mPlotTask = null;
        }
    }

    // Snaps the points in pages of PAGE_SIZE_LIMIT, each page after the first
    // starting PAGINATION_OVERLAP points back to keep the path continuous
    private List<SnappedPoint> snapToRoad(GeoApiContext context, List<LatLng> latLngList) throws Exception {
        List<SnappedPoint> snappedPointList = new ArrayList<>();

        // With 250 points the pages are 0 to 99, 98 to 197 and 196 to 249: after each page i jumps
        // to the page end and then steps back PAGINATION_OVERLAP, to is capped at the list size,
        // and the loop ends when i reaches the size. An empty list sends no request and returns an
        // empty list.
        for (int i = 0; i < latLngList.size(); ) {
            if (i > 0) {
                i -= PAGINATION_OVERLAP;
            }
            int to = Math.min(i + PAGE_SIZE_LIMIT, latLngList.size());

            LatLng[] page = latLngList.subList(i, to).toArray(new LatLng[to - i]);
            // The true flag asks the Roads API to interpolate extra points along the road; await
            // blocks this thread and any failure propagates, ending the whole snap.
            SnappedPoint[] points = RoadsApi.snapToRoads(context, true, page).await();

            // originalIndex is relative to the current page: on later pages, leading snapped
            // points are skipped until the first one whose originalIndex is 1 or more, and every
            // point after it is kept; the first page keeps all points.
            boolean passedOverlap = false;
            for (SnappedPoint point : points) {
                if (i == 0 || point.originalIndex >= 1) {
                    passedOverlap = true;
                }
                if (passedOverlap) {
                    snappedPointList.add(point);
                }
            }
            i = to;
        }
        return snappedPointList;
    }

    private GeocodingResult geocodeSnappedPoint(SnappedPoint snappedPoint) throws Exception {
        // Looks the place id up with the Geocoding API on the calling thread, returns the first
        // result or null when there are none, and lets request errors reach the caller's catch.
        GeocodingResult[] results = GeocodingApi.newRequest(mGeoContext).place(snappedPoint.placeId).await();
        return results.length > 0 ? results[0] : null;
    }

    /**
     * Formats the trip's stored figures into display strings off the main thread and fills the
     * text views in onPostExecute.
     */
    private class LoadTripDetailsTask extends AsyncTask<Void, Void, TripDetailsHelper> {

        private TripContract mTripContract;

        LoadTripDetailsTask(TripContract mTripContract) {
            this.mTripContract = mTripContract;
        }

        @Override
        protected TripDetailsHelper doInBackground(Void... params) {

            TripDetailsHelper helper = new TripDetailsHelper();
            // Same timestamp pattern as the title; both formatters use the device time zone, so
            // times show as local wall-clock time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            format.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            monthFormat.setTimeZone(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            try {
                // A failed parse leaves the calendar at the current time for the start fields.
                calendar.setTime(format.parse(mTripContract.getStartDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String date, month, hour, minute;
            date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Days run 1 to 31, so only 1 to 9 need padding; day 7 in March gives "07 Mar", with
            // the month name following the locale.
            date = date.matches("1|2|3|4|5|6|7|8|9")
                    ? "0".concat(date) : date;
            month = monthFormat.format(calendar.getTime());
            hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            // Hours run 0 to 23, and 0 to 9 are padded to two digits, for example "03".
            hour = hour.matches("0|1|2|3|4|5|6|7|8|9")
                    ? "0".concat(hour) : hour;
            minute = String.valueOf(calendar.get(Calendar.MINUTE));
            minute = minute.matches("0|1|2|3|4|5|6|7|8|9")
                    ? "0".concat(minute) : minute;
            // Start time is 24-hour, for example 9:05 gives "09:05".
            helper.setStartTime(String.format(Locale.getDefault(), "%s%s%s", hour, ":", minute));
            helper.setStartDate(String.format(Locale.getDefault(), "%s%s%s", date, " ", month));

            try {
                // If the end fails to parse, the calendar keeps the start values, so the end
                // fields repeat the start.
                calendar.setTime(format.parse(mTripContract.getEndDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            date = date.matches("1|2|3|4|5|6|7|8|9")
                    ? "0".concat(date) : date;
            month = monthFormat.format(calendar.getTime());
            hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            hour = hour.matches("0|1|2|3|4|5|6|7|8|9")
                    ? "0".concat(hour) : hour;
            minute = String.valueOf(calendar.get(Calendar.MINUTE));
            minute = minute.matches("0|1|2|3|4|5|6|7|8|9")
                    ? "0".concat(minute) : minute;
            helper.setEndTime(String.format(Locale.getDefault(), "%s%s%s", hour, ":", minute));
            helper.setEndDate(String.format(Locale.getDefault(), "%s%s%s", date, " ", month));

            // Addresses come from local records for the intent's trip id: startOrEnd 1 sets the
            // start and 2 the end, a later record of the same kind overwrites an earlier one, and
            // other values are ignored.
            List<AddressContract> addressList = dataProvider.readAddressRecord(mTripId[0]);
            AddressContract addressContract;
            for (int i = 0, size = addressList.size(); i < size; i++) {
                addressContract = addressList.get(i);
                if (addressContract.getStartOrEnd() == 1) {
                    helper.setStartAddress(addressContract.getName());
                } else if (addressContract.getStartOrEnd() == 2) {
                    helper.setEndAddress(addressContract.getName());
                }
            }

            // One decimal place, for example 12.345 gives "12.3 Km"; the locale may use a comma as
            // the decimal mark.
            helper.setDistance(String.format(Locale.getDefault(), "%.1f%s", mTripContract.getDistance(), " Km"));
            // Total time in seconds split into whole hours and leftover whole minutes, seconds
            // dropped: 3900 gives "1h 5m", 3600 gives "1h", 59 gives "0m".
            int dur = mTripContract.getTripTotalTime();
            int hours = dur / 3600;
            int mins = (dur % 3600) / 60;
            if (hours > 0 && mins > 0) {
                helper.setTripTime(String.format(Locale.getDefault(),
                        "%d%s%d%s", hours, "h ", mins, "m"));
            } else if (hours > 0) {
                helper.setTripTime(String.format(Locale.getDefault(),
                        "%d%s", hours, "h"));
            } else {
                helper.setTripTime(String.format(Locale.getDefault(),
                        "%d%s", mins, "m"));
            }
            helper.setTripAvgSpeed(String.format(Locale.getDefault(), "%.1f%s", mTripContract.getAverageSpeed(), " Km/H"));
            // %d needs an integer-typed value, so max speed and peak rpm must stay integral or
            // String.format throws.
            helper.setTripMaxSpeed(String.format(Locale.getDefault(), "%d%s", mTripContract.getMaxSpeed(), " Km/H"));
            helper.setTripPeakRpm(String.format(Locale.getDefault(), "%d", mTripContract.getMaxRpm()));
            helper.setTripFuelEconomy(String.format(Locale.getDefault(), "%.1f%s", mTripContract.getFuelEconomy(), " Km/L"));
            helper.setTripFuelConsumed(String.format(Locale.getDefault(), "%.1f%s", mTripContract.getFuelConsumed(), " L"));
            helper.setTripScore(String.valueOf(mTripContract.getDrivingScore()));
            return helper;
        }

        @Override
        protected void onPostExecute(TripDetailsHelper helper) {
            // Runs on the main thread, where view updates must happen.
            mTripStartTime.setText(helper.getStartTime());
            mTripStartDate.setText(helper.getStartDate());
            mTripEndTime.setText(helper.getEndTime());
            mTripEndDate.setText(helper.getEndDate());
            mTripStartAddress.setText(helper.getStartAddress());
            mTripEndAddress.setText(helper.getEndAddress());
            mTripDistance.setText(helper.getDistance());
            mTripTime.setText(helper.getTripTime());
            mTripAvgSpeed.setText(helper.getTripAvgSpeed());
            mTripMaxSpeed.setText(helper.getTripMaxSpeed());
            mTripPeakRpm.setText(helper.getTripPeakRpm());
            mTripFuelEconomy.setText(helper.getTripFuelEconomy());
            mTripFuelConsumed.setText(helper.getTripFuelConsumed());
            mTripScore.setText(helper.getTripScore());
        }
    }
}
