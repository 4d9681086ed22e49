/*
 * Runs an OBD session over one Bluetooth RFCOMM socket to the primary saved device, feeding queued
 * command jobs through a chain of worker threads. startService connects, fills the config and
 * initial-primary queues, stamps the trip start and starts only the config thread. When the config
 * queue drains, that thread starts the initial-primary thread, which in turn starts the slow, fast
 * and secondary threads and stores the first readings. All workers read the shared
 * mBluetoothSocket field and publish results into ObdConnection's static state, and a broken pipe
 * on the fast queue calls reconnectService, which reopens the socket or falls back to stopService.
 */
package com.veldatia.carpm.services.obdService;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.obdCommands.AlphaCommands;
import com.veldatia.carpm.obdCommands.BetaCommands;
import com.veldatia.carpm.obdCommands.IotaCommands;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.AlphaCommandPid;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.AlphaCommandSupportPids;
import com.veldatia.carpm.obdConfigurations.commands.betaCommands.BetaCommandPid;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.AdaptiveTiming;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.EchoOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.FindProtocol;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.FindProtocolNumber;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.HeadersOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.LineFeedOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.Reset;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.SelectAutoProtocol;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.SpacesOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.Timeout;
import com.veldatia.carpm.obdConfigurations.commands.iotaCommands.IotaCommandPid;
import com.veldatia.carpm.obdConfigurations.commands.zetaCommands.ZetaCommandSupportPids;
import com.veldatia.carpm.obdConfigurations.exceptions.NoDataException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnsupportedCommandException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ObdService extends AbstractObdService {
    /**
     * Used only by the first connect attempt in establishBluetoothConnection; the reflection
     * fallback uses a fixed channel instead.
     */
    private static final UUID MY_UUID = UUID.fromString(GlobalStaticKeys.getUuid());
    /**
     * Static, so the address set in startService is still there when reconnectService looks the
     * device up again.
     */
    private static String mRemoteDevice = null;
    /**
     * Filled by the initial-primary worker, keyed by command code name; later lookups use the
     * strings from AlphaCommands, BetaCommands and IotaCommands, so a reading is stored only when
     * a code name equals one of them.
     */
    private final HashMap<String, String> initialReadings = new HashMap<>();

    private ObdConnection mObdConnection;
    private BluetoothSocket mBluetoothSocket;
    private DataProvider dataProvider;
    private SessionManager sessionManager;

    /**
     * Needs a primary device with a non-empty address; otherwise the service is stopped and a
     * NullPointerException is thrown. A connection failure comes back as a new IOException that
     * carries no cause.
     */
    @Override
    public void startService() throws IOException, NullPointerException {
        dataProvider = DataProvider.getInstance(mApplicationContext);
        sessionManager = new SessionManager(mApplicationContext);
        // The ObdConnection instance comes from the application object; its cancel flag is polled
        // during the connect attempts.
        GlobalApplication application = (GlobalApplication) getApplicationContext();
        mObdConnection = application.getObdConnection();

        mRemoteDevice = dataProvider.readPrimaryObdDevice().getDeviceAddress();
        // Stopping before throwing means no queue is filled and no thread is started for a missing
        // address.
        if(mRemoteDevice == null || mRemoteDevice.isEmpty()) {
            stopService();
            throw new NullPointerException();
        }

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(mRemoteDevice);
        // Discovery is cancelled before connecting, since an active discovery scan slows down
        // Bluetooth connections.
        mBluetoothAdapter.cancelDiscovery();

        try {
            startScannerConnection(mDevice);
        } catch (IOException e) {
            // stopService runs only when the user has not cancelled the connection; in both cases
            // the caller still gets the exception.
            if(!mObdConnection.isServiceCancelled()){
                stopService();
            }
            throw new IOException();
        }
    }

    /**
     * Connects, then queues every config and initial job before starting the config thread. The
     * handoff in executeConfigQueue fires when its queue is empty, so all config jobs must be
     * queued before configThread.start().
     */
    private void startScannerConnection(BluetoothDevice mDevice) throws IOException {
        boolean hasConnected = false;
        try {
            establishBluetoothConnection(mDevice);
            hasConnected = true;
        } catch (IOException ignore) {
            //ignore, instead check if connection is true
        }

        // hasConnected stays false only when establishBluetoothConnection threw; its exception is
        // swallowed and replaced by a bare one.
        if(!hasConnected){
            throw new IOException();
        }

        // isRunning is set as soon as the socket is connected, before any job has run.
        isRunning = true;

        // Each line is a separate job, so the repeated commands below are each sent to the
        // adapter. If the Reset command's name is "Reset", executeConfigQueue applies a response
        // delay of 500 until the config queue empties.
        setConfigBlockingQueue(new ObdJob(new Reset()));
        setConfigBlockingQueue(new ObdJob(new SelectAutoProtocol()));
        setConfigBlockingQueue(new ObdJob(new HeadersOff()));
        setConfigBlockingQueue(new ObdJob(new HeadersOff()));
        setConfigBlockingQueue(new ObdJob(new EchoOff()));
        setConfigBlockingQueue(new ObdJob(new EchoOff()));
        setConfigBlockingQueue(new ObdJob(new LineFeedOff()));
        setConfigBlockingQueue(new ObdJob(new LineFeedOff()));
        setConfigBlockingQueue(new ObdJob(new SpacesOff()));
        setConfigBlockingQueue(new ObdJob(new SpacesOff()));
        setConfigBlockingQueue(new ObdJob(new AdaptiveTiming(0)));
        setConfigBlockingQueue(new ObdJob(new AdaptiveTiming(0)));
        setConfigBlockingQueue(new ObdJob(new Timeout(0x08)));
        // The protocol number is queried twice, and each result is handled in executeConfigQueue,
        // so the later non-zero answer wins. Example: the first query returns "0" and the stored
        // number is null, so it becomes "1"; the second returns "6", which replaces it.
        setConfigBlockingQueue(new ObdJob(new FindProtocolNumber()));
        // Support queries step the last two hex digits by 0x20, from 00 to C0, first for the "01"
        // prefix and then for the "06" prefix.
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("0100")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("0120")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("0140")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("0160")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("0180")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("01A0")));
        setConfigBlockingQueue(new ObdJob(new AlphaCommandSupportPids("01C0")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("0600")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("0620")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("0640")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("0660")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("0680")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("06A0")));
        setConfigBlockingQueue(new ObdJob(new ZetaCommandSupportPids("06C0")));
        setConfigBlockingQueue(new ObdJob(new FindProtocolNumber()));
        // FindProtocol runs last; its calculated result becomes ObdConnection's protocol name.
        setConfigBlockingQueue(new ObdJob(new FindProtocol()));

        // These run once, after configuration and before the periodic workers start; finished
        // results land in initialReadings.
        setInitialPrimaryBlockingQueue(new ObdJob(new AlphaCommandPid("011C")));
        setInitialPrimaryBlockingQueue(new ObdJob(new AlphaCommandPid("0113")));
        setInitialPrimaryBlockingQueue(new ObdJob(new AlphaCommandPid("011D")));

        setInitialPrimaryBlockingQueue(new ObdJob(new BetaCommandPid("020200")));
        setInitialPrimaryBlockingQueue(new ObdJob(new BetaCommandPid("020C00")));
        setInitialPrimaryBlockingQueue(new ObdJob(new BetaCommandPid("021F00")));
        setInitialPrimaryBlockingQueue(new ObdJob(new BetaCommandPid("023100")));
        setInitialPrimaryBlockingQueue(new ObdJob(new BetaCommandPid("022100")));

        setInitialPrimaryBlockingQueue(new ObdJob(new IotaCommandPid("0902")));
        setInitialPrimaryBlockingQueue(new ObdJob(new IotaCommandPid("0904")));
        setInitialPrimaryBlockingQueue(new ObdJob(new IotaCommandPid("0906")));

        // The pattern keeps milliseconds and a numeric zone offset such as +0530, taken from the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        String currentDateandTime = sdf.format(new Date());
        ObdConnection.setmNewTripStartDate(currentDateandTime);
        // Only the config thread is started here; every later worker is started by the thread
        // before it.
        configThread.start();
    }

    /**
     * Tries a service-record socket first, then a reflective socket on channel 1. Any failure,
     * including a cancel, surfaces as an IOException without a cause, and mBluetoothSocket is left
     * holding whichever socket was created last.
     */
    private void establishBluetoothConnection(BluetoothDevice mDevice) throws IOException {

        try {

            mBluetoothSocket = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
            // A cancel between creating and connecting goes through the InterruptedException
            // catch, so it ends the attempt without trying the fallback.
            if(mObdConnection.isServiceCancelled()){
                throw new InterruptedException();
            }
            mBluetoothSocket.connect();

        }catch (InterruptedException e){
            throw new IOException();
        }catch (IOException e){
            // The failed socket is closed before the fallback replaces the field, so only one
            // socket stays open.
            try {
                // The failed socket is closed before the fallback replaces it
                mBluetoothSocket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            try {
                //fallback: open the RFCOMM socket on channel 1 via reflection
                Class<?> clazz = mBluetoothSocket.getRemoteDevice().getClass();
                // createRfcommSocket(int) is looked up on the device's runtime class and invoked
                // on mDevice with channel 1.
                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{Integer.valueOf(1)};
                mBluetoothSocket = (BluetoothSocket) m.invoke(mDevice, params);
                // This cancel check throws inside the fallback try, so the multi-catch below turns
                // it into the method's IOException.
                if(mObdConnection.isServiceCancelled()){
                    throw new IOException();
                }
                mBluetoothSocket.connect();

            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | IOException |NullPointerException fallbackException) {
                throw new IOException();
            }
        }
    }

    /**
     * Blocks the calling thread for at least one second, and this may be a worker thread reaching
     * here through reconnectService. Worker threads are not interrupted here; only the queues are
     * emptied.
     */
    @Override
    public void stopService() {

        // The queues are cleared before the socket is closed, so pending jobs are not taken and
        // run against a dead socket.
        primaryFastBlockingQueue.clear();
        primarySlowBlockingQueue.clear();
        secondaryBlockingQueue.clear();
        configBlockingQueue.clear();
        initialPrimaryBlockingQueue.clear();

        // Each close has its own try, so a failure on the input stream still lets the output
        // stream and the socket close.
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mBluetoothSocket.getOutputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing the field makes any later reconnectService call do nothing, since it checks for
        // a non-null socket.
        mBluetoothSocket = null;

        // Power-cycles the adapter: it is disabled if on, left off for 1000 ms, then enabled.
        // Enable is called even when the adapter was off to begin with.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.isEnabled()) {
                adapter.disable();
            }
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (adapter != null ){
            adapter.enable();
        }

        // isRunning is cleared only after stopSelf has been called and the one-second wait is
        // over.
        stopSelf();
        this.isRunning = false;
    }

    /**
     * Acts only while a socket exists. It closes that socket, waits, and reconnects to the stored
     * address; establishBluetoothConnection replaces the field, and the workers pick up the new
     * streams on their next job. On failure it stops the service and sends a local stop broadcast.
     */
    @Override
    public void reconnectService() {
        if (mBluetoothSocket != null) {

            try {
                mBluetoothSocket.close();
                // The two-second wait shares the try with close, so if close throws, the wait is
                // skipped.
                Thread.sleep(2000);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // mRemoteDevice is the address read in startService, so this reconnects to the same
            // device.
            BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(mRemoteDevice);

            try {
                establishBluetoothConnection(mDevice);
            } catch (IOException e) {
                e.printStackTrace();
                stopService();
                Intent stopService = new Intent(getString(R.string.key_stop_service));
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(stopService);
            }
        }
    }

    /**
     * take() blocks until a job arrives. Only NEW jobs run, and each outcome is recorded as a job
     * state rather than thrown, except interruption.
     */
    @Override
    protected void executeConfigQueue() throws InterruptedException {
        ObdJob job;
        while (!configThread.isInterrupted()) {
            job = configBlockingQueue.take();
            if (job.getObdCommand().getName() != null) {
                if (job.getObdCommand().getName().equals("Reset")) {
                    ObdCommand.setResponseTimeDelay(500L);
                }
            }
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_NEW)) {
                job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_RUNNING);
                try {
                    // The streams are fetched per job, so a socket replaced by reconnectService is
                    // used from the next job on.
                    job.getObdCommand().run(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_FINISHED);
                    ObdCommand command = job.getObdCommand();
                    if (command.getCodeName() != null) {
                        if (command.getCodeName().equals(getString(R.string.code_protocol_number))) {
                            // A "0" answer is treated as no result: it sets the default "1" only
                            // when no number has been stored yet, and it never overwrites an
                            // earlier real value.
                            if (!command.getCalculatedResult().equals("0")) {
                                ObdConnection.setmProtocolNumber(command.getCalculatedResult());
                            } else {
                                if (ObdConnection.getmProtocolNumber() == null) {
                                    ObdConnection.setmProtocolNumber("1");
                                }
                            }
                        } else if (command.getCodeName().equals(getString(R.string.code_protocol))) {
                            ObdConnection.setmProtocolName(command.getCalculatedResult());
                        }
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    throw new InterruptedException();
                } catch (NoDataException nd) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NO_DATA);
                } catch (UnsupportedCommandException usce) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NOT_SUPPORTED);
                } catch (IOException io) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE);
                } catch (Exception e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_EXECUTION_ERROR);
                }
            }

            // After the last config job the delay is reset to null, the thread flags itself
            // interrupted so the loop condition ends it, and the initial-primary thread is started
            // once.
            if (configBlockingQueue.isEmpty()) {
                ObdCommand.setResponseTimeDelay(null);
                configThread.interrupt();
                initialPrimaryThread.start();
            }
        }
    }

    /**
     * Runs the one-off initial jobs, then starts the three periodic workers and persists the
     * collected readings as three lists of contracts.
     */
    @Override
    protected void executeInitialPrimaryQueue() throws InterruptedException {
        ObdJob job;
        while (!initialPrimaryThread.isInterrupted()) {
            job = initialPrimaryBlockingQueue.take();
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_NEW)) {
                job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_RUNNING);
                try {
                    job.getObdCommand().run(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_FINISHED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw new InterruptedException();
                } catch (NoDataException n) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NO_DATA);
                } catch (UnsupportedCommandException usn) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NOT_SUPPORTED);
                } catch (IOException e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE);
                } catch (Exception e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_EXECUTION_ERROR);
                }
            }
            // Only FINISHED jobs are recorded, so commands with no data, unsupported commands or
            // errors are left out of the stored lists.
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_FINISHED)) {
                initialReadings.put(job.getObdCommand().getCodeName(), job.getObdCommand().getCalculatedResult());
            }

            // The periodic threads start before the readings are stored, so they already use the
            // socket while the database writes run.
            if (initialPrimaryBlockingQueue.isEmpty()) {
                initialPrimaryThread.interrupt();
                primarySlowThread.start();
                primaryFastThread.start();
                secondaryThread.start();


                // Same timestamp pattern as the trip start; each contract formats its own new
                // Date(), so rows in one batch can differ by milliseconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getDefault());

                AlphaReadingsContract alphaReadingsContract;

                List<AlphaReadingsContract> alphaReadingsContracts = new ArrayList<>();
                // For each listed command that has a reading, one row is built with device 6, sync
                // 0 and the session's product id.
                for (String command : AlphaCommands.getCommands()) {
                    if (initialReadings.get(command) != null) {
                        alphaReadingsContract = new AlphaReadingsContract();
                        alphaReadingsContract.setClientCreatedAt(sdf.format(new Date()));
                        alphaReadingsContract.setDevice(6);
                        alphaReadingsContract.setProductId(sessionManager.getKeyProductId());
                        alphaReadingsContract.setSync(0);
                        alphaReadingsContract.setPid(command);
                        alphaReadingsContract.setValue(initialReadings.get(command));
                        alphaReadingsContracts.add(alphaReadingsContract);
                    }
                }
                // storeAlphaReadings is called even when no reading matched and the list is empty.
                dataProvider.storeAlphaReadings(alphaReadingsContracts);

                List<BetaReadingsContract> betaReadingsContracts = new ArrayList<>();
                BetaReadingsContract betaReadingsContract;
                // Same construction as the alpha rows, using the beta command list.
                for (String command : BetaCommands.getCommands()) {
                    if (initialReadings.get(command) != null) {
                        betaReadingsContract = new BetaReadingsContract();
                        betaReadingsContract.setClientCreatedAt(sdf.format(new Date()));
                        betaReadingsContract.setDevice(6);
                        betaReadingsContract.setProductId(sessionManager.getKeyProductId());
                        betaReadingsContract.setSync(0);
                        betaReadingsContract.setPid(command);
                        betaReadingsContract.setValue(initialReadings.get(command));
                        betaReadingsContracts.add(betaReadingsContract);
                    }
                }
                dataProvider.storeBetaReadings(betaReadingsContracts);

                List<IotaReadingsContract> iotaReadingsContracts = new ArrayList<>();
                IotaReadingsContract iotaReadingsContract;
                // Same construction again, using the iota command list.
                for (String command : IotaCommands.getCommands()) {
                    if (initialReadings.get(command) != null) {
                        iotaReadingsContract = new IotaReadingsContract();
                        iotaReadingsContract.setClientCreatedAt(sdf.format(new Date()));
                        iotaReadingsContract.setDevice(6);
                        iotaReadingsContract.setProductId(sessionManager.getKeyProductId());
                        iotaReadingsContract.setSync(0);
                        iotaReadingsContract.setPid(command);
                        iotaReadingsContract.setValue(initialReadings.get(command));
                        iotaReadingsContracts.add(iotaReadingsContract);
                    }
                }
                dataProvider.storeIotaReadings(iotaReadingsContracts);
            }
        }
    }

    /**
     * Finished results go into ObdConnection's slow readings, and each one sends a local update
     * broadcast. A job taken in a state other than NEW is not run, but if it is already FINISHED,
     * its old result is published again.
     */
    @Override
    protected void executePrimarySlowQueue() throws InterruptedException {
        ObdJob job;
        while (!primarySlowThread.isInterrupted()) {
            job = primarySlowBlockingQueue.take();

            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_NEW)) {
                job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_RUNNING);
                try {
                    job.getObdCommand().run(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_FINISHED);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    throw new InterruptedException();
                } catch (NoDataException nd) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NO_DATA);
                } catch (UnsupportedCommandException usce) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NOT_SUPPORTED);
                } catch (IOException io) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE);
                } catch (Exception e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_EXECUTION_ERROR);
                }
            }
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_FINISHED)) {
                ObdCommand command = job.getObdCommand();
                String codeName = command.getCodeName();
                ObdConnection.addPrimarySlowReading(codeName, command.getCalculatedResult());
                // Fault-code results are also stored as the raw response under the code name plus
                // "_RAW". If code_fc resolved to "FC", the raw text would be stored under
                // "FC_RAW".
                if (codeName.equals(getString(R.string.code_fc)) || codeName.equals(getString(R.string.code_pending_fc))) {
                    final String rawCodeName = codeName.concat("_RAW");
                    ObdConnection.addPrimarySlowReading(rawCodeName, command.getResult());
                }
                // The update broadcast is sent only for finished jobs; failed jobs change only
                // their state.
                Intent intent = new Intent(getString(R.string.key_command_update));
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * This is the only worker that reacts to a broken pipe, by reconnecting while the trip is not
     * stopped.
     */
    @Override
    protected void executePrimaryFastQueue() throws InterruptedException {
        ObdJob job;
        while (!primaryFastThread.isInterrupted()) {
            job = primaryFastBlockingQueue.take();
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_NEW)) {
                job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_RUNNING);
                try {
                    job.getObdCommand().run(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_FINISHED);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    throw new InterruptedException();
                } catch (NoDataException nd) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NO_DATA);
                } catch (UnsupportedCommandException usce) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NOT_SUPPORTED);
                } catch (IOException io) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE);
                } catch (Exception e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_EXECUTION_ERROR);
                }
            }

            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_FINISHED)) {
                ObdCommand command = job.getObdCommand();
                ObdConnection.addPrimaryFastReading(command.getCodeName(), command.getCalculatedResult());

                Intent intent = new Intent(getString(R.string.key_command_update));
                LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
            } else if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE)) {
                if (!MainActivity.isTripStopped) {
                    // reconnectService runs on this worker thread, so fast jobs wait at least two
                    // seconds, or the one-second adapter cycle of stopService if the reconnect
                    // fails.
                    reconnectService();
                }
            }
        }
    }

    /**
     * Finished results go into ObdConnection's zeta readings without any broadcast. A broken pipe
     * here only marks the job and does not trigger a reconnect.
     */
    @Override
    protected void executeSecondaryQueue() throws InterruptedException {
        ObdJob job;
        while (!secondaryThread.isInterrupted()) {
            job = secondaryBlockingQueue.take();
            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_NEW)) {
                job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_RUNNING);
                try {
                    job.getObdCommand().run(mBluetoothSocket.getInputStream(), mBluetoothSocket.getOutputStream());
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_FINISHED);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    throw new InterruptedException();
                } catch (NoDataException nd) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NO_DATA);
                } catch (UnsupportedCommandException usce) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_NOT_SUPPORTED);
                } catch (IOException io) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_BROKEN_PIPE);
                } catch (Exception e) {
                    job.setJobState(GlobalStaticKeys.OBD_JOB_STATE_EXECUTION_ERROR);
                }
            }

            if (job.getJobState().equals(GlobalStaticKeys.OBD_JOB_STATE_FINISHED)) {
                ObdCommand command = job.getObdCommand();
                ObdConnection.addZetaReading(command.getCodeName(), command.getCalculatedResult());
            }
        }
    }
}
