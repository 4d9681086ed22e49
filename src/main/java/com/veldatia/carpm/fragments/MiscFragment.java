/*
 * Shows unresolved vehicle faults as notifications in a card, alongside cards that open FAQ,
 * scanner purchase, scanner installation, dialer and email screens. displayFaults reads unresolved
 * faults from DataProvider and splits them into faults that already have a stored notification and
 * faults that do not. If every fault is already stored, it fills the list directly; otherwise it
 * hands both groups to FetchFaultDataTask, which requests details for the new codes over Retrofit,
 * stores them and then fills the list. Whenever the list is filled, a local broadcast carries the
 * notification count for a badge. The receiver registered in onAttach reruns displayFaults, and
 * onDetach unregisters it and cancels a running fetch.
 */
package com.veldatia.carpm.fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.veldatia.carpm.FragmentVisibleInterface;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.NotificationRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.fault.FaultResponse;
import com.veldatia.carpm.apiCalls.fault.FaultService;
import com.veldatia.carpm.apiCalls.fault.ShowDtc;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.BuyScannerActivity;
import com.veldatia.carpm.pages.FaqActivity;
import com.veldatia.carpm.pages.InstallScannerActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Combines notifications, FAQ, scanner and contact options
 */
public class MiscFragment extends Fragment implements FragmentVisibleInterface,
        View.OnClickListener {

    /**
     * Created in onCreate and shared with FetchFaultDataTask, which reads and writes notifications
     * through it on a background thread.
     */
    private DataProvider dataProvider;
    private CardView mNotificationCard;
    private RecyclerView mNotificationRecyclerView;
    /**
     * Set when displayFaults starts a fetch and cleared in onPostExecute; onDetach cancels it if
     * it is still set.
     */
    private FetchFaultDataTask mFetchFaultDataTask;
    private SessionManager sessionManager;

    //------------------------------------------------------------------------------------
    //region Broadcast Receivers

    public BroadcastReceiver mDisplayFaultsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reruns the whole read-and-split, so the card always reflects the unresolved faults
            // currently in the database.
            displayFaults();
        }
    };

    //endregion

    private OnMiscFragmentInteractionListener mListener;

    public MiscFragment() {
        // Required empty public constructor
    }

    public static MiscFragment newInstance() {
        return new MiscFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dataProvider and sessionManager must exist before onCreateView, because displayFaults is
        // called from there and the fetch task uses both.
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
        View fragmentView = inflater.inflate(R.layout.fragment_misc, container, false);

        // Initialize Views
        mNotificationCard = fragmentView.findViewById(R.id.card_notification);
        // The remaining cards are kept as locals because onClick tells them apart only by view id.
        CardView mFaqCard = fragmentView.findViewById(R.id.card_faqs);
        CardView mBuyScannerCard = fragmentView.findViewById(R.id.card_buy_scanner);
        CardView mInstallScannerCard = fragmentView.findViewById(R.id.card_install_scanner);
        CardView mCallUsCard = fragmentView.findViewById(R.id.card_call_us);
        CardView mSendFeedbackCard = fragmentView.findViewById(R.id.card_send_feedback);
        mNotificationRecyclerView = fragmentView.findViewById(R.id.notification_list);

        // Set Listeners
        mFaqCard.setOnClickListener(this);
        mBuyScannerCard.setOnClickListener(this);
        mInstallScannerCard.setOnClickListener(this);
        mCallUsCard.setOnClickListener(this);
        mSendFeedbackCard.setOnClickListener(this);

        // Display Notifications
        displayFaults();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on first creation.
        GlobalApplication.getSingleton().trackScreenView(MiscFragment.class.getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Register Local Broadcast Receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                mDisplayFaultsReceiver, new IntentFilter(getString(R.string.key_display_fc_not)));

        // The listener is passed to each notification adapter so that taps on a notification reach
        // the host activity; a host without it fails at attach time.
        if (context instanceof OnMiscFragmentInteractionListener) {
            mListener = (OnMiscFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the same receiver instance that onAttach registered, so later display
        // broadcasts stop reaching this fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDisplayFaultsReceiver);
        mListener = null;
        if (mFetchFaultDataTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter and
            // badge are not updated after detach.
            mFetchFaultDataTask.cancel(true);
        }
    }

    @Override
    public void onFragmentVisibleInteraction() {
        // Not Implemented
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.card_faqs:
                // Open FAQ Activity
                startActivity(new Intent(v.getContext(), FaqActivity.class));
                break;
            case R.id.card_buy_scanner:
                // Open Order Activity
                startActivity(new Intent(v.getContext(), BuyScannerActivity.class));
                break;
            case R.id.card_install_scanner:
                // Open Installation Instruction Activity
                startActivity(new Intent(v.getContext(), InstallScannerActivity.class));
                break;
            case R.id.card_call_us:
                // Call Customer Care
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                callIntent.setData(Uri.parse("tel:+15555550100"));
                startActivity(callIntent);
                break;
            case R.id.card_send_feedback:
                // Email Feedback To Customer Care
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK");
                try {
                    // Without a matching app, startActivity throws ActivityNotFoundException,
                    // which is caught to show a toast instead of crashing.
                    startActivity(Intent.createChooser(emailIntent, "Send Mail"));
                } catch (ActivityNotFoundException ae) {
                    ae.printStackTrace();
                    Toast.makeText(v.getContext(), R.string.text_no_email_client, Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    //------------------------------------------------------------------------------------
    //region Helper Methods

    /**
     * Display Unresolved Faults
     */
    public void displayFaults() {

        // The returned list is used without a null check, so the provider is expected to return an
        // empty list when there are no unresolved faults.
        List<FaultContract> faults = dataProvider.readUnresolvedFaults();

        // No faults hides the card and sends no badge broadcast, so the badge keeps its last
        // count.
        if (faults.isEmpty()) {
            // All Faults Solved
            mNotificationCard.setVisibility(View.GONE);
        } else {
            // Create a new list of faults that have not yet been fetched
            List<NotificationContract> localNotifications = new ArrayList<>();
            List<String> carNameList = new ArrayList<>();
            List<FaultContract> newFaults = new ArrayList<>();

            for (FaultContract fault : faults) {
                // A fault code with no stored notification has never been fetched and goes to the
                // network request.
                NotificationContract notification = dataProvider.readNotificationValue(fault.getCode());
                if (notification == null) {
                    newFaults.add(fault);
                } else {
                    // Fault Already In Database
                    localNotifications.add(notification);
                    // One car name is added for each stored notification, so carNameList and
                    // localNotifications match index by index.
                    carNameList.add(dataProvider.readCarNameWithLicense(notification.getGarageId()));
                }
            }

            if (localNotifications.isEmpty() && newFaults.isEmpty()) {
                // All Faults Solved
                mNotificationCard.setVisibility(View.GONE);
            } else if (!localNotifications.isEmpty() && newFaults.isEmpty()) {
                // Display Stored Notification
                mNotificationCard.setVisibility(View.VISIBLE);
                // Every unresolved fault already has a stored notification, so the list is filled
                // without a network request.
                NotificationRecyclerViewAdapter notificationAdapter =
                        new NotificationRecyclerViewAdapter(getContext(), mListener, localNotifications, carNameList);
                mNotificationRecyclerView.setAdapter(notificationAdapter);

                // Update Notification Badge
                Intent badgeIntent = new Intent(getString(R.string.key_display_badge));
                // Useful Extra - size of notification stored locally
                badgeIntent.putExtra(getString(R.string.key_badge_count), localNotifications.size());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(badgeIntent);
            } else {
                // Not All Faults Fetched, Fetch Remaining
                mNotificationCard.setVisibility(View.GONE);
                // The lists are passed by reference and the task appends fetched items to them.
                // Example: with two stored faults and one new fault, the task starts with two
                // notifications, and a successful request brings the list and the badge to three.
                mFetchFaultDataTask = new FetchFaultDataTask(localNotifications, newFaults, carNameList);
                mFetchFaultDataTask.execute();
            }
        }
    }

    //endregion

    /**
     * Fetch Faults
     */
    private class FetchFaultDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts with the stored notifications; doInBackground appends each fetched one.
         */
        private List<NotificationContract> mNotificationsList;
        /**
         * Faults that have no stored notification; their codes form the request.
         */
        private List<FaultContract> mFaults;
        /**
         * Starts with names for stored notifications; doInBackground appends the name of each
         * fetched notification's car along with the notification, so the lists stay aligned.
         */
        private List<String> mCarNameList;

        /**
         * Keeps references to the caller's lists rather than copies, so appends made in the
         * background are the data shown in onPostExecute.
         */
        FetchFaultDataTask(List<NotificationContract> notifications, List<FaultContract> faults,
                           List<String> carNameList) {
            this.mNotificationsList = notifications;
            this.mFaults = faults;
            this.mCarNameList = carNameList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Format Timestamp
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            // Produces a timestamp with milliseconds and zone offset in the device's zone; it is
            // used for each new notification's creation time.
            formatter.setTimeZone(TimeZone.getDefault());

            HashMap<String, Integer> faultGarageIdMap = new HashMap<>();
            List<String> codeList = new ArrayList<>();
            for (FaultContract fault : mFaults) {
                // Codes are sent in lower case but mapped in upper case, and response codes are
                // upper-cased before lookup, so the server's casing does not matter. A duplicate
                // code keeps the garage id of the last fault that has it.
                codeList.add(fault.getCode().toLowerCase());
                faultGarageIdMap.put(fault.getCode().toUpperCase(), fault.getGarageId());
            }
            // Retrieve Faults Info
            FaultService faultService = RetrofitService.createService(
                    FaultService.class, sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<FaultResponse> call = faultService.getFaultInfo(codeList,
                    sessionManager.getKeyUserCarModelId());
            Response<FaultResponse> response = null;
            try {
                // execute runs the call synchronously, which is allowed here because
                // doInBackground runs off the UI thread.
                response = call.execute();
            } catch (IOException e) {
                // Catch Blank
            }
            // On an IOException or a non-success response, nothing is added, and onPostExecute
            // still shows the stored notifications that were passed in.
            if (response != null && response.isSuccessful()) {
                List<ShowDtc> dtcList = response.body().getShowDtcs();
                for (ShowDtc dtc : dtcList) {
                    // Create new Notification
                    NotificationContract notification = new NotificationContract();
                    notification.setType(2);
                    notification.setName(dtc.getDtc().toUpperCase());
                    notification.setMeaning(dtc.getMeaning());
                    notification.setDescription(dtc.getDescription());
                    notification.setCreatedAt(formatter.format(new Date()));
                    // A response code that matches no requested fault gets a null garage id.
                    notification.setGarageId(faultGarageIdMap.get(dtc.getDtc().toUpperCase()));
                    // Persist Notification In Database
                    dataProvider.storeNotification(notification);
                    mNotificationsList.add(notification);
                    mCarNameList.add(dataProvider.readCarNameWithLicense(notification.getGarageId()));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Display Notification
            mNotificationCard.setVisibility(View.VISIBLE);
            NotificationRecyclerViewAdapter notificationAdapter =
                    new NotificationRecyclerViewAdapter(getContext(), mListener, mNotificationsList, mCarNameList);
            mNotificationRecyclerView.setAdapter(notificationAdapter);
            // Update Notification Badge
            Intent badgeIntent = new Intent(getString(R.string.key_display_badge));
            // Useful Extra - number of notifications displayed
            badgeIntent.putExtra(getString(R.string.key_badge_count), mNotificationsList.size());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(badgeIntent);

            // Clearing the field marks that no fetch is running.
            mFetchFaultDataTask = null;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMiscFragmentInteractionListener {

        // Select Notification
        void onNotificationSelectInteraction(Integer id);

    }

}
