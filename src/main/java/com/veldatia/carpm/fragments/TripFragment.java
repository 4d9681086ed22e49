/*
 * Lists the latest trips from the database with day/month and hour:minute labels, addresses and,
 * when at least three trips exist, chart entries for driving score, fuel economy and average
 * speed. onCreateView shows either a zero-state layout or the list, depending on a session flag.
 * FetchTripsTask fills the fragment's list fields on a background thread and hands them all to a
 * TripRecyclerViewAdapter on the UI thread. A local broadcast registered in onAttach switches from
 * the zero state to the list and refetches. The floating button opens a Bluetooth device picker,
 * and its result is forwarded as a broadcast carrying a garage id.
 */
package com.veldatia.carpm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.Entry;
import com.veldatia.carpm.FragmentVisibleInterface;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.TripRecyclerViewAdapter;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists Trips Summary
 */
public class TripFragment extends Fragment implements FragmentVisibleInterface {

    // Bluetooth Device - Request Code
    private static final int RC_CONNECT_OBD = 403;

    /**
     * Set in onCreateView and read by the broadcast receiver, which uses it to switch from the
     * zero state to the list.
     */
    private RecyclerView mTripRecyclerView;

    private DataProvider dataProvider;

    /**
     * These fields are replaced in doInBackground and read in onPostExecute, so they carry the
     * data from the background thread to the adapter.
     */
    private List<TripContract> mTripContractList = new ArrayList<>();
    private List<List<AddressContract>> mAddressContractList = new ArrayList<>();
    private ArrayList<String> mDateLabels = new ArrayList<>();
    private ArrayList<String> mTimeLabels = new ArrayList<>();
    /**
     * The chart lists are replaced only when at least three trips are read; otherwise they keep
     * what an earlier fetch left, or stay empty on the first fetch.
     */
    private ArrayList<Entry> mScoreChartEntry = new ArrayList<>();
    private ArrayList<Entry> mEconomyChartEntry = new ArrayList<>();
    private ArrayList<Entry> mSpeedChartEntry = new ArrayList<>();

    private SessionManager sessionManager;

    /**
     * Null means no fetch is running or the last one was cancelled on detach; both starters check
     * it, so only one task from this fragment fills the list at a time.
     */
    private FetchTripsTask mFetchTripsTask = null;

    //------------------------------------------------------------------------------------
    //region Broadcast Receiver

