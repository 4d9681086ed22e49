/*
 * Runs the app's background jobs under Google Play services' GcmNetworkManager: initialization
 * schedules a daily periodic sync, and onRunTask picks a job by task tag. The main job walks every
 * unsynced trip in the local DataProvider, posting its locations, primary readings, iota and zeta
 * readings and faults, then the trip itself only if all of those succeeded, followed by alpha,
 * beta and kappa readings that never affect the trip. Rows are marked synced only after a
 * successful reply, and the provider's delete of synced rows runs once all trips are done. The
 * other jobs download coefficients, car models and companies, or a best trip record, into the
 * DataProvider. Every request is built through RetrofitService with the email and auth token read
 * from SessionManager.
 */
package com.veldatia.carpm.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.gson.Gson;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.alphaReadings.AlphaReadingService;
import com.veldatia.carpm.apiCalls.alphaReadings.PostAlphaReadings;
import com.veldatia.carpm.apiCalls.betaReadings.BetaReadingService;
import com.veldatia.carpm.apiCalls.betaReadings.PostBetaReadings;
import com.veldatia.carpm.apiCalls.btr.BtrResponse;
import com.veldatia.carpm.apiCalls.btr.BtrService;
import com.veldatia.carpm.apiCalls.coefficients.BehaviourResponse;
import com.veldatia.carpm.apiCalls.coefficients.CoefficientService;
import com.veldatia.carpm.apiCalls.coefficients.PredictionResponse;
import com.veldatia.carpm.apiCalls.fault.FaultService;
import com.veldatia.carpm.apiCalls.fault.PostFaultCode;
import com.veldatia.carpm.apiCalls.fault.PostFaultResponse;
import com.veldatia.carpm.apiCalls.garage.CarCompanies;
import com.veldatia.carpm.apiCalls.garage.CarModel;
import com.veldatia.carpm.apiCalls.garage.CarModelResponse;
import com.veldatia.carpm.apiCalls.garage.GarageService;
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
import com.veldatia.carpm.dataContracts.BehaviourContract;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.BtrContract;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.PredictionContract;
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

/**
 * Each job makes blocking Retrofit execute calls one after another, so onRunTask returns only
 * after every request of that job has finished.
 */
public class UpdateDataTaskService extends GcmTaskService {


