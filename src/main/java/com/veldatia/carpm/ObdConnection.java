/*
 * Runs a live OBD feed and turns what it collects into trip records. startObdLiveFeed binds to
 * ObdService, and ObdConnectionTask connects in the background. On success, three main-thread
 * Handlers refill the service's slow, fast and zeta job queues every 1, 0.5 and 2 seconds from the
 * static command lists. On each tick they also take the readings gathered in the static maps.
 * Primary snapshots get fuel figures and fault checks, and every snapshot is kept in memory.
 * storeReadings then writes them through a chain of tasks that ends in endTrip, which creates the
 * trip and starts the statistics and address tasks. The static fields are shared by every
 * instance, and each constructor call resets them.
 */
package com.veldatia.carpm;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.maps.model.LatLng;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.BehaviourContract;
import com.veldatia.carpm.dataContracts.BtrContract;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;
import com.veldatia.carpm.dataContracts.PredictionContract;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;
import com.veldatia.carpm.dataContracts.RecoContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.dataContracts.ZetaReadingsContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.BatteryVoltage;
import com.veldatia.carpm.obdConfigurations.commands.etaCommands.PendingTroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.gammaCommands.TroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.kappaCommands.PermanentTroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.zetaCommands.ZetaCommandPid;
import com.veldatia.carpm.services.obdService.AbstractObdService;
import com.veldatia.carpm.services.obdService.ObdJob;
import com.veldatia.carpm.services.obdService.ObdService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ObdConnection {

    /**
     * Written by calculateFuelEconomy on every primary snapshot and read back into the snapshot
     * map as strings. Because they are static and the constructor zeroes them, creating any new
     * instance resets the values that every other holder sees.
     */
    public static float mAvgFuelEconomy;
    public static float mFuelConsumption;
    public static float mFuelEconomy;
    /**
     * Start of the current trip, set from outside through setmNewTripStartDate. endTrip reads it
     * as the trip's start and clears it afterwards, so each trip needs a fresh call to the setter.
     */
    private static String mNewTripStartDate;
    /**
     * Static command lists that the queue methods resubmit on every tick. startObdLiveFeed clears
     * them, so commands added before a feed starts are dropped, and commands must be added after
     * it.
     */
    private static List<ObdCommand> mPrimarySlowCommands;
    private static List<ObdCommand> mPrimaryFastCommands;
    private static List<String> mZetaCommands;
    /**
     * Filled through the static add methods. Each runnable copies its map and clears it when it
     * harvests, so at any moment a map holds only the values that arrived since the last harvest
     * of its queue.
     */
    private static HashMap<String, String> mPrimarySlowReadings;
    private static HashMap<String, String> mPrimaryFastReadings;
    private static HashMap<String, String> mZetaReadings;
    /**
     * Static protocol values. They are copied onto every primary reading contract when the
     * readings are stored, not when they are captured.
     */
    private static String mProtocolName;
    private static String mProtocolNumber;
    /**
     * Kept so that cancelObdLiveFeed and isServiceCancelled can reach the running connection
     * attempt. It stays null if the bound service was already running when the connection was
     * made.
     */
    private ObdConnectionTask mObdConnectionTask;
    /**
     * Counts the snapshots with a non-zero rpm that went into the running mean mAvgFuelEconomy. It
     * is reset together with that mean at the start of each feed.
     */
    private int mAvgCounter;
    /**
     * Set only in onServiceConnected. The three runnables stop reposting themselves while it is
     * null.
     */
    private AbstractObdService mAbstractService;
    /**
     * Battery voltage from the most recent slow snapshot, or null if that snapshot had none.
     */
    public String mBatteryVoltage;
    /**
     * The latest fault code string, newline separated, from the confirmed path. checkFaultStatus
     * sets it to null whenever the reading is missing, empty or starts with 7F or 7f.
     */
    public String mFaultCodes;
    public String mPendingFaultCodes;
    /**
     * isServiceBound guards against binding or unbinding twice. isObdServiceRunning becomes true
     * only when the connection task reports 200, and stopObdLiveFeed clears it.
     */
    private boolean isServiceBound, isObdServiceRunning;
    private BluetoothAdapter mBluetoothAdapter;
    private SessionManager sessionManager;
    private DataProvider dataProvider;
    private Geocoder mGeocoder;
    /**
     * Created in onPostExecute only after a successful connection, so they are null before then.
     * That is why stopObdLiveFeed checks each one before removing callbacks.
     */
    private Handler mPrimarySlowHandler, mPrimaryFastHandler, mSecondaryHandler;
    /**
     * Every snapshot of the current feed is added here, primary ones through calculateFuelEconomy
     * and zeta ones by the secondary runnable. storeReadings hands these list objects to the store
     * tasks.
     */
    private List<HashMap<String, String>> mTotalPrimaryReadings;
    private List<HashMap<String, String>> mTotalZetaReadings;
    /**
     * Car parameters used for fuel maths, fault records and trip scoring. It is loaded by
     * updateLiveCarParameters and loaded again from the session's car model id when a connection
     * succeeds.
     */
    private GarageContract mGarageContract;
    private transient Context mContext;
    /**
     * One pattern both writes every timestamp and parses them back in calcTime. Changing it would
     * make the stored dates and the time maths disagree.
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * Builds a new object on every call, not a cached one. Because the constructor resets the
     * static lists, maps and fuel values, each call also discards state that earlier instances
     * shared.
     */
    public static ObdConnection getInstance(Context context) {
        return new ObdConnection(context.getApplicationContext());
    }

    /**
     * Besides its own fields, the constructor replaces every static collection and zeroes the
     * static fuel figures and the trip start date.
     */
    public ObdConnection(Context context) {
        mContext = context;
        mPrimarySlowCommands = new ArrayList<>();
        mPrimaryFastCommands = new ArrayList<>();
        mZetaCommands = new ArrayList<>();
        mPrimarySlowReadings = new HashMap<>();
        mPrimaryFastReadings = new HashMap<>();
        mZetaReadings = new HashMap<>();
        mTotalPrimaryReadings = new ArrayList<>();
        mTotalZetaReadings = new ArrayList<>();
        mFaultCodes = null;
        mPendingFaultCodes = null;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sessionManager = new SessionManager(context);
        dataProvider = DataProvider.getInstance(context);
        mGeocoder = new Geocoder(context, Locale.getDefault());
        mObdConnectionTask = null;
        mNewTripStartDate = null;
        mFuelConsumption = 0;
        mFuelEconomy = 0;
        mAvgFuelEconomy = 0;
        mAvgCounter = 0;
        isServiceBound = false;
        isObdServiceRunning = false;
        // The 'Z' pattern letter writes the zone as a numeric offset, and the milliseconds are
        // kept. calcTime later drops them and works in whole seconds.
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        mSimpleDateFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Returns true if the service is running.
     */
    public boolean isServiceRunning() {
        // Becomes true only after a successful connection and false again after stopObdLiveFeed.
        // Binding alone does not set it.
        return isObdServiceRunning;
    }

    /**
     * Method that queues slow Obd commands into the Job Queue.
     */
    private void queuePrimarySlowCommands() {
        // Called by the slow runnable once the service's slow queue has drained, so each round
        // resubmits the whole list.
        final List<ObdCommand> commands = mPrimarySlowCommands;

        if (!commands.isEmpty()) {
            // Iterating over a copy means that commands added through addmPrimarySlowCommand while
            // this loop runs cannot disturb it.
            final ArrayList<ObdCommand> copiedList = new ArrayList<>(commands);

            for (ObdCommand command : copiedList) {
                mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(command));
            }

            // Some special cases always added
            mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(new BatteryVoltage()));
            mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(new TroubleCodes()));
            mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(new PendingTroubleCodes()));
            // These are queued every round as long as the slow list is not empty.
            // StorePrimaryRecordsTask later stores any slow-snapshot values found under the keys
            // "10" and "0A" as kappa readings.
            mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(new PermanentTroubleCodes("10")));
            mAbstractService.setPrimarySlowBlockingQueue(new ObdJob(new PermanentTroubleCodes("0A")));
        } else {
            // If the slow command list is empty, stop queuing commands
            mAbstractService.stopPrimarySlowThread();
            // An empty list asks the service to stop its slow thread and removes any pending slow
            // callback. The runnable that called this method posts itself again right after.
            mPrimarySlowHandler.removeCallbacks(mPrimarySlowRunnable);
        }
    }

    /**
     * Method that queues fast normal Obd commands into the Job Queue.
     */
    private void queuePrimaryFastCommands() {
        // Same pattern as the slow queue but with no extra fixed jobs. It is called from the fast
        // runnable every time the fast queue is empty.
        final List<ObdCommand> commands = mPrimaryFastCommands;

        if (!commands.isEmpty()) {
            final ArrayList<ObdCommand> copiedList = new ArrayList<>(commands);

            for (ObdCommand command : copiedList) {
                mAbstractService.setPrimaryFastBlockingQueue(new ObdJob(command));
            }
        } else {
            // If the fast command list is empty, stop queuing commands
            mAbstractService.stopPrimaryFastThread();
            mPrimaryFastHandler.removeCallbacks(mPrimaryFastRunnable);
        }
    }

    /**
     * Method that queues non-standard Obd zetaCommands into the Job Queue.
     */
    private void queueZetaCommands() {
        // Zeta commands are plain PID strings wrapped in ZetaCommandPid jobs. StoreZetaRecordsTask
        // uses the same strings as map keys when it stores the results.
        final List<String> commands = mZetaCommands;

        if (!commands.isEmpty()) {
            final ArrayList<String> copiedList = new ArrayList<>(commands);

            for (String command : copiedList) {
                // One job per PID goes onto the secondary queue, which the secondary runnable
                // watches.
                mAbstractService.setSecondaryBlockingQueue(new ObdJob(new ZetaCommandPid(command)));
            }
        } else {
            // If the zeta command list is empty, stop queuing commands
            mAbstractService.stopSecondaryThread();
            mSecondaryHandler.removeCallbacks(mSecondaryRunnable);
        }
    }

    /**
     * Static accessors for the protocol values. They are stamped on each primary contract when it
     * is stored.
     */
    public static void setmProtocolNumber(String pNum) {
        mProtocolNumber = pNum;
    }

    public static String getmProtocolNumber() {
        return mProtocolNumber;
    }

    public static void setmProtocolName(String pName) {
        mProtocolName = pName;
    }

    public static String getmProtocolName() {
        return mProtocolName;
    }

    /**
     * Static adders are used by code outside this class to register commands. A duplicate is
     * queued twice each round because the lists do not reject repeats.
     */
    public static void addmPrimarySlowCommand(ObdCommand command) {
        mPrimarySlowCommands.add(command);
    }

    public static void addmPrimaryFastCommand(ObdCommand command) {
        mPrimaryFastCommands.add(command);
    }

    public static void addmZetaCommand(String command) {
        mZetaCommands.add(command);
    }

    /**
     * Stores the value under its code name. A second value for the same name before the next
     * harvest overwrites the first.
     */
    public static void addPrimarySlowReading(String codeName, String result) {
        mPrimarySlowReadings.put(codeName, result);
    }

    public static void addPrimaryFastReading(String codeName, String result) {
        mPrimaryFastReadings.put(codeName, result);
    }

    public static void addZetaReading(String codeName, String result) {
        mZetaReadings.put(codeName, result);
    }

    /**
     * Must be called before endTrip runs, or the trip is stored with a null start date.
     */
    public static void setmNewTripStartDate(String date) {
        mNewTripStartDate = date;
    }

    /**
     * Called only for slow snapshots. It handles the confirmed codes and then the pending codes
     * the same way: an empty or 7F-prefixed answer closes out the stored unresolved faults, and a
     * real answer is passed to updateFaults or updatePendingFaults to reconcile.
     */
    private void checkFaultStatus(HashMap<String, String> tempReadings) {
        String fc = tempReadings.get(mContext.getString(R.string.code_fc));
        String fcRaw = tempReadings.get(mContext.getString(R.string.code_fc_raw));

        // Null, empty or a 7F/7f prefix all mean that no current code was read, so the stored
        // faults are treated as cleared.
        if ((fc == null) || fc.isEmpty() || fc.startsWith("7F") || fc.startsWith("7f")) {
            // The unresolved faults are read fresh from the database on every slow tick for the
            // current garage.
            List<FaultContract> unresolvedFaultList = dataProvider.readUnresolvedFaults(mGarageContract.getId());
            // Cleared before any database work, so readers of mFaultCodes see no code even if
            // nothing was stored.
            mFaultCodes = null;
            if (!unresolvedFaultList.isEmpty()) {
                // A failed 03 job leaves no raw entry, and then no record is stored.
                if (fcRaw != null && !fcRaw.equals(unresolvedFaultList.get(0).getRawCode())) {
                    FaultContract faultContract = new FaultContract();

                    faultContract.setRawCode(fcRaw);
                    faultContract.setCreatedAt(mSimpleDateFormat.format(new Date()));
                    // Class 1 marks records from the confirmed-code path; the pending path uses
                    // class 2.
                    faultContract.setCodeClass(1);
                    faultContract.setGarageId(mGarageContract.getId());
                    faultContract.setModelId(mGarageContract.getCarModelId());
                    faultContract.setClientIsResolved(0);
                    faultContract.setServerIsResolved(0);
                    faultContract.setDevice(7);
                    faultContract.setProductId(sessionManager.getKeyProductId());
                    faultContract.setSync(0);

                    dataProvider.storeFault(faultContract);
                }

                // Marks every unresolved confirmed fault as resolved on the client, stamped with
                // the current time.
                dataProvider.resolveClientFaultCodes(unresolvedFaultList, mSimpleDateFormat.format(new Date()));
            }
        } else {
            // A real code string is kept for display and then reconciled against the database.
            mFaultCodes = fc;
            updateFaults(fc, fcRaw);
        }

        // The pending codes go through the same steps with their own keys, lists and class 2.
        String pendingFc = tempReadings.get(mContext.getString(R.string.code_pending_fc));
        String pendingFcRaw = tempReadings.get(mContext.getString(R.string.code_pending_fc_raw));

        // Same test as for the confirmed codes: null, empty or a 7F/7f prefix means that no
        // pending code is present.
        if ((pendingFc == null) || pendingFc.isEmpty() || pendingFc.startsWith("7F") || pendingFc.startsWith("7f")) {
            List<FaultContract> unresolvedPendingFaultList =
                    dataProvider.readUnresolvedPendingFaults(mGarageContract.getId());

            // Cleared first, as on the confirmed path.
            mPendingFaultCodes = null;
            if (!unresolvedPendingFaultList.isEmpty()) {
                if (pendingFcRaw != null && !pendingFcRaw.equals(unresolvedPendingFaultList.get(0).getRawCode())) {
                    FaultContract faultContract = new FaultContract();

                    faultContract.setRawCode(pendingFcRaw);
                    faultContract.setCreatedAt(mSimpleDateFormat.format(new Date()));
                    faultContract.setCodeClass(2);
                    faultContract.setGarageId(mGarageContract.getId());
                    faultContract.setModelId(mGarageContract.getCarModelId());
                    faultContract.setClientIsResolved(0);
                    faultContract.setServerIsResolved(0);
                    faultContract.setDevice(7);
                    faultContract.setProductId(sessionManager.getKeyProductId());
                    faultContract.setSync(0);

                    dataProvider.storeFault(faultContract);
                }

                // Resolves every unresolved pending fault with the current time.
                dataProvider.resolveClientFaultCodes(unresolvedPendingFaultList, mSimpleDateFormat.format(new Date()));
            }
        } else {
            // A current pending code string is stored for display and reconciled in
            // updatePendingFaults.
            mPendingFaultCodes = pendingFc;
            updatePendingFaults(pendingFc, pendingFcRaw);
        }
    }

    /**
     * Splits the newline-separated codes into those already stored as unresolved and those that
     * are new. For example, with "P0101\nP0300" reported and P0300 unresolved, unresolvedCode is
     * "P0300" and updatedCode is "P0101". The provider then gets the still-present codes, the new
     * code is stored as a class 1 fault, and a display broadcast follows.
     */
    private void updateFaults(String newCode, String rawCode) {
        boolean success = false;
        String updatedCode = null, unresolvedCode = null;
        Integer garageId = mGarageContract.getId();
        Integer modelId = mGarageContract.getCarModelId();
        Integer productId = sessionManager.getKeyProductId();

        // Only unresolved faults of the current garage are compared; a resolved fault that appears
        // again counts as new.
        List<FaultContract> unresolvedFaultList = dataProvider.readUnresolvedFaults(garageId);

        // With nothing unresolved, every reported code is new and the whole string is stored as it
        // came.
        if (unresolvedFaultList.isEmpty()) {
            updatedCode = newCode;
        } else {
            // Matching is by exact string equality against each stored code. Stored faults with a
            // null code never match.
            for (String nCode : newCode.split("\n")) {
                boolean eql = false;

                for (FaultContract faultContract : unresolvedFaultList) {
                    if ((faultContract.getCode() == null) || !faultContract.getCode().equals(nCode))
                        continue;

                    eql = true;
                    break;
                }

                if (eql) {
                    if (unresolvedCode == null) {
                        unresolvedCode = nCode;
                    } else {
                        unresolvedCode = unresolvedCode + "\n" + nCode;
                    }
                    continue;
                }

                if (updatedCode == null) {
                    updatedCode = nCode;
                } else {
                    updatedCode = updatedCode + "\n" + nCode;
                }
            }
        }

        // Passes the reported codes that are still unresolved, together with the full unresolved
        // list, to the three-argument provider overload.
        if (unresolvedCode != null) {
            dataProvider.resolveClientFaultCodes(unresolvedFaultList, unresolvedCode, mSimpleDateFormat.format(new Date()));
        } else if (!unresolvedFaultList.isEmpty()) {
            dataProvider.resolveClientFaultCodes(unresolvedFaultList, mSimpleDateFormat.format(new Date()));
            success = true;
        }

        // Only codes that are not yet stored reach this point. They are written as one batch.
        if ((updatedCode != null) && !updatedCode.isEmpty()) {
            List<FaultContract> faultContracts = new ArrayList<>();

            // One record per code. All of them share the same raw response, garage, model and
            // product.
            for (String code : updatedCode.split("\n")) {
                FaultContract faultContract = new FaultContract();

                // Class 1 marks these records as coming from the confirmed-code path.
                faultContract.setCodeClass(1);
                faultContract.setRawCode(rawCode);
                faultContract.setGarageId(garageId);
                faultContract.setModelId(modelId);
                faultContract.setCreatedAt(mSimpleDateFormat.format(new Date()));
                faultContract.setClientIsResolved(0);
                faultContract.setServerIsResolved(0);
                faultContract.setDevice(7);
                faultContract.setProductId(productId);
                faultContract.setSync(0);
                faultContract.setCode(code);
                faultContracts.add(faultContract);
            }

            dataProvider.storeFaults(faultContracts);
            success = true;
        }

        // A local broadcast tells listeners to refresh the fault notification. Nothing is sent
        // when the reported codes were all already unresolved and nothing new was stored.
        if (success) {
            Intent intent = new Intent(mContext.getString(R.string.key_display_fc_not));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Mirror of updateFaults for pending codes. It compares the reported codes against the
     * unresolved pending faults, resolves through the same provider overloads, stores new codes
     * with class 2, and sends the same display broadcast.
     */
    private void updatePendingFaults(String newPendingCode, String rawPendingCode) {
        boolean success = false;
        String updatedPendingCode = null, unresolvedPendingCode = null;
        Integer garageId = mGarageContract.getId();
        Integer modelId = mGarageContract.getCarModelId();
        Integer productId = sessionManager.getKeyProductId();

        // Get unresolved pending faults of the garage from the database
        List<FaultContract> unresolvedPendingFaultList = dataProvider.readUnresolvedPendingFaults(garageId);

        // Same exact-match split as in updateFaults. Matches go to unresolvedPendingCode and new
        // codes to updatedPendingCode.
        if (!unresolvedPendingFaultList.isEmpty()) {
            for (String nCode : newPendingCode.split("\n")) {
                boolean eql = false;

                for (FaultContract faultContract : unresolvedPendingFaultList) {
                    if ((faultContract.getCode() == null) || !faultContract.getCode().equals(nCode))
                        continue;

                    eql = true;
                    break;
                }

                if (eql) {
                    if (unresolvedPendingCode == null) {
                        unresolvedPendingCode = nCode;
                    } else {
                        unresolvedPendingCode = unresolvedPendingCode + "\n" + nCode;
                    }

                    continue;
                }

                if (updatedPendingCode == null) {
                    updatedPendingCode = nCode;
                } else {
                    updatedPendingCode = updatedPendingCode + "\n" + nCode;
                }
            }
        } else {
            updatedPendingCode = newPendingCode;
        }

        // Hands the still-present pending codes and the unresolved list to the provider in one
        // call.
        if (unresolvedPendingCode != null) {
            dataProvider.resolveClientFaultCodes(unresolvedPendingFaultList, unresolvedPendingCode,
                    mSimpleDateFormat.format(new Date()));
        } else if (!unresolvedPendingFaultList.isEmpty()) {
            // No reported pending code matched, so every unresolved pending fault is resolved and
            // the broadcast is triggered.
            dataProvider.resolveClientFaultCodes(unresolvedPendingFaultList, mSimpleDateFormat.format(new Date()));
            success = true;
        }

        if ((updatedPendingCode != null) && !updatedPendingCode.isEmpty()) {
            List<FaultContract> faultContracts = new ArrayList<>();

            for (String code : updatedPendingCode.split("\n")) {
                FaultContract faultContract = new FaultContract();

                // Class 2 marks these records as pending faults.
                faultContract.setCodeClass(2);
                faultContract.setRawCode(rawPendingCode);
                faultContract.setGarageId(garageId);
                faultContract.setModelId(modelId);
                faultContract.setCreatedAt(mSimpleDateFormat.format(new Date()));
                faultContract.setClientIsResolved(0);
                faultContract.setServerIsResolved(0);
                faultContract.setDevice(7);
                faultContract.setProductId(productId);
                faultContract.setSync(0);
                faultContract.setCode(code);
                faultContracts.add(faultContract);
            }

            dataProvider.storeFaults(faultContracts);
            success = true;
        }

        // The same broadcast action as for confirmed faults, so one listener handles both kinds.
        if (success) {
            Intent intent = new Intent(mContext.getString(R.string.key_display_fc_not));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Runs for every slow and fast snapshot. It estimates consumption with a method chosen by fuel
     * type and the readings present, and derives economy as speed divided by consumption. It
     * writes all three figures into the map and appends the map to mTotalPrimaryReadings, which is
     * how primary snapshots get stored at all.
     */
    private void calculateFuelEconomy(HashMap<String, String> readings) {
        int speed = 0, rpm = 0;

        // Speed and rpm default to 0 when absent. An rpm of 0 disables most estimates below and
        // leaves the average untouched.
        if (readings.get(mContext.getString(R.string.code_speed)) != null) {
            speed = Integer.parseInt(readings.get(mContext.getString(R.string.code_speed)));
        }

        if (readings.get(mContext.getString(R.string.code_rpm)) != null) {
            rpm = Integer.parseInt(readings.get(mContext.getString(R.string.code_rpm)));
        }

        // Starting Fuel Consumption calculation
        if (mGarageContract.getCarFuelType() == 1) {
            // Fuel type 1: a consumption value already in the snapshot is used as it is. Only
            // without it do the estimates below run.
            if (readings.get(mContext.getString(R.string.code_fuel_consumption)) != null) {
                // Economy is recomputed only when consumption is positive. Otherwise mFuelEconomy
                // keeps its previous value.
                mFuelConsumption = Float.parseFloat(readings.get(mContext.getString(R.string.code_fuel_consumption)));

                if (mFuelConsumption > 0) {
                    // Calculating fuel economy in Km/L
                    mFuelEconomy = speed / mFuelConsumption;
                }
            } else {
                // Inputs for the two estimates. Each stays 0 when its reading is missing, and that
                // zero decides which estimate applies.
                float maf = 0, iat = 0;
                int map = 0;

                if (readings.get(mContext.getString(R.string.code_maf)) != null) {
                    maf = Float.parseFloat(readings.get(mContext.getString(R.string.code_maf)));
                }

                if (readings.get(mContext.getString(R.string.code_map)) != null) {
                    map = Integer.parseInt(readings.get(mContext.getString(R.string.code_map)));
                }

                if (readings.get(mContext.getString(R.string.code_iat)) != null) {
                    iat = Float.parseFloat(readings.get(mContext.getString(R.string.code_iat)));
                }

                if ((maf != 0) && (rpm != 0)) {
                    // Calculating fuel consumption from the mass air flow
                    mFuelConsumption = (float) (maf / 14.7 * 4);

                    // Example: maf 10 gives 10 / 14.7 * 4 ≈ 2.72 for consumption, and a speed of
                    // 60 gives an economy of about 22.05.
                    if (mFuelConsumption > 0) {
                        mFuelEconomy = speed / mFuelConsumption;
                    }
                } else if ((map != 0) && (iat != 0) && (rpm != 0)) {
                    // Calculating fuel consumption using speed density method
                    int maxRpm = mGarageContract.getCarMaxRpm();
                    // Speed-density estimate, used only when there is no usable MAF but MAP, IAT
                    // and rpm are all non-zero.
                    float ed = mGarageContract.getCarEd();
                    // x1 is rpm as a fraction of the car's maximum. For example, 3000 of 6000
                    // gives 0.5, so x4 = 0.5 + 0.25 − 0.125 = 0.625, the share of maximum power
                    // fed into the volumetric estimate VE.
                    float x1 = (float) rpm / maxRpm;
                    double x2 = x1 * x1;
                    double x3 = x1 * x1 * x1;
                    double x4 = x1 + x2 - x3;
                    double x5 = mGarageContract.getCarMaxPower() * x4;
                    double x6 = Math.abs(0.00134102 * x5);
                    Double VE = 9411 * x6 * 0.45f / (61.0237f * ed * rpm);

                    // Consumption scales with rpm and MAP, divides by IAT, and is multiplied by VE
                    // and displacement. The remaining factors are fixed constants of the formula.
                    mFuelConsumption = rpm * map / iat * VE.floatValue() * ed * 28.97f / 997.68f * 3600 / 10833.899f;

                    if (mFuelConsumption > 0) {
                        // Calculating fuel economy in Km/L
                        mFuelEconomy = speed / mFuelConsumption;
                    }
                } else {
                    // With neither MAF nor full speed-density inputs, both figures are set to 0
                    // for this snapshot.
                    mFuelConsumption = 0;
                    mFuelEconomy = 0;
                }
            }
        } else if (mGarageContract.getCarFuelType() == 2) {
            // Fuel type 2 uses a torque model driven by engine load and rpm. Any other fuel type
            // leaves both static figures as they were before the values are written below.
            float load = 0;

            if (readings.get(mContext.getString(R.string.code_load)) != null) {
                load = Float.parseFloat(readings.get(mContext.getString(R.string.code_load)));
            }

            // Needs both load and rpm to be non-zero; otherwise both figures become 0.
            if ((load != 0) && (rpm != 0)) {
                int maxRpm = mGarageContract.getCarMaxRpm();
                double maxPower = mGarageContract.getCarMaxPower();
                // The power term is linear in rpm: it equals |0.00134102 × maxPower| at maxRpm and
                // falls to 0 at rpm 0. At half of maxRpm it is half of that value.
                Double tBrakePower = Math.abs(0.00134102 * (maxPower / maxRpm * (rpm - maxRpm) + maxPower));
                // Brake torque scaled by the engine load
                float brakeTorque = 746 * (tBrakePower.floatValue() / (6.2832f * rpm)) * load;
                // Friction torque grows with rpm and with engine displacement. It is added to the
                // load-scaled brake torque before conversion.
                float frictionTorque = (0.0455f * rpm + 60) * (mGarageContract.getCarEd() / 12566.399f);
                float equivTorque = (brakeTorque + frictionTorque) * 4 * 3.1416f / 0.43f;
                float x = rpm / 5.112E06f;
                float x1 = 3600 * equivTorque / 850;
                // Consumption is rpm / 5.112E06 multiplied by 3600 × equivTorque / 850, so it
                // rises with both rpm and torque.
                mFuelConsumption = x * x1;

                if (mFuelConsumption > 0) {
                    // Calculating fuel economy in Km/L
                    mFuelEconomy = speed / mFuelConsumption;
                }
            } else {
                // Without load or rpm the diesel figures are zeroed for this snapshot.
                mFuelConsumption = 0;
                mFuelEconomy = 0;
            }
        }
        // Finished Fuel Consumption Calculation

        readings.put(mContext.getString(R.string.code_fuel_consumption), String.valueOf(mFuelConsumption));
        // Values are written back as strings, replacing any fuel consumption value the snapshot
        // came with, and StorePrimaryRecordsTask parses them again.
        readings.put(mContext.getString(R.string.code_fuel_economy), String.valueOf(mFuelEconomy));

        if (rpm != 0) {
            mAvgCounter += 1;
            // Running mean over snapshots with rpm. For example, an average of 20 after 3 samples
            // plus a new 24 gives (20 × 3 + 24) / 4 = 21.
            mAvgFuelEconomy = (float) ((mAvgFuelEconomy * (mAvgCounter - 1) + mFuelEconomy) / mAvgCounter);
        }

        // Snapshots with rpm 0 still carry the current average, but they are not counted in it.
        readings.put(mContext.getString(R.string.code_avg_fuel_economy), String.valueOf(mAvgFuelEconomy));

        // The map object itself is kept, not a copy. The slow runnable's later fault check reads
        // the same map but does not change it.
        mTotalPrimaryReadings.add(readings);
    }

    /**
     * Loads the car parameters for a given model id. A successful connection loads them again from
     * the session's id in onPostExecute.
     */
    public void updateLiveCarParameters(Integer userCarModelId) {
        mGarageContract = dataProvider.readCarParameters(userCarModelId);
    }

    /**
     * Command that binds the ObdConnection service to the app.
     * To avoid binder leak, ensure doUnbindService() is called after.
     */
    public void startObdLiveFeed() {
        // Each feed finds its own commands and keeps only its own readings
        mPrimarySlowCommands.clear();
        // Clearing the static command lists means that commands must be registered again after
        // this call, before the first queue tick.
        mPrimaryFastCommands.clear();
        mZetaCommands.clear();
        mPrimarySlowReadings.clear();
        mPrimaryFastReadings.clear();
        mZetaReadings.clear();
        // New list objects are made instead of clearing the old ones, so store tasks still holding
        // the previous feed's lists keep their data.
        mTotalPrimaryReadings = new ArrayList<>();
        mTotalZetaReadings = new ArrayList<>();
        // Resets the running fuel-economy mean so that each feed averages only its own snapshots.
        mAvgFuelEconomy = 0;
        mAvgCounter = 0;
        // Binds to our Service
        doBindService();
    }

    /**
     * Binder to ObdService.
     * Enables ObdConnection to make specific calls to the service,
     * provided the service is set up properly.
     */
    private void doBindService() {
        // Does nothing when already bound or when the device has no Bluetooth adapter, so no
        // connection attempt and no broadcast happen in those cases.
        if (!isServiceBound && (mBluetoothAdapter != null)) {
            if (mBluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(mContext, ObdService.class);
                // Starting the service before binding lets it keep running after unbind until it
                // is stopped explicitly.
                mContext.startService(intent);
                mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // Bluetooth is switched on and the calling thread then sleeps for 2 seconds before
                // the service is started, so this path blocks its caller.
                mBluetoothAdapter.enable();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(mContext, ObdService.class);
                mContext.startService(intent);
                mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * ServiceConnection defines callbacks for service binding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Cast the IBinder to get the service instance
            isServiceBound = true;
            // The binder must be AbstractObdService's own binder type; the cast relies on
            // ObdService returning it.
            AbstractObdService.AbstractObdServiceBinder binder =
                    (AbstractObdService.AbstractObdServiceBinder) service;
            mAbstractService = binder.getService();
            // The service gets this object's application context before any connection attempt
            // uses it.
            mAbstractService.setContext(mContext);

            // A service that is already running gets no new connection task, so no handlers or
            // result broadcast come from this binding.
            if (!mAbstractService.isRunning()) {
                // Starts AsyncTask to connect to the Obd Device
                mObdConnectionTask = new ObdConnectionTask();
                mObdConnectionTask.execute();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; mAbstractService keeps its old reference, and the
            // runnables keep checking it.
            isServiceBound = false;
        }
    };

    public void doUnbindService() {
        // Guarded by the flag so that unbinding twice, or without a binding, is skipped.
        if (isServiceBound) {
            // Detach our existing connection
            mContext.unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    /**
     * Unbinds, marks the feed as stopped, asks the service to stop, and removes every pending
     * queue callback. The handler objects themselves are kept.
     */
    public void stopObdLiveFeed() {
        doUnbindService();
        isObdServiceRunning = false;

        if (mAbstractService != null) {
            // Skipped when the service never connected.
            mAbstractService.stopService();
        }

        // Stops all handlers from adding to the queues
        if (mPrimaryFastHandler != null) {
            // Each handler is null until a successful connection, hence the checks.
            mPrimaryFastHandler.removeCallbacks(mPrimaryFastRunnable);
        }

        if (mPrimarySlowHandler != null) {
            mPrimarySlowHandler.removeCallbacks(mPrimarySlowRunnable);
        }

        if (mSecondaryHandler != null) {
            mSecondaryHandler.removeCallbacks(mSecondaryRunnable);
        }
    }

    public void cancelObdLiveFeed() {
        // cancel(true) may interrupt the background connection attempt. A cancelled AsyncTask runs
        // onCancelled instead of onPostExecute, so no handlers start and no result broadcast is
        // sent.
        if (mObdConnectionTask != null) {
            mObdConnectionTask.cancel(true);
        }
    }

    /**
     * Returns true if the ObdConnection task has been cancelled.
     */
    public boolean isServiceCancelled() {
        // False before any connection task exists, and false when the bound service was already
        // running.
        return (mObdConnectionTask != null) && mObdConnectionTask.isCancelled();
    }

    /**
     * Runnable that queues slow commands every second.
     */
    private Runnable mPrimarySlowRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts every 1000 ms for as long as the service reference exists. It harvests and
            // requeues only when the service runs and the slow queue has drained, so a slow round
            // is never queued on top of an unfinished one.
            if (mAbstractService != null) {
                if (mAbstractService.isRunning() && mAbstractService.primarySlowQueueEmpty()) {
                    if (!mPrimarySlowReadings.isEmpty()) {
                        // Holds the latest non-empty set of data
                        HashMap<String, String> tempSlowReadings = new HashMap<>();
                        // Copy and clear form one harvest. Values arriving after the clear go into
                        // the next snapshot.
                        tempSlowReadings.putAll(mPrimarySlowReadings);
                        mPrimarySlowReadings.clear();
                        // The type key lets StorePrimaryRecordsTask choose the slow field mapping
                        // for this snapshot.
                        tempSlowReadings.put(mContext.getString(R.string.key_type),
                                mContext.getString(R.string.key_slow_readings));
                        tempSlowReadings.put(mContext.getString(R.string.key_client_created_at),
                                mSimpleDateFormat.format(new Date()));
                        // Exposes the voltage from this snapshot. A snapshot without it sets the
                        // field to null.
                        mBatteryVoltage = tempSlowReadings.get(mContext.getString(R.string.code_battery_voltage));

                        // Adds the fuel figures and appends the snapshot to the feed's list. The
                        // fault check then reads the same map.
                        calculateFuelEconomy(tempSlowReadings);
                        checkFaultStatus(tempSlowReadings);
                    }

                    // Queuing happens even when no readings came in, which is how the first round
                    // gets started after a connection.
                    queuePrimarySlowCommands();
                }
                mPrimarySlowHandler.postDelayed(mPrimarySlowRunnable, 1000);
            }
        }
    };

    /**
     * Runnable that queues fast commands every half second.
     */
    private Runnable mPrimaryFastRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAbstractService != null) {
                // Same gating as the slow runnable, with the fast queue and a 500 ms period.
                if (mAbstractService.isRunning() && mAbstractService.primaryFastQueueEmpty()) {
                    if (!mPrimaryFastReadings.isEmpty()) {
                        // Holds a copy of the fast data
                        HashMap<String, String> tempFastReadings = new HashMap<>();
                        tempFastReadings.putAll(mPrimaryFastReadings);
                        mPrimaryFastReadings.clear();
                        tempFastReadings.put(mContext.getString(R.string.key_type),
                                mContext.getString(R.string.key_fast_readings));
                        tempFastReadings.put(mContext.getString(R.string.key_client_created_at),
                                mSimpleDateFormat.format(new Date()));

                        // Fast snapshots get fuel figures and are kept, but no fault check runs on
                        // them.
                        calculateFuelEconomy(tempFastReadings);
                    }

                    // Once queue is obtained, actual commands are queued
                    queuePrimaryFastCommands();
                }
                // The loop keeps reposting whether or not the service is running, until callbacks
                // are removed or the service reference is null.
                mPrimaryFastHandler.postDelayed(mPrimaryFastRunnable, 500);
            }
        }
    };

    /**
     * Runnable that queues zeta commands every two seconds.
     */
    private Runnable mSecondaryRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAbstractService != null) {
                if (mAbstractService.isRunning() && mAbstractService.secondaryQueueEmpty()) {
                    // Zeta snapshots skip fuel maths and get no type key. They carry only PID
                    // values and a timestamp.
                    if (!mZetaReadings.isEmpty()) {
                        // Holds a copy of the zeta data
                        HashMap<String, String> tempZetaReadings = new HashMap<>();
                        tempZetaReadings.putAll(mZetaReadings);
                        mZetaReadings.clear();
                        tempZetaReadings.put(mContext.getString(R.string.key_client_created_at),
                                mSimpleDateFormat.format(new Date()));

                        // Goes straight into the zeta list that StoreZetaRecordsTask later reads.
                        mTotalZetaReadings.add(tempZetaReadings);
                    }

                    queueZetaCommands();
                }
                // Two-second period for the non-standard PIDs.
                mSecondaryHandler.postDelayed(mSecondaryRunnable, 2000);
            }
        }
    };

    /**
     * Asynchronous class responsible for connecting the device to the Obd scanner.
     */
    private class ObdConnectionTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            Integer resultCode;
            // Tries to setup the service
            try {
                // Runs the blocking connection on the background thread and turns the outcome into
                // a status code for onPostExecute. Exceptions other than these two are not caught
                // here.
                mAbstractService.startService();
                resultCode = 200;
            } catch (NullPointerException e) {
                resultCode = 404;
            } catch (IOException e) {
                resultCode = 400;
            }

            return resultCode;
        }

        @Override
        protected void onCancelled(Integer result) {
            // Only defers to the base class; no broadcast and no cleanup happen on cancel.
            super.onCancelled(result);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // 404: no scanner selected, 400: connection failed
            switch (result) {
                // The handlers are created on the main thread, where onPostExecute runs. Their
                // first runs are staggered at 500, 1000 and 2000 ms.
                case 200:
                    isObdServiceRunning = true;

                    // Reloads the car parameters from the session's car model id, replacing any
                    // earlier updateLiveCarParameters load.
                    mGarageContract = dataProvider.readCarParameters(sessionManager.getKeyUserCarModelId());

                    mPrimarySlowHandler = new Handler();
                    mPrimaryFastHandler = new Handler();
                    mSecondaryHandler = new Handler();

                    mPrimarySlowHandler.postDelayed(mPrimarySlowRunnable, 1000);
                    mPrimaryFastHandler.postDelayed(mPrimaryFastRunnable, 500);
                    mSecondaryHandler.postDelayed(mSecondaryRunnable, 2000);
                    break;

                // A missing scanner stops the feed and shows a long toast.
                case 404:
                    // NullPointerException
                    stopObdLiveFeed();
                    Toast.makeText(mContext, R.string.text_no_scanner_selected, Toast.LENGTH_LONG).show();
                    break;
                // A failed connection stops the feed without a toast. Listeners learn of it from
                // the code in the broadcast.
                case 400:
                    // IOException
                    stopObdLiveFeed();
                    break;
            }

            // Broadcast the connection result
            Intent intent = new Intent(mContext.getString(R.string.key_connection_result));
            // Every finished attempt, whether it worked or not, broadcasts its status code (200,
            // 404 or 400) under key_connection_success.
            intent.putExtra(mContext.getString(R.string.key_connection_success), result);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Stores all collected readings in the database and then ends the trip.
     */
    void storeReadings() {
        // Chain: the primary task runs first, and its onPostExecute starts the zeta task or
        // endTrip. The zeta task ends in endTrip. Empty lists skip their step, so each call ends
        // in exactly one endTrip.
        if (!mTotalPrimaryReadings.isEmpty()) {
            final StorePrimaryRecordsTask storePrimaryRecordsTask =
                    new StorePrimaryRecordsTask(mTotalPrimaryReadings);
            // The current list object is handed to the task. A later startObdLiveFeed replaces the
            // field without touching this list.
            storePrimaryRecordsTask.execute();
        } else if (!mTotalZetaReadings.isEmpty()) {
            final StoreZetaRecordsTask storeZetaRecordsTask =
                    new StoreZetaRecordsTask(mTotalZetaReadings);
            storeZetaRecordsTask.execute();
        } else {
            // With nothing collected, a trip is still created from the start date to now.
            endTrip();
        }
    }

    private void endTrip() {
        // Creates the trip from the stored start date to now, using the current car parameters,
        // and starts the statistics and address tasks for it.
        TripContract tripContract = new TripContract();
        tripContract.setStartDate(mNewTripStartDate);
        tripContract.setEndDate(mSimpleDateFormat.format(new Date()));
        tripContract.setModelId(mGarageContract.getCarModelId());
        tripContract.setGarageId(mGarageContract.getId());
        tripContract.setUserCarModelId(mGarageContract.getUserCarModelId());
        tripContract.setDevice(7);
        tripContract.setProductId(sessionManager.getKeyProductId());
        tripContract.setSync(0);

        // The id returned by the provider is put on the contract so that address and
        // recommendation records can refer to this trip.
        int tripId = dataProvider.storeTrip(tripContract);
        tripContract.setId(tripId);

        // The task gets the current GarageContract object, which its own field of the same name
        // then refers to.
        UpdateTripTask updateTripTask = new UpdateTripTask(tripContract, mGarageContract);
        updateTripTask.execute();

        UpdateAddressTask updateAddressTask = new UpdateAddressTask(tripContract);
        updateAddressTask.execute();

        // Cleared so that a later trip cannot reuse this start date.
        mNewTripStartDate = null;
    }

    /**
     * Turns each stored primary snapshot into a PrimaryReadingsContract in the background and
     * writes fast, slow and kappa lists in one batch each. Its onPostExecute then continues the
     * storage chain.
     */
    private class StorePrimaryRecordsTask extends AsyncTask<Void, Void, Void> {
        private List<HashMap<String, String>> mPrimaryReadings;

        StorePrimaryRecordsTask(List<HashMap<String, String>> readings) {
            mPrimaryReadings = readings;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<PrimaryReadingsContract> fastReadingsContracts = new ArrayList<>(),
                    slowReadingsContracts = new ArrayList<>();
            List<KappaReadingsContract> kappaReadingsContracts = new ArrayList<>();

            for (HashMap<String, String> readings : mPrimaryReadings) {
                // Empty maps are skipped. Every other map is expected to carry the type key, which
                // both runnables set.
                if (!readings.isEmpty()) {
                    // Fast snapshots map a smaller set of fields; everything else takes the full
                    // slow mapping.
                    if (readings.get(mContext.getString(R.string.key_type)).equals(
                            mContext.getString(R.string.key_fast_readings))) {
                        PrimaryReadingsContract primaryReadingsContract = new PrimaryReadingsContract();

                        if (readings.get(mContext.getString(R.string.code_speed)) != null) {
                            primaryReadingsContract.setSpeed(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_speed))));
                        }

                        if (readings.get(mContext.getString(R.string.code_rpm)) != null) {
                            primaryReadingsContract.setEngineRpm(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_rpm))));
                        }

                        if (readings.get(mContext.getString(R.string.code_load)) != null) {
                            primaryReadingsContract.setEngineLoad(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_load))));
                        }

                        if (readings.get(mContext.getString(R.string.code_map)) != null) {
                            primaryReadingsContract.setIntakeManifoldPressure(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_map))));
                        }

                        if (readings.get(mContext.getString(R.string.code_iat)) != null) {
                            primaryReadingsContract.setAirIntakeTemp(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_iat))));
                        }

                        if (readings.get(mContext.getString(R.string.code_maf)) != null) {
                            primaryReadingsContract.setMaf(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_maf))));
                        }

                        if (readings.get(mContext.getString(R.string.code_runtime)) != null) {
                            primaryReadingsContract.setEngineRuntime(readings.get(mContext.getString(R.string.code_runtime)));
                        }

                        if (readings.get(mContext.getString(R.string.code_fuel_consumption)) != null) {
                            primaryReadingsContract.setFuelConsumption(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_fuel_consumption))));
                        }

                        if (readings.get(mContext.getString(R.string.code_fuel_economy)) != null) {
                            primaryReadingsContract.setFuelEconomy(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_fuel_economy))));
                        }

                        if (readings.get(mContext.getString(R.string.code_avg_fuel_economy)) != null) {
                            primaryReadingsContract.setAvgFuelEconomy(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_avg_fuel_economy))));
                        }

                        if (readings.get(mContext.getString(R.string.code_timing_advance)) != null) {
                            primaryReadingsContract.setTimingAdvance(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_timing_advance))));
                        }

                        // Protocol values are read from the static fields at store time, so all
                        // snapshots get the values current now.
                        primaryReadingsContract.setObdProtocol(mProtocolName);
                        primaryReadingsContract.setObdProtocolNumber(mProtocolNumber);
                        // The capture timestamp from the runnable is kept, which later lets
                        // UpdateTripTask select readings by trip dates.
                        primaryReadingsContract.setClientCreatedAt(readings.get(mContext.getString(R.string.key_client_created_at)));
                        primaryReadingsContract.setDevice(7);
                        primaryReadingsContract.setSync(0);
                        primaryReadingsContract.setProductId(sessionManager.getKeyProductId());

                        fastReadingsContracts.add(primaryReadingsContract);
                    } else {
                        // Slow snapshots map every field the slow queue can deliver, including
                        // fuel trims, distances, temperatures and battery voltage.
                        PrimaryReadingsContract primaryReadingsContract = new PrimaryReadingsContract();

                        if (readings.get(mContext.getString(R.string.code_speed)) != null) {
                            primaryReadingsContract.setSpeed(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_speed))));
                        }

                        if (readings.get(mContext.getString(R.string.code_rpm)) != null) {
                            primaryReadingsContract.setEngineRpm(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_rpm))));
                        }

                        if (readings.get(mContext.getString(R.string.code_maf)) != null) {
                            primaryReadingsContract.setMaf(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_maf))));
                        }

                        if (readings.get(mContext.getString(R.string.code_load)) != null) {
                            primaryReadingsContract.setEngineLoad(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_load))));
                        }

                        if (readings.get(mContext.getString(R.string.code_throttle)) != null) {
                            primaryReadingsContract.setThrottlePos(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_throttle))));
                        }

                        if (readings.get(mContext.getString(R.string.code_fuel_rail_gauge_pressure)) != null) {
                            primaryReadingsContract.setFuelRailGaugePressure(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_fuel_rail_gauge_pressure))));
                        }

                        if (readings.get(mContext.getString(R.string.code_map)) != null) {
                            primaryReadingsContract.setIntakeManifoldPressure(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_map))));
                        }

                        if (readings.get(mContext.getString(R.string.code_volt)) != null) {
                            primaryReadingsContract.setControlModuleVoltage(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_volt))));
                        }

                        if (readings.get(mContext.getString(R.string.code_timing_advance)) != null) {
                            primaryReadingsContract.setTimingAdvance(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_timing_advance))));
                        }

                        if (readings.get(mContext.getString(R.string.code_dist_after_codes_cleared))
                                != null) {
                            primaryReadingsContract.setDistanceTraveledAfterCodesCleared(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_dist_after_codes_cleared))));
                        }

                        if (readings.get(mContext.getString(R.string.code_dist_mil_on)) != null) {
                            primaryReadingsContract.setDistanceTraveledMilOn(
                                    Integer.parseInt(readings.get(mContext.getString(R.string.code_dist_mil_on))));
                        }

                        if (readings.get(mContext.getString(R.string.code_ltft_1)) != null) {
                            primaryReadingsContract.setLongTermBank1(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_ltft_1))));
                        }

                        if (readings.get(mContext.getString(R.string.code_ltft_2)) != null) {
                            primaryReadingsContract.setLongTermBank2(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_ltft_2))));
                        }

                        if (readings.get(mContext.getString(R.string.code_stft_1)) != null) {
                            primaryReadingsContract.setShortTermBank1(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_stft_1))));
                        }

                        if (readings.get(mContext.getString(R.string.code_stft_2)) != null) {
                            primaryReadingsContract.setShortTermBank2(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_stft_2))));
                        }

                        if (readings.get(mContext.getString(R.string.code_afr)) != null) {
                            primaryReadingsContract.setAirFuelRatio(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_afr))));
                        }

                        if (readings.get(mContext.getString(R.string.code_coolant_temp)) != null) {
                            primaryReadingsContract.setEngineCoolantTemp(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_coolant_temp))));
                        }

                        if (readings.get(mContext.getString(R.string.code_iat)) != null) {
                            primaryReadingsContract.setAirIntakeTemp(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_iat))));
                        }

                        if (readings.get(mContext.getString(R.string.code_monitor_status_since_codes_cleared))
                                != null) {
                            primaryReadingsContract.setMonitorStatusSinceDtcCleared(
                                    readings.get(mContext.getString(R.string.code_monitor_status_since_codes_cleared)));
                        }

                        if (readings.get(mContext.getString(R.string.code_battery_voltage)) != null) {
                            primaryReadingsContract.setBatteryVoltage(readings.get(mContext.getString(R.string.code_battery_voltage)));
                        }

                        if (readings.get(mContext.getString(R.string.code_fuel_consumption)) != null) {
                            primaryReadingsContract.setFuelConsumption(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_fuel_consumption))));
                        }

                        if (readings.get(mContext.getString(R.string.code_fuel_economy)) != null) {
                            primaryReadingsContract.setFuelEconomy(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_fuel_economy))));
                        }

                        if (readings.get(mContext.getString(R.string.code_avg_fuel_economy)) != null) {
                            primaryReadingsContract.setAvgFuelEconomy(
                                    Float.parseFloat(readings.get(mContext.getString(R.string.code_avg_fuel_economy))));
                        }

                        if (readings.get(mContext.getString(R.string.code_runtime)) != null) {
                            primaryReadingsContract.setEngineRuntime(readings.get(mContext.getString(R.string.code_runtime)));
                        }

                        primaryReadingsContract.setObdProtocol(mProtocolName);
                        primaryReadingsContract.setObdProtocolNumber(mProtocolNumber);
                        primaryReadingsContract.setClientCreatedAt(readings.get(mContext.getString(R.string.key_client_created_at)));
                        primaryReadingsContract.setDevice(7);
                        primaryReadingsContract.setSync(0);
                        primaryReadingsContract.setProductId(sessionManager.getKeyProductId());

                        slowReadingsContracts.add(primaryReadingsContract);

                        // The two fixed slow-queue keys become separate kappa records. Their
                        // timestamps are taken at store time, not from the snapshot.
                        if (readings.get("10") != null) {
                            KappaReadingsContract kappaReadingsContract = new KappaReadingsContract();

                            kappaReadingsContract.setClientCreatedAt(mSimpleDateFormat.format(new Date()));
                            kappaReadingsContract.setSync(0);
                            kappaReadingsContract.setDevice(7);
                            kappaReadingsContract.setProductId(sessionManager.getKeyProductId());
                            kappaReadingsContract.setPid("10");
                            kappaReadingsContract.setValue(readings.get("10"));
                            kappaReadingsContracts.add(kappaReadingsContract);
                        }

                        if (readings.get("0A") != null) {
                            KappaReadingsContract kappaReadingsContract = new KappaReadingsContract();

                            kappaReadingsContract.setClientCreatedAt(mSimpleDateFormat.format(new Date()));
                            kappaReadingsContract.setSync(0);
                            kappaReadingsContract.setDevice(7);
                            kappaReadingsContract.setProductId(sessionManager.getKeyProductId());
                            kappaReadingsContract.setPid("0A");
                            kappaReadingsContract.setValue(readings.get("0A"));
                            kappaReadingsContracts.add(kappaReadingsContract);
                        }
                    }
                }
            }

            // All three batches are written even when empty; what an empty list does is up to
            // DataProvider.
            dataProvider.storeFastPrimaryReadings(fastReadingsContracts);
            dataProvider.storeSlowPrimaryReadings(slowReadingsContracts);
            dataProvider.storeKappaReadings(kappaReadingsContracts);

            return null;
        }

        @Override
        protected void onPostExecute(Void read) {
            // Reads the field when the task finishes, so this uses whatever zeta list the feed
            // holds at that moment.
            if (!mTotalZetaReadings.isEmpty()) {
                final StoreZetaRecordsTask storeZetaRecordsTask =
                        new StoreZetaRecordsTask(mTotalZetaReadings);
                storeZetaRecordsTask.execute();
            } else {
                endTrip();
            }
        }
    }

    /**
     * Writes the zeta snapshots as one ZetaReadingsContract per PID value found, then calls
     * endTrip.
     */
    private class StoreZetaRecordsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Inside this task the name refers to the passed list of snapshots, not to the outer
         * static map.
         */
        private List<HashMap<String, String>> mZetaReadings;

        StoreZetaRecordsTask(List<HashMap<String, String>> readings) {
            mZetaReadings = readings;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<ZetaReadingsContract> zetaReadingsContracts = new ArrayList<>();

            for (HashMap<String, String> readings : mZetaReadings) {
                if (!readings.isEmpty()) {

                    // The PIDs come from the current static command list. Only keys matching a
                    // registered PID are stored, and the timestamp key is ignored.
                    final ArrayList<String> zetaCommands = new ArrayList<>(mZetaCommands);

                    for (String pid : zetaCommands) {
                        if (readings.get(pid) != null) {
                            ZetaReadingsContract zetaReadingsContract = new ZetaReadingsContract();

                            // Each contract carries its snapshot's capture time.
                            zetaReadingsContract.setClientCreatedAt(
                                    readings.get(mContext.getString(R.string.key_client_created_at)));
                            zetaReadingsContract.setDevice(7);
                            zetaReadingsContract.setSync(0);
                            zetaReadingsContract.setProductId(sessionManager.getKeyProductId());
                            zetaReadingsContract.setPid(pid);
                            zetaReadingsContract.setValue(readings.get(pid));
                            zetaReadingsContracts.add(zetaReadingsContract);
                        }
                    }
                }
            }

            dataProvider.storeZetaReadings(zetaReadingsContracts);

            return null;
        }

        @Override
        protected void onPostExecute(Void read) {
            // endTrip runs after the zeta batch is written, closing the storage chain.
            endTrip();
        }
    }

    /**
     * Geocodes the first and last stored locations of a trip into start and end address records.
     * It runs in the background because Geocoder lookups can block.
     */
    private class UpdateAddressTask extends AsyncTask<Void, Void, Void> {
        private TripContract mTripContract;

        UpdateAddressTask(TripContract tripContract) {
            mTripContract = tripContract;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Locations are selected by the trip's start and end date strings. When none are
            // found, no address records are stored.
            List<LatLng> locationContractList = dataProvider.readLatLngFromTripForEndpoints(
                    mTripContract.getStartDate(), mTripContract.getEndDate());

            if (!locationContractList.isEmpty()) {
                List<Address> startAddressList = new ArrayList<>();
                List<Address> endAddressList = new ArrayList<>();
                // One contract object is filled and stored twice, first as the start address (1)
                // and then as the end address (2).
                AddressContract addressContract = new AddressContract();
                int locationSize = locationContractList.size();

                LatLng latLng1 = locationContractList.get(0);
                LatLng latLng2 = locationContractList.get(locationSize - 1);

                try {
                    // A lookup failure leaves both lists empty, so each address falls back to the
                    // text_no_available string.
                    startAddressList = mGeocoder.getFromLocation(latLng1.lat, latLng1.lng, 1);
                    endAddressList = mGeocoder.getFromLocation(latLng2.lat, latLng2.lng, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String startAddress = null, endAddress = null;

                if (!startAddressList.isEmpty()) {
                    Address address = startAddressList.get(0);

                    // Every address line gets ", " appended, trailing one included. For example,
                    // lines "Main St" and "Springfield" become "Main St, Springfield, ".
                    for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                        if (startAddress == null) {
                            startAddress = address.getAddressLine(j).concat(", ");
                        } else {
                            startAddress = startAddress.concat(address.getAddressLine(j).concat(", "));
                        }
                    }
                }

                if (startAddress == null) {
                    addressContract.setName(mContext.getString(R.string.text_no_available));
                } else {
                    addressContract.setName(startAddress);
                }

                // 1 marks the start address; the end address below uses 2.
                addressContract.setStartOrEnd(1);
                addressContract.setTripId(mTripContract.getId());
                dataProvider.storeAddress(addressContract);

                if (!endAddressList.isEmpty()) {
                    Address address = endAddressList.get(0);

                    for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {
                        if (endAddress == null) {
                            endAddress = address.getAddressLine(j).concat(", ");
                        } else {
                            endAddress = endAddress.concat(address.getAddressLine(j).concat(", "));
                        }
                    }
                }

                if (endAddress == null) {
                    addressContract.setName(mContext.getString(R.string.text_no_available));
                } else {
                    addressContract.setName(endAddress);
                }

                addressContract.setStartOrEnd(2);
                addressContract.setTripId(mTripContract.getId());
                dataProvider.storeAddress(addressContract);
            }

            return null;
        }
    }

    /**
     * Computes a trip's statistics from its stored primary readings. These include maxima,
     * averages, idling, hard accelerations and brakes, hourly block scores against behaviour
     * clusters, and a driving score. It also updates the session's time-weighted score, may store
     * recommendations, and broadcasts when done.
     */
    private class UpdateTripTask extends AsyncTask<Void, Void, Void> {
        private TripContract mTripContract;
        /**
         * A copy of the car parameters taken when endTrip ran. It is used for block economy
         * targets and the prediction inputs.
         */
        private GarageContract mGarageContract;

        UpdateTripTask(TripContract tripContract, GarageContract garageContract) {
            mTripContract = tripContract;
            mGarageContract = garageContract;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads back the primary readings stored between the trip's dates. The store task must
            // have finished first, which the chain guarantees.
            List<PrimaryReadingsContract> primaryReadings = dataProvider.readPrimaryReadingsOfTrip(
                    mTripContract.getStartDate(), mTripContract.getEndDate());
            // Running means below use avg = ((n − 1) × avg + x) / n. For example, after rpm 1000
            // and 2000 the mean is 1500, and a third reading of 3000 gives (2 × 1500 + 3000) / 3 =
            // 2000.
            int maxRpm = 0;
            float avgRpm = 0,
                    maxEngineCoolantTemp = 0,
                    avgEngineLoad = 0;
            int maxSpeed = 0;
            float avgSpeed = 0,
                    totalIdlingTime = 0;
            int hardAccelCount = 0,
                    hardBrakeCount = 0;
            float avgThrottle = 0,
                    avgFuelEconomy = 0,
                    avgFuelConsumed = 0,

                    avgBlockRpm = 0,
                    avgBlockSpeed = 0,
                    avgBlockThrottle = 0,
                    avgBlockFuelEconomy = 0,
                    avgBlockScore = 0;

            // Counters ending in Block are reset each time an hourly block closes; the others span
            // the whole trip.
            int rpmCounter = 0,
                    rpmBlockCounter = 0,
                    loadCounter = 0,
                    idlingCounter = 0,
                    speedCounter = 0,
                    speedBlockCounter = 0,
                    throttleCounter = 0,
                    throttleBlockCounter = 0,
                    // For fuel economy
                    economyCounter = 0,
                    economyBlockCounter = 0,
                    fuelConsumedCounter = 0,
                    blockCounter = 0;

            String blockStartDate = null, idlingEndDate, idlingStartDate = null;
            float timePeriod = 0;

            // The trip length in hours, taken from calcTime. Later converted to seconds and used
            // for distance.
            float tripTotalTime = calcTime(mTripContract.getStartDate(), mTripContract.getEndDate(), mSimpleDateFormat);
            float accelRatio = 0;
            boolean isShortIdling = false;

            boolean start = true;
            // The last reading that reached the speed part, for hard acceleration and braking
            PrimaryReadingsContract previousContract = null;

            // Behaviour clusters come from the database. Only the first two are used.
            List<BehaviourContract> behaviourContracts = dataProvider.readBehaviourContracts();
            // Blocks are scored against the two clusters only when both are stored; before they
            // are downloaded, no block is scored.
            BehaviourContract behaviourContract1 = behaviourContracts.size() > 1 ? behaviourContracts.get(0) : null;
            BehaviourContract behaviourContract2 = behaviourContracts.size() > 1 ? behaviourContracts.get(1) : null;

            // Only readings with a non-null rpm above 0 count toward any statistic, block or
            // score.
            for (PrimaryReadingsContract contract : primaryReadings) {
                if (contract.getEngineRpm() != null) {
                    int rpm = contract.getEngineRpm();

                    if (rpm > 0) {
                        // blockStartDate marks the start of the current one-hour block. The first block
                        // begins at the first reading with rpm above 0.
                        if (start) {
                            // blockStartDate stays null until the first reading with rpm above 0.
                            blockStartDate = contract.getClientCreatedAt();
                            start = false;
                        }
                        if (rpm > maxRpm) {
                            maxRpm = rpm;
                        }

                        // rpmCounter also serves as the denominator for the hard-event ratios.
                        rpmCounter += 1;
                        rpmBlockCounter += 1;

                        avgRpm = ((rpmCounter - 1) * avgRpm + rpm) / rpmCounter;
                        avgBlockRpm = (avgBlockRpm * (rpmBlockCounter - 1) + rpm) / rpmBlockCounter;

                        if (contract.getEngineCoolantTemp() != null) {
                            if (contract.getEngineCoolantTemp() > maxEngineCoolantTemp) {
                                maxEngineCoolantTemp = contract.getEngineCoolantTemp();
                            }
                        }

                        // Load is averaged over the whole trip only. It feeds the prediction model
                        // and the load recommendation.
                        if (contract.getEngineLoad() != null) {
                            loadCounter += 1;

                            avgEngineLoad = ((loadCounter - 1) * avgEngineLoad + contract.getEngineLoad()) / loadCounter;
                        }

                        if (contract.getSpeed() != null) {
                            int speed = contract.getSpeed();

                            // A zero speed counts toward the current idle run; a non-zero speed
                            // resets it. Readings without a speed leave the run as it is.
                            if (speed == 0) {
                                idlingCounter += 1;
                                if (idlingCounter == 1) {
                                    idlingStartDate = contract.getClientCreatedAt();
                                }
                                // Once a run reaches 10 readings, totalIdlingTime is replaced by
                                // that run's span in hours. It therefore holds the most recent
                                // long run, not a sum of runs.
                                if (idlingCounter >= 10) {
                                    idlingEndDate = contract.getClientCreatedAt();
                                    totalIdlingTime = calcTime(idlingStartDate, idlingEndDate, mSimpleDateFormat);
                                    // Computing whether idling time is short or not
                                    if (totalIdlingTime * 60 >= 2) {
                                        // The span is in hours, so times 60 gives minutes. For
                                        // example, 150 seconds is about 0.0417 hours, and 0.0417 ×
                                        // 60 = 2.5 ≥ 2 sets the flag.
                                        isShortIdling = true;
                                    }
                                }
                            } else {
                                idlingCounter = 0;
                            }

                            speedCounter += 1;
                            speedBlockCounter += 1;

                            if (speed > maxSpeed) {
                                maxSpeed = speed;
                            }

                            avgSpeed = ((speedCounter - 1) * avgSpeed + speed) / speedCounter;
                            avgBlockSpeed = (avgBlockSpeed * (speedBlockCounter - 1) + speed) / speedBlockCounter;

                            if (previousContract != null) {
                                // Time since the previous reading that had a speed, in hours.
                                // Readings within the same whole second give 0 and are skipped,
                                // which also avoids dividing by zero.
                                float timeDiff = calcTime(
                                        previousContract.getClientCreatedAt(),
                                        contract.getClientCreatedAt(),
                                        mSimpleDateFormat
                                );

                                if (timeDiff > 0) {
                                    // Speed change in km/h divided by the gap in seconds. For
                                    // example, a rise of 20 over 5 seconds gives 20 / (3600 × 5 /
                                    // 3600) = 4 > 3, which counts as a hard acceleration.
                                    float accel = (float) (
                                            (speed - previousContract.getSpeed()) /
                                                    (3600 * timeDiff));

                                    if (accel > 3) {
                                        hardAccelCount += 1;
                                    } else if (accel < -4) {
                                        hardBrakeCount += 1;
                                    }
                                }
                            }
                            // Only readings that had a speed become the reference for the next
                            // comparison.
                            previousContract = contract;
                        }

                        if (contract.getThrottlePos() != null) {
                            float throttle = contract.getThrottlePos();

                            throttleCounter += 1;
                            throttleBlockCounter += 1;

                            avgThrottle = (avgThrottle * (throttleCounter - 1) + throttle) / throttleCounter;
                            avgBlockThrottle = (avgBlockThrottle * (throttleBlockCounter - 1) + throttle) /
                                    throttleBlockCounter;
                        }

                        // Economy and consumption averages include readings where the stored value
                        // is 0.
                        if (contract.getFuelEconomy() != null) {
                            float fuelEconomy = contract.getFuelEconomy();

                            economyCounter += 1;
                            economyBlockCounter += 1;

                            avgFuelEconomy = (avgFuelEconomy * (economyCounter - 1) + fuelEconomy)
                                    / economyCounter;
                            avgBlockFuelEconomy = (avgBlockFuelEconomy * (economyBlockCounter - 1) +
                                    fuelEconomy) / economyBlockCounter;
                        }

                        if (contract.getFuelConsumption() != null) {
                            fuelConsumedCounter += 1;

                            avgFuelConsumed = (avgFuelConsumed * (fuelConsumedCounter - 1) +
                                    contract.getFuelConsumption()) / fuelConsumedCounter;

                        }

                        // Converting the difference to hours since all other parameters are expressed
                        // in hours like speed -> km/hr
                        timePeriod = calcTime(blockStartDate, contract.getClientCreatedAt(), mSimpleDateFormat);

                        // Close the current block once an hour has passed
                        if (timePeriod >= 1) {

                            // A block closes once an hour has passed since its first reading.
                            // blockCounter grows even when no clusters exist, in which case the
                            // score stays 0.
                            blockCounter += 1;
                            blockStartDate = contract.getClientCreatedAt();

                            if (behaviourContract2 != null) {

                                // Squared distance from the block's mean rpm, speed and throttle
                                // to each cluster centre. On a tie the first cluster wins.
                                double distance1 = Math.pow(avgBlockRpm - behaviourContract1.getRpm(), 2) +
                                        Math.pow(avgBlockSpeed - behaviourContract1.getSpeed(), 2) +
                                        Math.pow(avgBlockThrottle - behaviourContract1.getThrottle(), 2);

                                double distance2 = Math.pow(avgBlockRpm - behaviourContract2.getRpm(), 2) +
                                        Math.pow(avgBlockSpeed - behaviourContract2.getSpeed(), 2) +
                                        Math.pow(avgBlockThrottle - behaviourContract2.getThrottle(), 2);

                                BehaviourContract minDistanceCluster;
                                if (Math.min(distance1, distance2) == distance1) {
                                    minDistanceCluster = behaviourContract1;
                                } else {
                                    minDistanceCluster = behaviourContract2;
                                }

                                // The economy target is the nearer cluster's normalized mileage
                                // scaled by the car's maximum mileage.
                                Double fe = minDistanceCluster.getNormalizedMileage()
                                        * mGarageContract.getCarMaxMileage();
                                float blockFuelEconomy = fe.floatValue();

                                // Beating the target scores 1. Otherwise the score is exp(−0.5 ×
                                // gap²); for example, a gap of 2 gives exp(−2) ≈ 0.135.
                                if (avgBlockFuelEconomy > blockFuelEconomy) {
                                    // avgBlockScore is the running mean of the block scores.
                                    avgBlockScore = ((blockCounter - 1) * avgBlockScore + 1) / blockCounter;
                                } else {
                                    double blockPower = Math.pow(avgBlockFuelEconomy - blockFuelEconomy, 2) * -0.5;
                                    Double bs = Math.exp(blockPower);
                                    float blockScore = bs.floatValue();
                                    avgBlockScore = ((blockCounter - 1) * avgBlockScore + blockScore) / blockCounter;
                                }
                            }

                            // The block means and counters restart for the next block; the
                            // trip-wide values carry on.
                            avgBlockRpm = 0;
                            avgBlockSpeed = 0;
                            avgBlockThrottle = 0;
                            avgBlockFuelEconomy = 0;

                            speedBlockCounter = 0;
                            rpmBlockCounter = 0;
                            throttleBlockCounter = 0;
                            economyBlockCounter = 0;
                        }
                    }
                }
            }

            // The last, unfinished block is scored only when it lasted more than 0 and less than 1
            // hour. A trip without rpm readings leaves timePeriod at 0, so nothing is scored.
            if ((timePeriod < 1) && (timePeriod > 0)) {
                blockCounter += 1;

                // Same cluster choice and scoring as for a full hourly block.
                if (behaviourContract2 != null) {

                    double distance1 = Math.pow(avgBlockRpm - behaviourContract1.getRpm(), 2) +
                            Math.pow(avgBlockSpeed - behaviourContract1.getSpeed(), 2) +
                            Math.pow(avgBlockThrottle - behaviourContract1.getThrottle(), 2);

                    double distance2 = Math.pow(avgBlockRpm - behaviourContract2.getRpm(), 2) +
                            Math.pow(avgBlockSpeed - behaviourContract2.getSpeed(), 2) +
                            Math.pow(avgBlockThrottle - behaviourContract2.getThrottle(), 2);

                    BehaviourContract minDistanceCluster;
                    if (Math.min(distance1, distance2) == distance1) {
                        minDistanceCluster = behaviourContract1;
                    } else {
                        minDistanceCluster = behaviourContract2;
                    }

                    Double fe = minDistanceCluster.getNormalizedMileage()
                            * mGarageContract.getCarMaxMileage();
                    float blockFuelEconomy = fe.floatValue();

                    if (avgBlockFuelEconomy > blockFuelEconomy) {
                        avgBlockScore = ((blockCounter - 1) * avgBlockScore + 1) / blockCounter;
                    } else {
                        double blockPower = Math.pow(avgBlockFuelEconomy - blockFuelEconomy, 2) * -0.5;
                        Double bs = Math.exp(blockPower);
                        float blockScore = bs.floatValue();
                        avgBlockScore = ((blockCounter - 1) * avgBlockScore + blockScore) / blockCounter;
                    }
                }
            }

            if (rpmCounter > 0) {
                // Ratio of hard events to rpm readings. For example, 5 events in 500 readings
                // gives 0.01, so score 1 is 99; an avgBlockScore of 0.8 makes score 2 equal 80,
                // and the trip gets (99 + 80) / 2 = 89 after truncation.
                accelRatio = (float) (hardAccelCount + hardBrakeCount) / rpmCounter;
                float avgDrivingScore1 = 100 * (1 - accelRatio);
                float avgDrivingScore2 = 100 * avgBlockScore;
                mTripContract.setDrivingScore((int) (((avgDrivingScore1 + avgDrivingScore2) / 2)));
            } else {
                // With no rpm readings no block was scored, so avgBlockScore is 0 and the driving
                // score is 0.
                mTripContract.setDrivingScore((int) ((100 * avgBlockScore) / 2));
            }

            mTripContract.setMaxSpeed(maxSpeed);
            mTripContract.setAverageSpeed(avgSpeed);
            mTripContract.setMaxRpm(maxRpm);
            mTripContract.setHardAccelerationCount(hardAccelCount);
            mTripContract.setHardBrakeCount(hardBrakeCount);
            mTripContract.setMaxEngineCoolantTemp(maxEngineCoolantTemp);

            // Converting the time from hours to seconds
            mTripContract.setTripTotalTime((int) (3600 * tripTotalTime));
            // Idle time subtracted here is the most recent long idle run only.
            mTripContract.setNotIdleSpeedTime((int) (3600 * (tripTotalTime - totalIdlingTime)));

            // Fuel economy and consumption
            mTripContract.setFuelConsumed(avgFuelConsumed);
            // Stored as trip averages of the per-reading fuel figures.
            mTripContract.setFuelEconomy(avgFuelEconomy);

            // Distance is average speed * total time
            mTripContract.setDistance(avgSpeed * tripTotalTime);

            // Writes the finished trip statistics back to the trip row stored by endTrip.
            dataProvider.updateTripParams(mTripContract);
            sessionManager.setKeyIsTrips(true);

            // Update the average driving score weighted by driving time
            double numerator = sessionManager.getKeyDrivingScore() *
                    sessionManager.getKeyDrivingTime() +
                    mTripContract.getDrivingScore() * tripTotalTime * 3600;
            // Weights the old session score by its driving seconds and the new trip score by this
            // trip's seconds. For example, 80 over 3600 s plus 90 over 1800 s gives (288000 +
            // 162000) / 5400 ≈ 83.3. The new total time is also saved.
            int denominator = (int) (sessionManager.getKeyDrivingTime() +
                    tripTotalTime * 3600);
            Double finalScore = numerator / denominator;

            sessionManager.setScorePrefs(finalScore.floatValue(), denominator);

            // Store recommendations when the trip's fuel economy is below the predicted best mileage
            PredictionContract predictionContract = dataProvider.readPredictionContract();
            // Baseline values for this car model used by the recommendation checks.
            BtrContract btrContract = dataProvider.readBtrContractFromModelId(mTripContract.getModelId());
            float idlingRatio = totalIdlingTime / tripTotalTime;

            if (predictionContract != null) {
                // Predicted best mileage is a linear model: trip averages and car specifications
                // times the stored coefficients, plus the intercept.
                float bestMileage = (float)
                        (
                                avgEngineLoad * predictionContract.getLoadCoefficient() +
                                        avgRpm * predictionContract.getRpmCoefficient() +
                                        avgSpeed * predictionContract.getSpeedCoefficient() +
                                        avgThrottle * predictionContract.getThrottleCoefficient() +
                                        accelRatio * predictionContract.getAccnDccnCoefficient() +
                                        idlingRatio * predictionContract.getIdlingCoefficient() +
                                        mGarageContract.getCarEd() * predictionContract.getEngineDisplacementCoefficient() +
                                        mGarageContract.getCarFuelType() * predictionContract.getFuelTypeCoefficient() +
                                        mGarageContract.getCarMaxRpm() * predictionContract.getMaxRpmCoefficient() +
                                        mGarageContract.getCarMaxPower() * predictionContract.getMaxPowerCoefficient() +
                                        predictionContract.getIntercept()
                        );

                // Recommendations need a prediction, a baseline with an average rpm, and a trip
                // economy below the predicted best.
                if (btrContract != null) {
                    if ((btrContract.getAvgRpm() != null)) {
                        if (avgFuelEconomy < bestMileage) {

                            // Hard accelerations per rpm reading, compared with the baseline rate.
                            // Priority 1 is for acceleration and 2 for braking.
                            float accn = (float) hardAccelCount / rpmCounter;
                            if (accn > btrContract.getAccn().floatValue()) {
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_acc));
                                recoContract.setPriority(1);
                                dataProvider.storeRecommendation(recoContract);
                            }

                            float dccn = (float) hardBrakeCount / rpmCounter;
                            if (dccn > btrContract.getDccn().floatValue()) {
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_decc));
                                recoContract.setPriority(2);
                                dataProvider.storeRecommendation(recoContract);
                            }

                            // Set when some idle run lasted at least two minutes; it adds the
                            // short-idling advice.
                            if (isShortIdling) {
                                // Recommends to switch off the engine to avoid unnecessary fuel consumption
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_idling_short));
                                recoContract.setPriority(3);
                                dataProvider.storeRecommendation(recoContract);
                            }
                            // Long-idling advice when the latest long idle run is more than a
                            // quarter of the trip time.
                            if (totalIdlingTime > 0.25f * tripTotalTime) {
                                // Recommends to switch off the engine if idling for long duration
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_idling_long));
                                recoContract.setPriority(4);
                                dataProvider.storeRecommendation(recoContract);
                            }

                            // Throttle per unit of speed, compared with the same ratio from the
                            // baseline averages.
                            float throttle = avgThrottle / avgSpeed;
                            if (throttle > (btrContract.getAvgThrottle().floatValue() / btrContract.getAvgSpeed().floatValue())) {
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_throttle));
                                recoContract.setPriority(5);
                                dataProvider.storeRecommendation(recoContract);
                            }

                            // Average trip load above the baseline average load adds the last
                            // advice, priority 6.
                            float engineLoad = avgEngineLoad;
                            if (engineLoad > btrContract.getAvgLoad().floatValue()) {
                                RecoContract recoContract = new RecoContract();
                                recoContract.setTripId(mTripContract.getId());
                                recoContract.setText(mContext.getString(R.string.text_reco_load));
                                recoContract.setPriority(6);
                                dataProvider.storeRecommendation(recoContract);
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void read) {
            // Tells listeners that the trip has been updated, after the statistics and any
            // recommendations are written.
            Intent intent = new Intent(mContext.getString(R.string.key_update_trip));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

        /**
         * Returns the hours between two timestamps in the shared format. It splits the millisecond
         * gap into days, hours, minutes and seconds and sums them as hours. For example, 1 h 30
         * min 45 s gives 1 + 0.5 + 0.0125 = 1.5125. Sub-second parts are dropped.
         */
        private float calcTime(String start, String end, SimpleDateFormat sdf) {
            float timePeriod = 0;

            // A null date on either side yields 0 hours.
            if ((start != null) && (end != null)) {
                Date startDate = null, endDate = null;

                // A parse failure leaves a date null and the result stays 0.
                try {
                    startDate = sdf.parse(start);
                    endDate = sdf.parse(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if ((startDate != null) && (endDate != null)) {
                    long diff = endDate.getTime() - startDate.getTime();
                    long diffSeconds = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000) % 24;
                    long diffDays = diff / (24 * 60 * 60 * 1000);

                    timePeriod = 0;
                    // Only positive parts are added, so an end time before the start time gives 0.
                    if (diffDays > 0) {
                        timePeriod += diffDays * 24;
                    }
                    if (diffHours > 0) {
                        timePeriod += diffHours;
                    }
                    if (diffMinutes > 0) {
                        timePeriod += (float) diffMinutes / 60;
                    }
                    if (diffSeconds > 0) {
                        timePeriod += (float) diffSeconds / 3600;
                    }
                }
            }

            return timePeriod;
        }
    }
}