    public BroadcastReceiver mUpdateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A stored trip ends the zero state
            getView().findViewById(R.id.trip_zero_state_layout).setVisibility(View.GONE);
            mTripRecyclerView.setVisibility(View.VISIBLE);
            // Fetch Trips from database
            if (mFetchTripsTask == null) {
                // If a fetch is already running, this broadcast does not start another; the
                // running fetch reads the database when it runs.
                mFetchTripsTask = new FetchTripsTask(mTripRecyclerView);
                mFetchTripsTask.execute();
            }
        }
    };

    //endregion

    private OnTripFragmentInteractionListener mTripListener;

    public TripFragment() {
        // Required empty public constructor
    }

    public static TripFragment newInstance() {
        return new TripFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreateView needs both of these to read the trip flag and start the fetch.
        super.onCreate(savedInstanceState);
        // Get Database Instance
        dataProvider = DataProvider.getInstance(getContext());
        // Get Session Instance
        sessionManager = new SessionManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_trip, container, false);

        // Initialize Views
        mTripRecyclerView = fragmentView.findViewById(R.id.trip_list);
        // The zero-state layout and button are locals because later code reaches them through
        // getView() or the click listener.
        LinearLayout mTripZeroLayout = fragmentView.findViewById(R.id.trip_zero_state_layout);
        FloatingActionButton mFabBluetooth = fragmentView.findViewById(R.id.fab_bluetooth);

        // Listeners of Bluetooth Button
        mFabBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment so that the result returns to this fragment's
                // onActivityResult under RC_CONNECT_OBD.
                startActivityForResult(new Intent(v.getContext(), BluetoothDeviceActivity.class),
                        RC_CONNECT_OBD);
            }
        });

        // Check if Trips Exist for this User
        boolean isTrips = sessionManager.getKeyIsTrips();

        // The session flag, not a database count, decides between the list and the zero state.
        if (isTrips) {
            mTripZeroLayout.setVisibility(View.GONE);
            mTripRecyclerView.setVisibility(View.VISIBLE);
            // Fetch Trips from database
            if (mFetchTripsTask == null) {
                mFetchTripsTask = new FetchTripsTask(mTripRecyclerView);
                mFetchTripsTask.execute();
            }
        } else {
            mTripRecyclerView.setVisibility(View.GONE);
            mTripZeroLayout.setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume.
        GlobalApplication.getSingleton().trackScreenView(TripFragment.class.getSimpleName());
    }

    @Override
    public void onFragmentVisibleInteraction() {
        // Not implemented
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_CONNECT_OBD) {
            // Bluetooth Activity Callback
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, which is treated as no car chosen. data is used
                // without a null check under RESULT_OK.
                Integer garageId = data.getIntExtra(getString(R.string.key_garage_id), 0);

                if (garageId != 0) {
                    // Update Live Car
                    Intent intent = new Intent(getString(R.string.key_update_live_car));
                    intent.putExtra(getString(R.string.key_garage_id), garageId);
                    // Only broadcasts the chosen garage id; this fragment does not receive
                    // key_update_live_car itself.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register Local Broadcast Receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mUpdateTripReceiver, new IntentFilter(getString(R.string.key_update_trip)));

        // The listener is passed to the trip adapter so that taps on a trip reach the host; a host
        // without it fails at attach time.
        if (context instanceof OnTripFragmentInteractionListener) {
            mTripListener = (OnTripFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnTripFragmentInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTripListener = null;
        // Unregisters the receiver registered in onAttach, so update broadcasts stop calling
        // getView on a detached fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUpdateTripReceiver);
        if (mFetchTripsTask != null) {
            // Interrupts the fetch; a cancelled task skips onPostExecute, so the adapter is not
            // set after detach. The field is cleared here instead, so a new view fetches again.
            mFetchTripsTask.cancel(true);
            mFetchTripsTask = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnTripFragmentInteractionListener {

        // Select Trip Interaction
        void onTripSelectInteraction(Integer tripId);

    }

    //------------------------------------------------------------------------------------
    //region Background Task

    /**
     * For fetching trips from database
     */
    private class FetchTripsTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Captured at construction and shadows the fragment's field of the same name, so the
         * adapter goes to the view this task was started for.
         */
        private RecyclerView mTripRecyclerView;

        FetchTripsTask(RecyclerView recyclerView) {
            mTripRecyclerView = recyclerView;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Fetch Trip Data
            mTripContractList = dataProvider.readFiveLatestTripRecords();
            // Timestamp Manipulation
            Calendar calendar = Calendar.getInstance();
            // Parses stored start dates, which are expected to include milliseconds and a zone
            // offset, and converts them to the device's zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());
            int tripCount = mTripContractList.size();
            // Fresh lists on each run keep a refetch from appending to the previous labels and
            // addresses.
            mAddressContractList = new ArrayList<>();
            mDateLabels = new ArrayList<>();
            mTimeLabels = new ArrayList<>();
            for (int count = 0; count < tripCount; count++) {
                TripContract currentTrip = mTripContractList.get(count);
                // Fetch Address Details
                mAddressContractList.add(dataProvider.readAddressRecord(currentTrip.getId()));
                // Build two-digit date and time labels
                try {
                    // On a ParseException only the stack trace is printed, and no date or time
                    // label is added for that trip.
                    calendar.setTime(formatter.parse(currentTrip.getStartDate()));
                    String date = String.valueOf(calendar.get(Calendar.DATE));
                    // Pads one-digit values with a leading zero. Day and month start at 1, so
                    // their patterns omit 0, while minutes and hours include it. A trip at 9:05 on
                    // day 3 of month 11 gives "03/11" and "09:05".
                    date = date.matches("1|2|3|4|5|6|7|8|9") ? "0".concat(date) : date;
                    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    month = month.matches("1|2|3|4|5|6|7|8|9") ? "0".concat(month) : month;
                    String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
                    minutes = minutes.matches("0|1|2|3|4|5|6|7|8|9") ? "0".concat(minutes) : minutes;
                    String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    hours = hours.matches("0|1|2|3|4|5|6|7|8|9") ? "0".concat(hours) : hours;
                    // Labels come out as day/month and hour:minute.
                    mDateLabels.add(String.format(Locale.getDefault(), "%s%s%s", date, "/", month));
                    mTimeLabels.add(String.format(Locale.getDefault(), "%s%s%s", hours, ":", minutes));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
            // Build chart entries only when at least three trips exist
            if (tripCount >= 3) {
                // With fewer than three trips this block is skipped, and the adapter receives the
                // chart lists unchanged.
                mScoreChartEntry = new ArrayList<>();
                mEconomyChartEntry = new ArrayList<>();
                mSpeedChartEntry = new ArrayList<>();
                for (int count = 0; count < tripCount; count++) {
                    // Walks the list from its end, so x index 0 is the last trip returned. With
                    // five trips, count 0 reads element 4 and count 4 reads element 0. Each entry
                    // carries its trip id as data.
                    TripContract currentTrip = mTripContractList.get(tripCount - 1 - count);
                    // intValue drops the fraction of the score before it is plotted, so 87.6
                    // becomes 87; economy and speed keep their fractions.
                    mScoreChartEntry.add(new Entry(currentTrip.getDrivingScore().intValue(), count,
                            currentTrip.getId()));
                    mEconomyChartEntry.add(new Entry(currentTrip.getFuelEconomy().floatValue(), count,
                            currentTrip.getId()));
                    mSpeedChartEntry.add(new Entry(currentTrip.getAverageSpeed().floatValue(), count,
                            currentTrip.getId()));
                }
            }
            return tripCount;
        }

        @Override
        protected void onPostExecute(Integer tripCount) {
            // mTripListener goes to the adapter so that selecting a trip reaches the host
            // activity.
            TripRecyclerViewAdapter mTripAdapter = new TripRecyclerViewAdapter(getContext(), mTripContractList,
                    mAddressContractList, mDateLabels, mTimeLabels, mScoreChartEntry, mEconomyChartEntry,
                    mSpeedChartEntry, mTripListener);
            mTripRecyclerView.setAdapter(mTripAdapter);
            // Clearing the field lets the next update broadcast or a new view start another fetch.
            mFetchTripsTask = null;
        }
    }

    //endregion
}