    /**
     * Registers the recurring sync when the service initializes; the task is persisted, needs a
     * connected network and ignores the charging state.
     */
    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
        GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(getApplicationContext());
        // The period is in seconds: 1 * 24 * 60 * 60 = 86400, so the sync recurs about once a day.
        long period = 1 * 24 * 60 * 60;
        PeriodicTask serverSyncPeriodicTask = new PeriodicTask.Builder()
                .setService(UpdateDataTaskService.class)
                .setTag(GlobalStaticKeys.TASK_TAG_SYNC_PERIODIC)
                .setPeriod(period)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();
        gcmNetworkManager.schedule(serverSyncPeriodicTask);
    }

    /**
     * Routes by tag: the one-off and periodic sync tags run the same full upload, and a tag
     * matching no case does nothing. The result is RESULT_SUCCESS whatever happened inside the
     * job, so request failures are not reported to the network manager; unsynced data is picked up
     * on a later run instead.
     */
    @Override
    public int onRunTask(TaskParams taskParams) {
        String tasktag = taskParams.getTag();
        Bundle bundle = taskParams.getExtras();
        switch (tasktag) {
            case GlobalStaticKeys.TASK_TAG_SYNC_ONE_OFF:
                runServerSyncDataTask();
                break;
            case GlobalStaticKeys.TASK_TAG_SYNC_PERIODIC:
                runServerSyncDataTask();
                break;
            case GlobalStaticKeys.TASK_TAG_COEFFICIENTS_ONE_OFF:
                runCoefficientSyncTask();
                break;
            case GlobalStaticKeys.TASK_TAG_CAR_MODELS_ONE_OFF:
                runCarSyncTask();
                break;
            case GlobalStaticKeys.TASK_TAG_BTR_ONE_OFF:
                // The car id comes from the task extras under a key held in string resources;
                // getInt returns 0 when the key is absent, and that 0 is passed on unchanged.
                int carId = bundle.getInt(getString(R.string.key_car_model_id));
                runBtrSyncTask(carId);
                break;
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Uploads local data trip by trip. For each trip, locations, primary readings, iota and zeta
     * readings and faults are sent first; their failures clear tripSyncStatus, which decides
     * whether the trip record itself is posted. Items are marked synced only after a successful
     * response, so anything that fails stays unsynced and is read again on the next run.
     */
    private void runServerSyncDataTask() {

        final Context context = getApplicationContext();
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active connected network the whole job is skipped, including the cleanup deletes
        // at the end, because they sit inside this block.
        if (netInfo != null && netInfo.isConnected()) {
        DataProvider dataProvider = DataProvider.getInstance(context);
        // Every request below carries the same email and auth token, read once here from the
        // session.
        SessionManager sessionManager = new SessionManager(context);
        String email = sessionManager.getKeyEmail();
        String authToken = sessionManager.getKeyAuthToken();
        // Trips are read once; each is handled on its own, so a failure on one trip does not stop
        // the next one.
        final List<TripContract> tripContracts = dataProvider.readUnsyncedTrips();
        for (TripContract tripContract : tripContracts) {
            // Starts true for each trip and is only ever cleared, by a thrown IOException or an
            // unsuccessful response in the location, primary, iota, zeta or fault steps.
            boolean tripSyncStatus = true;
            String tripStartDate = tripContract.getStartDate();
            final String tripEndDate = tripContract.getEndDate();

            // Child rows are selected by the trip's start and end dates, so each query returns
            // only the rows in this trip's time range.
            List<LocationContract> locationContractList= dataProvider.readUnsyncedLocationsOfTrip(
                    tripStartDate,tripEndDate);

            if (!locationContractList.isEmpty()) {
                PostLocation postLocation = new PostLocation();
                postLocation.setLocationContractList(locationContractList);
                LocationService locationService = RetrofitService.createService(
                        LocationService.class,email,authToken);
                Call<Void> call = locationService.postSmartLocations(
                        postLocation);

                // Stays null when execute throws; the null check then skips marking, and the catch
                // block has already cleared the trip flag.
                Response<Void> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    tripSyncStatus = false;
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        // The same list that was posted is marked synced, so only rows confirmed
                        // by the server change state.
                        dataProvider.syncLocations(locationContractList);
                    } else {
                        tripSyncStatus = false;
                    }
                }
            }


            List<PrimaryReadingsContract> readingList = dataProvider
                      .readUnsyncedPrimaryReadingsOfTrip(tripStartDate,
                              tripEndDate);
            if (!readingList.isEmpty()) {
                PrimaryReadingService primaryReadingService = RetrofitService.createService(
                        PrimaryReadingService.class,email,authToken);

                // divide reading list into smaller chunks to reduce the size
                int maxListSize = 50;
                // Splits the readings into consecutive batches of at most 50, keeping their
                // original order. Example: 120 readings give i = 0, 50, 100 and batches of 50, 50
                // and 20.
                int sizeOfReadingList = readingList.size();
                List<List<PrimaryReadingsContract>> readingsToSync = new ArrayList<>();
                for (int i = 0; i < sizeOfReadingList; i += maxListSize) {
                    List<PrimaryReadingsContract> temp = new ArrayList<>();
                    for (int j = i; j < i + maxListSize && j < sizeOfReadingList; j++) {
                        temp.add(readingList.get(j));
                    }
                    readingsToSync.add(temp);
                }

                // Each batch is posted on its own; a failed batch clears the trip flag but does
                // not stop the remaining batches.
                for (List<PrimaryReadingsContract> primaryReadingsContractList : readingsToSync) {
                    PostPrimaryReading postPrimaryReading = new PostPrimaryReading();
                    postPrimaryReading.setPrimaryReadingsContracts(
                            primaryReadingsContractList);
                    Call<RestReadingResponse> call = primaryReadingService.
                            postPrimaryReadings(postPrimaryReading);

                    Response<RestReadingResponse> response = null;
                    try {
                        response = call.execute();
                    } catch (IOException e) {
                        tripSyncStatus = false;
                    }
                    if (response != null) {

                        if (response.isSuccessful()) {
                            dataProvider.syncPrimaryReadings(primaryReadingsContractList);
                        } else {

                            // A 422 reply carries a per-reading status list in its error body,
                            // which Gson parses into the same response type. This path does not
                            // clear the trip flag, so the trip can still be posted after a partial
                            // rejection.
                            if(response.code()== 422){

                                RestReadingResponse restReadingResponse = new Gson().fromJson(
                                        response.errorBody().charStream(), RestReadingResponse.class);
                                List<Statu> stats = restReadingResponse.getStatus();
                                for(Statu statu: stats){
                                    Integer clientReadingId = statu.getClientReadingId();
                                    Integer status = statu.getReadingStatus();
                                   // Status 1 marks that single reading synced by its client id;
                                   // any other status falls through to the error check.
                                   if( status==1){
                                       dataProvider.syncPrimaryReading(clientReadingId);
                                   }else{
                                        com.veldatia.carpm.apiCalls.primaryReadings.Error error = statu.getError();
                                        try {
                                            String timeStamp = error.getClientCreatedAt().get(0);
                                            /* The error object doesn't always contain the
                                            client timestamp field; accessing it then throws a
                                            NullPointerException, which is ignored.
                                             */

                                            if(timeStamp.equals("0")){
                                                // A rejected reading whose first client timestamp
                                                // entry is "0" is deleted locally instead of being
                                                // retried; other rejected readings stay unsynced.
                                                dataProvider.deletePrimaryReading(clientReadingId);
                                            }
                                        }
                                        catch(NullPointerException e){

                                        }
                                   }
                                }
                            }else{
                                // Any other unsuccessful code leaves the batch unsynced and blocks
                                // the trip post.
                                tripSyncStatus =false;
                            }
                        }

                    }
                }
            }

            List<IotaReadingsContract> iotaReadingsContracts = dataProvider.readUnsyncedIotaReadingsOfTrip(
                    tripStartDate,tripEndDate);
            // Iota readings go out in a single request with no batching, and success marks exactly
            // the posted list.
            if (!iotaReadingsContracts.isEmpty()) {
                PostIotaReadings postIotaReadings = new PostIotaReadings();
                postIotaReadings.setIotaReadingsContracts(iotaReadingsContracts);
                IotaReadingService iotaReadingService = RetrofitService.createService(
                        IotaReadingService.class,email,authToken);
                Call<Void> call = iotaReadingService.postIotaReadings(
                        postIotaReadings);

                Response<Void> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    tripSyncStatus = false;
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        dataProvider.syncIotaReadings(iotaReadingsContracts);
                    } else {
                        tripSyncStatus = false;
                    }
                }
            }

            List<ZetaReadingsContract> zetaReadingsContracts = dataProvider.
                    readUnsyncedZetaReadingsOfTrip(tripStartDate,tripEndDate);
            // Zeta readings follow the same single-request pattern as the iota readings.
            if (!zetaReadingsContracts.isEmpty()) {

                PostZetaReading postZetaReading = new PostZetaReading();
                postZetaReading.setZetaReadingsContracts(zetaReadingsContracts);
                ZetaReadingService zetaReadingService = RetrofitService.createService(
                        ZetaReadingService.class,email,authToken);
                Call<Void> call = zetaReadingService.postZetaReadings(
                        postZetaReading);

                Response<Void> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    tripSyncStatus = false;
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        dataProvider.syncZetaReadings(zetaReadingsContracts);
                    } else {
                        tripSyncStatus = false;
                    }
                }
            }



            // Unlike the other queries, this reads every fault of the trip whether synced or not,
            // so each fault is sorted by its sync flag below.
            List<FaultContract> faultContractList= dataProvider.
                    readFaultsOfTrip(tripStartDate,tripEndDate);
            if (!faultContractList.isEmpty()) {
                FaultService faultService = RetrofitService.createService(
                        FaultService.class,email,authToken);
                for(FaultContract faultContract: faultContractList){
                    // A sync value of 0 means the fault has not been posted yet, so it is created
                    // with postFaultCode.
                    if(faultContract.getSync()==0){
                        PostFaultCode postFaultCode = new PostFaultCode();
                        postFaultCode.setFaultContract(faultContract);
                        Call<PostFaultResponse> call = faultService.postFaultCode(postFaultCode);
                        Response<PostFaultResponse> response = null;
                        try {
                            response = call.execute();
                        } catch (IOException e) {
                            tripSyncStatus = false;
                        }
                        if (response != null) {
                            if (response.isSuccessful()) {

                                // The server-assigned id is stored on the contract before
                                // syncFaultCode, so a later update for this fault can address it
                                // by its backend id.
                                faultContract.setBackendId(response.body().getId());
                                dataProvider.syncFaultCode(faultContract);
                                // A fault already resolved on the client when it is first posted
                                // goes straight to resolveServerFaultCode, with no separate update
                                // request.
                                if(faultContract.getClientIsResolved()==1){
                                    dataProvider.resolveServerFaultCode(faultContract);
                                }

                            } else {
                                tripSyncStatus = false;
                            }
                        }
                    }else{
                        // A fault already on the server is sent again only when it is resolved on
                        // the client but not on the server; all other synced faults are skipped.
                        if(faultContract.getClientIsResolved()==1 &&
                                faultContract.getServerIsResolved()==0){
                            PostFaultCode postFaultCode = new PostFaultCode();
                            postFaultCode.setFaultContract(faultContract);
                            // Uses the backend id saved when the fault was first posted.
                            Call<Void> call = faultService.updateFaultCode(
                                    faultContract.getBackendId(),postFaultCode);
                            Response<Void> response = null;
                            try {
                                response = call.execute();
                            } catch (IOException e) {
                                tripSyncStatus = false;
                            }
                            if (response != null) {
                                if (response.isSuccessful()) {

                                    dataProvider.resolveServerFaultCode(faultContract);

                                } else {
                                    tripSyncStatus = false;
                                }
                            }
                        }
                    }

                }
            }




            // The trip record is posted only when every earlier step for this trip succeeded in
            // this run. A blocked or failed trip stays unsynced and is tried again on the next
            // run, together with whatever child rows are still unsynced.
            if(tripSyncStatus) {
                TripService tripService = RetrofitService.createService(
                        TripService.class,email,authToken);
                PostTrip postTrip = new PostTrip();
                postTrip.setTripContract(tripContract);
                Call<Void> tripCall = tripService.postTrip(postTrip);
                // An IOException here is ignored; tripResponse stays null and the trip simply
                // remains unsynced.
                Response<Void> tripResponse = null;
                try {
                    tripResponse = tripCall.execute();
                } catch (IOException e) {

                }
                if (tripResponse != null) {
                    if (tripResponse.isSuccessful()) {
                        dataProvider.syncTrip(tripContract);
                    }
                }
            }


            // Alpha, beta and kappa readings are sent after the trip decision and never touch
            // tripSyncStatus. Their errors are swallowed, and the rows stay unsynced for the next
            // run.
            List<AlphaReadingsContract> alphaReadingsContracts=dataProvider.
                    readUnsyncedAlphaReadingsOfTrip(tripStartDate,tripEndDate);
            if(!alphaReadingsContracts.isEmpty()){

                PostAlphaReadings postAlphaReadings= new PostAlphaReadings();
                postAlphaReadings.setAlphaReadingsContracts(alphaReadingsContracts);
                AlphaReadingService alphaReadingService = RetrofitService.createService(
                        AlphaReadingService.class,email,authToken);
                Call<Void> call = alphaReadingService.postAlphaReadings(postAlphaReadings);
                Response<Void> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                }
                if (response != null) {
                    if (response.isSuccessful()) {
                        dataProvider.syncAlphaReadings(alphaReadingsContracts);
                    }
                }
            }

            List<BetaReadingsContract> betaReadingsContracts = dataProvider.
                    readUnsyncedBetaReadingsOfTrip(tripStartDate,tripEndDate);
            // Beta readings use the same pattern: one request, marked synced only on success.
            if(!betaReadingsContracts.isEmpty()) {

                PostBetaReadings postBetaReadings = new PostBetaReadings();
                postBetaReadings.setBetaReadingsContracts(betaReadingsContracts);
                BetaReadingService betaReadingService=RetrofitService.createService(
                        BetaReadingService.class,email,authToken);
                Call<Void> call = betaReadingService.postBetaReadings(postBetaReadings);
                Response<Void> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                }
                if(response!=null){
                    if (response.isSuccessful()) {
                        dataProvider.syncBetaReadings(betaReadingsContracts);
                    }
                }
            }

             List<KappaReadingsContract> kappaReadingsContracts = dataProvider.
                     readUnsyncedKappaReadingsOfTrip(tripStartDate, tripEndDate);
             // Kappa readings use the same pattern as alpha and beta readings.
             if(!kappaReadingsContracts.isEmpty()) {

                 PostKappaReadings postKappaReadings = new PostKappaReadings();
                 postKappaReadings.setKappaReadingsContracts(kappaReadingsContracts);
                 KappaReadingService kappaReadingService=RetrofitService.createService(
                         KappaReadingService.class,email,authToken);
                 Call<Void> call = kappaReadingService.postKappaReadings(postKappaReadings);
                 Response<Void> response = null;
                 try {
                     response = call.execute();
                 } catch (IOException e) {
                 }

                 if(response!=null){
                     if (response.isSuccessful()) {
                         dataProvider.syncKappaReadings(kappaReadingsContracts);
                     }
                 }
             }
        }

        // Cleanup runs once, after all trips and still inside the connectivity check. It calls the
        // provider's synced-row delete for each data kind uploaded above, so rows marked during
        // this run are covered.
        dataProvider.deleteSyncedPrimaryReadings();
        dataProvider.deleteSyncedIotaReadings();
        dataProvider.deleteSyncedZetaReadings();
        dataProvider.deleteSyncedFaults();
        dataProvider.deleteSyncedTrips();
        dataProvider.deleteSyncedAlphaReadings();
        dataProvider.deleteSyncedBetaReadings();
        dataProvider.deleteSyncedKappaReadings();
    }}

    /**
     * Downloads driving behaviour clusters and then prediction coefficients. The two requests are
     * independent: a failure in the first, whether an IOException or an unsuccessful code, is
     * ignored and the second still runs. Nothing is stored unless the matching response succeeds.
     */
    private void runCoefficientSyncTask(){
        DataProvider dataProvider = DataProvider.getInstance(getApplicationContext());
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        CoefficientService coefficientService = RetrofitService.createService(
                CoefficientService.class,
                sessionManager.getKeyEmail(),
                sessionManager.getKeyAuthToken());
        Call<BehaviourResponse> behaviourContractCall = coefficientService.getDrivingBehaviorClusters();
        Response<BehaviourResponse> behaviourResponse = null;
        try {
            behaviourResponse =behaviourContractCall.execute();
        } catch (IOException e) {
        }
        if (behaviourResponse != null) {
            if (behaviourResponse.isSuccessful()) {
                List<BehaviourContract> behaviourContracts = behaviourResponse.body().
                        getBehaviourContracts();
                // Each cluster is stored one at a time in the order received; this method clears
                // no existing clusters first.
                for(int i=0;i<behaviourContracts.size();i++){
                    BehaviourContract behaviourContract = behaviourContracts.get(i);
                    dataProvider.storeBehaviourCluster(behaviourContract);
                }
            }
        }
        Call<PredictionResponse> predictionCall = coefficientService.getPredictionCoefficients();
        Response<PredictionResponse> predictionResponse= null;
        try {
            predictionResponse = predictionCall.execute();
        } catch (IOException e) {
        }
        if(predictionResponse != null){
            if(predictionResponse.isSuccessful()){
                PredictionResponse predictionBody= predictionResponse.body();
                // Only the single prediction contract in the body is stored.
                PredictionContract predictionContract=predictionBody.getPredictionContract();

                dataProvider.storePredictionCoefficient(predictionContract);

            }
        }
    }

    /**
     * Refreshes the stored car models and car companies from the garage service, one request after
     * the other.
     */
    private void runCarSyncTask(){
        DataProvider dataProvider= DataProvider.getInstance(getApplicationContext());
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // The table is cleared only once the request succeeds, so a failed fetch keeps the stored
        // car models.
        GarageService service = RetrofitService.createService(GarageService.class,sessionManager.getKeyEmail(),
                sessionManager.getKeyAuthToken());
        Call<CarModelResponse> call= service.getCarModels();
        Response<CarModelResponse> carModelResponse = null;
        try {
            carModelResponse=call.execute();
        } catch (IOException e) {
        }
        if(carModelResponse!=null) {
            if (carModelResponse.isSuccessful()) {
                CarModelResponse response = carModelResponse.body();
                List<CarModel> carModelList = response.getCarModels();
                // Deleting before storing leaves the table holding only the models fetched in this
                // run.
                dataProvider.deleteCarModelsTable();
                dataProvider.storeCarModels(carModelList);
            }
        }
        // This table too is cleared only on success. An empty company response leaves it empty,
        // because the update is skipped; a failed one keeps the stored companies.
        Call<List<CarCompanies>> companiesCall=service.getCarCompanies();
        Response<List<CarCompanies>> carCompaniesResponse=null;
        try {
            carCompaniesResponse=companiesCall.execute();
        } catch (IOException e) {
        }
        if(carCompaniesResponse!=null && carCompaniesResponse.isSuccessful()) {
            List<CarCompanies> carCompaniesList = carCompaniesResponse.body();
            dataProvider.deleteCarCompanyTable();
            if(!carCompaniesList.isEmpty()) {
                dataProvider.updateCarCompanies(carCompaniesList);
            }
        }

    }

    /**
     * Fetches the best trip record for the given car id and stores it; carId is 0 when the task
     * extras lacked the key.
     */
    private void runBtrSyncTask(int carId){
        SessionManager sessionManager= new SessionManager(getApplicationContext());
        DataProvider dataProvider= DataProvider.getInstance(getApplicationContext());
        BtrService btrService= RetrofitService.createService(BtrService.class,
                sessionManager.getKeyEmail(),sessionManager.getKeyAuthToken());
        Call<BtrResponse> btrResponseCall=btrService.getBestTripRecord(carId);
        Response<BtrResponse> btrResponse = null;
        try {
            btrResponse=btrResponseCall.execute();
        } catch (IOException e) {
        }
        // Stores the record only when the call returned, succeeded and carried a body; every other
        // outcome leaves the stored record unchanged and reports nothing.
        if(btrResponse!=null && btrResponse.isSuccessful() && btrResponse.body()!=null){
            BtrContract btrContract = btrResponse.body().getBtrContract();
            dataProvider.storeBtr(btrContract);
        }
    }
}
