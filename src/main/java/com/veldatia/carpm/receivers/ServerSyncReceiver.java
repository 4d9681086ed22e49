/*
 * On a connectivity-change broadcast that reports a Wi-Fi network, the receiver starts a
 * background task that uploads each trip returned by readUnsyncedTrips, along with the records
 * stored between that trip's start and end dates. For each trip, locations, primary readings in
 * batches of 50, iota and zeta readings and fault codes are posted with synchronous Retrofit
 * calls, and each accepted batch is marked synced in the DataProvider. A failure in any of those
 * steps clears a per-trip flag that keeps the trip record itself from being posted; alpha, beta
 * and kappa readings are posted afterwards either way and never touch the flag. A static
 * firstConnect flag, shared by the receiver and its task, stops a second Wi-Fi broadcast from
 * starting another upload until the network drops or the running task ends.
 */
package com.veldatia.carpm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.veldatia.carpm.apiCalls.alphaReadings.AlphaReadingService;
import com.veldatia.carpm.apiCalls.alphaReadings.PostAlphaReadings;
import com.veldatia.carpm.apiCalls.betaReadings.BetaReadingService;
import com.veldatia.carpm.apiCalls.betaReadings.PostBetaReadings;
import com.veldatia.carpm.apiCalls.fault.FaultService;
import com.veldatia.carpm.apiCalls.fault.PostFaultCode;
import com.veldatia.carpm.apiCalls.fault.PostFaultResponse;
import com.veldatia.carpm.apiCalls.iotaReadings.IotaReadingService;
import com.veldatia.carpm.apiCalls.iotaReadings.PostIotaReadings;
import com.veldatia.carpm.apiCalls.kappaReadings.KappaReadingService;
import com.veldatia.carpm.apiCalls.kappaReadings.PostKappaReadings;
import com.veldatia.carpm.apiCalls.location.LocationService;
import com.veldatia.carpm.apiCalls.location.PostLocation;
import com.veldatia.carpm.apiCalls.primaryReadings.PostPrimaryReading;
import com.veldatia.carpm.apiCalls.primaryReadings.PrimaryReadingService;
import com.veldatia.carpm.apiCalls.primaryReadings.RestReadingResponse;
import com.veldatia.carpm.apiCalls.primaryReadings.Statu;
import com.veldatia.carpm.apiCalls.trip.PostTrip;
import com.veldatia.carpm.apiCalls.trip.TripService;
import com.veldatia.carpm.apiCalls.zetaReadings.PostZetaReading;
import com.veldatia.carpm.apiCalls.zetaReadings.ZetaReadingService;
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
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ServerSyncReceiver extends BroadcastReceiver {

    /**
     * Static, so every instance of this receiver and the task read the same value; true means an
     * upload may start. It turns false when a task is launched and back to true when the active
     * network becomes null or the task finishes.
     */
    private static boolean firstConnect = true;
    /**
     * Assigned on each broadcast and read later by UploadTask on its worker thread, so they must
     * be set before the task is executed.
     */
    private DataProvider dataProvider;
    private SessionManager sessionManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before the action check, so they are refreshed even for broadcasts that go on to be
        // ignored.
        dataProvider = DataProvider.getInstance(context);
        sessionManager = new SessionManager(context);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; the null branch below treats that as a
        // disconnect.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Only the connectivity-change action is handled; any other action leaves firstConnect
        // unchanged and starts nothing.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            if (networkInfo != null) {
                // A mobile-data connection neither uploads nor resets the flag. Example: Wi-Fi
                // connects with firstConnect true, so it becomes false and one task starts; a
                // repeated Wi-Fi broadcast while the task runs finds false and is ignored.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && firstConnect) {
                    firstConnect = false;
                    new UploadTask().execute();
                }
            } else {
                // Losing the network re-arms the flag so the next Wi-Fi connection can trigger a
                // fresh upload.
                firstConnect = true;
            }
        }
    }

    /**
     * Runs every request on the AsyncTask worker thread, which is what allows the blocking
     * call.execute() calls below; it takes no input and returns no result.
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Read once per run and passed to every service created below, so all requests in the
            // run share the same credentials.
            String email = sessionManager.getKeyEmail();
            String authToken = sessionManager.getKeyAuthToken();

            // Trips are handled one after another in the order the provider returns them, each
            // with its own requests.
            List<TripContract> tripContractList = dataProvider.readUnsyncedTrips();

            for (TripContract tripContract : tripContractList) {

                // Starts true for each trip; an IOException or a non-success status in the
                // location, primary, iota, zeta or fault steps sets it false, which skips posting
                // the trip. A 422 on primary readings does not clear it.
                boolean isAllSynced = true;
                String startDate = tripContract.getStartDate();
                String endDate = tripContract.getEndDate();
                // Child records are selected by the trip's start and end date strings, not by a
                // trip key.
                List<LocationContract> unsyncedLocations = dataProvider.readUnsyncedLocationsOfTrip(
                        startDate, endDate);

                if (!unsyncedLocations.isEmpty()) {

                    // convert list to post object
                    PostLocation postLocation = new PostLocation();
                    // All unsynced locations of the trip go in one request, with no batching.
                    postLocation.setLocationContractList(unsyncedLocations);

                    // create retrofit service
                    LocationService locationService = RetrofitService.createService(
                            LocationService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = locationService.postSmartLocations(postLocation);

                    // Stays null when execute throws, so the null check below skips both the sync
                    // marking and the else branch; the catch has already cleared the flag.
                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        isAllSynced = false;
                    }

                    if (response != null) {

                        if (response.isSuccessful()) {
                            // Rows are marked synced only after the server accepts them; on any
                            // failure they stay unsynced and are read and sent again on a later
                            // run.
                            dataProvider.syncLocations(unsyncedLocations);
                        } else {
                            isAllSynced = false;
                        }
                    }
                }

                List<PrimaryReadingsContract> unsyncedPrimaryReadings =
                        dataProvider.readUnsyncedPrimaryReadingsOfTrip(startDate, endDate);

                if (!unsyncedPrimaryReadings.isEmpty()) {

                    // Example: 120 readings give batches of indices 0-49, 50-99 and 100-119, so
                    // three requests are made.
                    int chunk = 50; // chunk size
                    PrimaryReadingService primaryReadingService = RetrofitService.createService(
                            PrimaryReadingService.class, email, authToken);

                    int readingSize = unsyncedPrimaryReadings.size();
                    List<List<PrimaryReadingsContract>> unsyncedReadings = new ArrayList<>();
                    List<PrimaryReadingsContract> tempReadings;

                    // Builds every batch before any request is sent; the inner loop stops at
                    // readingSize, so the last batch may be shorter than chunk.
                    for (int i = 0; i < readingSize; i += chunk) {
                        tempReadings = new ArrayList<>();
                        //chunk size or end
                        for (int j = i; j < i + chunk && j < readingSize; j++) {
                            tempReadings.add(unsyncedPrimaryReadings.get(j));
                        }
                        unsyncedReadings.add(tempReadings);
                    }

                    // Each batch is posted on its own; a failed batch does not stop the following
                    // ones, and batches already marked synced stay synced even if the trip is
                    // later held back.
                    for (List<PrimaryReadingsContract> unsyncedReading : unsyncedReadings) {
                        PostPrimaryReading postPrimaryReading = new PostPrimaryReading();
                        postPrimaryReading.setPrimaryReadingsContracts(unsyncedReading);
                        Call<RestReadingResponse> call = primaryReadingService.postPrimaryReadings(
                                postPrimaryReading);

                        Response<RestReadingResponse> response = null;

                        try {
                            response = call.execute();
                        } catch (IOException e) {
                            isAllSynced = false;
                        }

                        if (response != null) {

                            if (response.isSuccessful()) {
                                dataProvider.syncPrimaryReadings(unsyncedReading);
                            } else if (response.code() == 422) {
                                RestReadingResponse restReadingResponse = new Gson().fromJson(
                                        response.errorBody().charStream(), RestReadingResponse.class);
                                List<Statu> status = restReadingResponse.getStatus();
                                for (Statu statu : status) {
                                    Integer readingId = statu.getClientReadingId();
                                    if (statu.getReadingStatus() == 1) {
                                        dataProvider.syncPrimaryReading(readingId);
                                    } else {
                                        com.veldatia.carpm.apiCalls.primaryReadings.Error error = statu.getError();
                                        // The catch covers a status with no error object or no
                                        // clientCreatedAt list; such readings are left as they
                                        // are.
                                        try {
                                            String clientCreatedAt = error.getClientCreatedAt().get(0);
                                            if (clientCreatedAt.equals("0")) {
                                                dataProvider.deletePrimaryReading(readingId);
                                            }
                                        } catch (NullPointerException exception) {
                                            // do nothing
                                        }
                                    }
                                }
                            } else {
                                // Any other failing status, for example 500, leaves the whole
                                // batch unsynced and holds the trip back.
                                isAllSynced = false;
                            }
                        }
                    }
                }

                List<IotaReadingsContract> unsyncedIotaReadings =
                        dataProvider.readUnsyncedIotaReadingsOfTrip(startDate, endDate);

                if (!unsyncedIotaReadings.isEmpty()) {

                    // convert list to post object
                    PostIotaReadings postIotaReadings = new PostIotaReadings();
                    // Same single-request pattern as the locations step: one post for all of the
                    // trip's iota readings, marked synced only on success.
                    postIotaReadings.setIotaReadingsContracts(unsyncedIotaReadings);

                    // create retrofit service
                    IotaReadingService iotaReadingService = RetrofitService.createService(
                            IotaReadingService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = iotaReadingService.postIotaReadings(postIotaReadings);

                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        isAllSynced = false;
                    }

                    if (response != null) {

                        if (response.isSuccessful()) {
                            dataProvider.syncIotaReadings(unsyncedIotaReadings);
                        } else {
                            isAllSynced = false;
                        }
                    }
                }

                List<ZetaReadingsContract> unsyncedZetaReadings =
                        dataProvider.readUnsyncedZetaReadingsOfTrip(startDate, endDate);

                if (!unsyncedZetaReadings.isEmpty()) {

                    // convert list to post object
                    PostZetaReading postZetaReading = new PostZetaReading();
                    // Zeta readings follow the same single-request pattern as locations and iota
                    // readings.
                    postZetaReading.setZetaReadingsContracts(unsyncedZetaReadings);

                    // create retrofit service
                    ZetaReadingService zetaReadingService = RetrofitService.createService(
                            ZetaReadingService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = zetaReadingService.postZetaReadings(postZetaReading);

                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        isAllSynced = false;
                    }

                    if (response != null) {

                        if (response.isSuccessful()) {
                            dataProvider.syncZetaReadings(unsyncedZetaReadings);
                        } else {
                            isAllSynced = false;
                        }
                    }
                }

                // Faults of the trip are read whatever their sync state; the loop below picks what
                // each one needs from its sync and resolved fields.
                List<FaultContract> faultContractList =
                        dataProvider.readFaultsOfTrip(startDate, endDate);

                if (!faultContractList.isEmpty()) {

                    // create retrofit service
                    FaultService faultService = RetrofitService.createService(
                            FaultService.class, email, authToken);


                    for (FaultContract faultContract : faultContractList) {
                        // Sync 0 means the fault has never been posted, so it is created on the
                        // server. Example: sync 0 with clientIsResolved 1 is posted, marked synced
                        // and also marked server-resolved locally with no separate update call.
                        if (faultContract.getSync() == 0) {
                            PostFaultCode postFaultCode = new PostFaultCode();
                            postFaultCode.setFaultContract(faultContract);
                            Call<PostFaultResponse> call = faultService.postFaultCode(postFaultCode);
                            Response<PostFaultResponse> response = null;

                            try {
                                response = call.execute();
                            } catch (IOException e) {
                                isAllSynced = false;
                            }

                            if (response != null) {

                                if (response.isSuccessful()) {
                                    PostFaultResponse body = response.body();
                                    // The backend id from the reply is stored on the contract
                                    // before syncFaultCode, because the later update branch
                                    // addresses the fault by that id.
                                    faultContract.setBackendId(body.getId());
                                    dataProvider.syncFaultCode(faultContract);
                                    if (faultContract.getClientIsResolved() == 1) {
                                        dataProvider.resolveServerFaultCode(faultContract);
                                    }
                                } else {
                                    isAllSynced = false;
                                }
                            }
                        } else if (faultContract.getClientIsResolved() == 1 &&
                                faultContract.getServerIsResolved() == 0) {

                            // An already-posted fault resolved on the client but not on the server
                            // is sent as an update to its backend id. Example: sync 1,
                            // clientIsResolved 1, serverIsResolved 0 is updated; sync 1 with
                            // clientIsResolved 0 is skipped.
                            PostFaultCode postFaultCode = new PostFaultCode();
                            postFaultCode.setFaultContract(faultContract);
                            Call<Void> call = faultService.updateFaultCode(faultContract.getBackendId(),
                                    postFaultCode);
                            Response<Void> response = null;

                            try {
                                response = call.execute();
                            } catch (IOException e) {
                                isAllSynced = false;
                            }

                            if (response != null) {
                                if (response.isSuccessful()) {
                                    dataProvider.resolveServerFaultCode(faultContract);
                                } else {
                                    isAllSynced = false;
                                }
                            }
                        }
                    }
                }

                // if no other error sync this trip
                if (isAllSynced) {

                    // Reached only when every step above succeeded or had nothing to send;
                    // otherwise the trip stays unsynced and is processed again on a later run.
                    TripService tripService = RetrofitService.createService(
                            TripService.class, email, authToken);

                    PostTrip postTrip = new PostTrip();
                    postTrip.setTripContract(tripContract);
                    Call<Void> call = tripService.postTrip(postTrip);

                    Response<Void> sync = null;

                    try {
                        // A failed trip post is ignored here; the trip simply stays unsynced.
                        sync = call.execute();
                    } catch (IOException e) {
                        // do nothing
                    }

                    if (sync != null && sync.isSuccessful()) {
                        dataProvider.syncTrip(tripContract);
                    }
                }

                // Alpha, beta and kappa readings are posted after the trip step whether or not the
                // trip was posted, and their failures are silent: the rows stay unsynced and the
                // flag is left unchanged.
                List<AlphaReadingsContract> alphaReadingsContracts =
                        dataProvider.readUnsyncedAlphaReadingsOfTrip(startDate, endDate);

                if (!alphaReadingsContracts.isEmpty()) {

                    // convert list to post object
                    PostAlphaReadings postAlphaReadings = new PostAlphaReadings();
                    postAlphaReadings.setAlphaReadingsContracts(alphaReadingsContracts);

                    // create retrofit service
                    AlphaReadingService alphaReadingService = RetrofitService.createService(
                            AlphaReadingService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = alphaReadingService.postAlphaReadings(postAlphaReadings);

                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        // do nothing
                    }

                    if (response != null && response.isSuccessful()) {
                        dataProvider.syncAlphaReadings(alphaReadingsContracts);
                    }
                }

                List<BetaReadingsContract> betaReadingsContracts =
                        dataProvider.readUnsyncedBetaReadingsOfTrip(startDate, endDate);

                if (!betaReadingsContracts.isEmpty()) {

                    // convert list to post object
                    PostBetaReadings postBetaReadings = new PostBetaReadings();
                    // Beta readings use the same unflagged single-request pattern as alpha
                    // readings.
                    postBetaReadings.setBetaReadingsContracts(betaReadingsContracts);

                    // create retrofit service
                    BetaReadingService betaReadingService = RetrofitService.createService(
                            BetaReadingService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = betaReadingService.postBetaReadings(postBetaReadings);

                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        // do nothing
                    }

                    if (response != null && response.isSuccessful()) {
                        dataProvider.syncBetaReadings(betaReadingsContracts);
                    }
                }

                List<KappaReadingsContract> kappaReadingsContracts =
                        dataProvider.readUnsyncedKappaReadingsOfTrip(startDate, endDate);

                if (!kappaReadingsContracts.isEmpty()) {

                    // convert list to post object
                    PostKappaReadings postKappaReadings = new PostKappaReadings();
                    // Kappa readings use the same unflagged single-request pattern, the last
                    // upload for each trip.
                    postKappaReadings.setKappaReadingsContracts(kappaReadingsContracts);

                    // create retrofit service
                    KappaReadingService kappaReadingService = RetrofitService.createService(
                            KappaReadingService.class, email, authToken);

                    // synchronous call to post server
                    Call<Void> call = kappaReadingService.postKappaReadings(postKappaReadings);

                    Response<Void> response = null;

                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        // do nothing
                    }

                    if (response != null && response.isSuccessful()) {
                        dataProvider.syncKappaReadings(kappaReadingsContracts);
                    }
                }
            }

            // Reset only after every trip has been handled, so the next Wi-Fi broadcast can start
            // another run.
            firstConnect = true;

            // AsyncTask with a Void result requires returning null.
            return null;
        }
    }
}
