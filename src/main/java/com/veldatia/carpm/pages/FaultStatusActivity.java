/*
 * Shows a car's battery voltage and its stored and pending fault codes, either from the local
 * database or by querying an OBD-II adapter over Bluetooth. onCreate looks up the adapter linked
 * to the garage id from the launching intent. Without a stored address it lists unresolved faults
 * from the database and offers a device picker, whose result in onActivityResult starts the same
 * query as a linked adapter does. GetFaultsTask reads the values on a background thread, either
 * from the shared running connection or over its own socket, and hands any codes to
 * FetchFaultDataTask. That task resolves each code to a description from the database or the
 * remote fault service. The progress dialog opened by the first task is closed by whichever task
 * ends the chain.
 */
package com.veldatia.carpm.pages;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.FaultRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.fault.FaultResponse;
import com.veldatia.carpm.apiCalls.fault.FaultService;
import com.veldatia.carpm.apiCalls.fault.ShowDtc;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.obdConfigurations.commands.alphaCommands.AlphaCommandPid;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.BatteryVoltage;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.EchoOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.FindProtocolNumber;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.HeadersOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.LineFeedOff;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.Reset;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.SelectAutoProtocol;
import com.veldatia.carpm.obdConfigurations.commands.configCommands.SpacesOff;
import com.veldatia.carpm.obdConfigurations.commands.etaCommands.PendingTroubleCodes;
import com.veldatia.carpm.obdConfigurations.commands.gammaCommands.TroubleCodes;
import com.veldatia.carpm.obdConfigurations.exceptions.MisunderstoodCommandException;
import com.veldatia.carpm.obdConfigurations.exceptions.NoDataException;
import com.veldatia.carpm.obdConfigurations.exceptions.UnableToConnectException;
import com.veldatia.carpm.responseHelper.FaultStatusHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class FaultStatusActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise a result from the device picker.
     */
    private static final int SELECT_DEVICE_REQUEST_CODE = 653;
    /**
     * Service UUID for the RFCOMM socket, parsed once when the class loads.
     */
    private static final UUID MY_UUID = UUID.fromString(GlobalStaticKeys.getUuid());

    /**
     * Set in onCreate and never changed; it keys every database lookup here and is stored on
     * notifications built from the fault service's reply.
     */
    private Integer mGarageId;

    private Toolbar mToolbar;
    private CoordinatorLayout mFaultStatusLayout;
    /**
     * Created lazily by showProgressDialog and reset to null by dismissProgressDialog, so the next
     * show after a dismiss builds a fresh dialog with its own message.
     */
    private ProgressDialog mProgressDialog;
    private TextView mBatteryValue;
    private LinearLayout mNoFaultView;
    private RecyclerView mFaultRecyclerView;

    private DataProvider dataProvider;
    private SessionManager sessionManager;
    private BluetoothSocket mBluetoothSocket;
    /**
     * Shared connection from the application; while its service runs, GetFaultsTask copies its
     * cached values instead of opening a socket.
     */
    private ObdConnection mObdConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_status);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Obtain the shared Tracker instance
        GlobalApplication application = GlobalApplication.getSingleton();
        application.trackScreenView(FaultStatusActivity.class.getSimpleName()); // set activity name for screen tracking

        // set action bar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CAR FAULTS");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // declare class globals
        this.dataProvider = DataProvider.getInstance(this);
        this.sessionManager = new SessionManager(this);
        this.mObdConnection = application.getObdConnection();

        // assign globals
        Intent intent = getIntent();
        // Defaults to 0 when the launching intent carries no garage id.
        this.mGarageId = intent.getIntExtra(getString(R.string.key_garage_id), 0);

        // assign resources to layout variables
        this.mFaultStatusLayout = findViewById(R.id.fault_status_layout);
        this.mBatteryValue = findViewById(R.id.battery_value);
        this.mNoFaultView = findViewById(R.id.no_fault_view);
        this.mFaultRecyclerView = findViewById(R.id.fault_list);

        // When no device record exists for the garage, nothing is loaded and the battery and fault
        // views keep their layout state.
        ObdDeviceContract obdDevice = this.dataProvider.readObdDeviceFromGarageId(this.mGarageId);
        if (obdDevice != null) {
            // Offline path: the battery shows "no data" and faults come only from unresolved
            // entries already stored for this garage.
            if (obdDevice.getDeviceAddress() == null) {   // no device address stored for this car
                noBatteryData();
                List<String> troubleCodes = dataProvider.readUnresolvedFaultsFromGarageId(this.mGarageId);

                if (troubleCodes.isEmpty()) {
                    noFaultsData();
                } else {
                    List<NotificationContract> faultList = new ArrayList<>();
                    for (String trouble : troubleCodes) {
                        NotificationContract contract = this.dataProvider.readNotificationValue(trouble);
                        faultList.add(contract);
                    }

                    if (faultList.isEmpty()) {
                        noFaultsData();
                    } else {
                        faultsData(faultList);
                    }
                }

                // Notify user that no device information is available
                Snackbar.make(mFaultStatusLayout, R.string.text_no_device_for_car, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.text_select, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(FaultStatusActivity.this, BluetoothDeviceActivity.class);
                                intent.putExtra(getString(R.string.key_connection_type), 2);
                                // The chosen device comes back through onActivityResult under
                                // SELECT_DEVICE_REQUEST_CODE.
                                FaultStatusActivity.this.startActivityForResult(intent, SELECT_DEVICE_REQUEST_CODE);
                            }
                        }).show();
            } else {
                String deviceAddress = obdDevice.getDeviceAddress();

                // get car battery and car troubles
                GetFaultsTask getFaultsTask = new GetFaultsTask(this, deviceAddress, mObdConnection);
                // Runs on the stored adapter address; the results replace the views only when the
                // task finishes.
                getFaultsTask.execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mResult;
        if (item.getItemId() == android.R.id.home) {
            this.finish();

            mResult = true;
        } else {
            mResult = super.onOptionsItemSelected(item);
        }

        return mResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick starts a fetch; a cancelled picker leaves the offline view as it
        // is.
        if ((requestCode == SELECT_DEVICE_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            // The picker returns the device as a serializable extra, and its address drives the
            // new task.
            ObdDeviceContract obdDeviceContract = (ObdDeviceContract) data.getSerializableExtra(getString(R.string.key_device_contract));
            // fetch trouble codes from the selected device
            GetFaultsTask getFaultsTask = new GetFaultsTask(this, obdDeviceContract.getDeviceAddress(), this.mObdConnection);
            getFaultsTask.execute();
        }
    }

    /**
     * The message is applied only when the dialog is created; showing again before a dismiss keeps
     * the earlier text.
     */
    private void showProgressDialog(String message) {
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new ProgressDialog(this);
            this.mProgressDialog.setMessage(message);
            this.mProgressDialog.setIndeterminate(true);
            this.mProgressDialog.setCancelable(false);
        }

        this.mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Clears the field even when the dialog was not showing, so a later show always starts
        // from a new instance.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }

        this.mProgressDialog = null;
    }

    private void noBatteryData() {
        this.mBatteryValue.setText(getString(R.string.text_no_data));
    }

    private void batteryData(String data) {
        this.mBatteryValue.setText(data);
    }

    private void noFaultsData() {
        // Hides the list and shows the empty-state view; faultsData does the reverse.
        this.mFaultRecyclerView.setVisibility(View.GONE);
        this.mNoFaultView.setVisibility(View.VISIBLE);
    }

    private void faultsData(List<NotificationContract> faults) {
        this.mNoFaultView.setVisibility(View.GONE);
        this.mFaultRecyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call, replacing any list shown before.
        FaultRecyclerViewAdapter adapter = new FaultRecyclerViewAdapter(faults);
        this.mFaultRecyclerView.setAdapter(adapter);
    }

    /**
     * Collects battery voltage and fault codes into a FaultStatusHelper on a background thread and
     * returns a status that onPostExecute switches on: 200 when the read path ran, 300 when no
     * socket could be connected.
     */
    private class GetFaultsTask extends AsyncTask<Void, Void, Integer> {
        private String mDeviceAddress;

        private FaultStatusHelper mHelper;
        private Context mContext;
        private ObdConnection mConnection;

        GetFaultsTask(Context context, String deviceAddress, ObdConnection connection) {
            this.mContext = context;
            this.mDeviceAddress = deviceAddress;
            this.mConnection = connection;
            this.mHelper = new FaultStatusHelper();
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.text_fetch_car_trouble));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int response = 0;

            // Reads from the shared connection are taken as they are, without any adapter
            // commands.
            if (this.mConnection.isServiceRunning()) {
                this.mHelper.setBatteryVoltage(this.mConnection.mBatteryVoltage);
                this.mHelper.setFaultCodes(this.mConnection.mFaultCodes);
                this.mHelper.setPendingFaultCodes(this.mConnection.mPendingFaultCodes);

                response = 200;
            } else {
                // codesDone ends the retry loop, connectionSuccess keeps an open socket across
                // passes, and counter caps the passes.
                boolean codesDone = false;
                boolean connectionSuccess = false;
                int counter = 0;

                //----------- establish connection with Bluetooth device -------------//
                BluetoothSocket socket = null;

                // Each pass first assumes success, and any connect or command failure clears
                // codesDone to force another pass, up to three. Example: pass one fails to
                // connect, so response is 300; pass two connects and response is reset to 200; if
                // all commands then succeed the loop stops after two passes. Three failed connects
                // leave response at 300.
                while ((codesDone != true) && (counter < 3)) {
                    counter++;
                    response = 200;
                    codesDone = true;

                    // Once connected, later passes reuse the same socket and only resend the
                    // commands.
                    if (!connectionSuccess) {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(this.mDeviceAddress);
                        // Discovery is cancelled before connecting, since an ongoing scan slows an
                        // RFCOMM connect.
                        bluetoothAdapter.cancelDiscovery();

                        try {
                            socket = device.createRfcommSocketToServiceRecord(MY_UUID);
                            socket.connect();
                            connectionSuccess = true;
                        } catch (IOException ie) {
                            // Fallback after a failed connect: the first socket is closed, then a
                            // socket is built by calling a method named createRfcommSocket through
                            // reflection with the argument 1, and connected again.
                            if (socket != null) {
                                closeSocket(socket);
                                Class<?> clazz;
                                try {
                                    clazz = socket.getRemoteDevice().getClass();
                                    Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                                    Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                                    Object[] methodParams = new Object[]{Integer.valueOf(1)};
                                    // Invoked on the same device object whose class was used to
                                    // look up the method.
                                    socket = (BluetoothSocket) m.invoke(device, methodParams);
                                    socket.connect();
                                    connectionSuccess = true;
                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | IOException | NullPointerException ne) {
                                    closeSocket(socket);
                                    codesDone = false;
                                    connectionSuccess = false;
                                    response = 300;
                                }
                            } else {
                                // socket is null here only when creating the first socket threw,
                                // so there is nothing to close or fall back on.
                                codesDone = false;
                                connectionSuccess = false;
                                response = 300;
                            }
                        }
                    }

                    //------------- Perform OBDII request -------------//
                    if (connectionSuccess) {
                        // set command delay
                        ObdCommand.setResponseTimeDelay(500);

                        // Adapter setup runs as one try block, so a failure in any step skips the
                        // rest of it, including the battery and protocol reads. NoDataException
                        // and MisunderstoodCommandException only log, while any other failure also
                        // clears codesDone to retry the pass.
                        try {
                            //---- resets the obdii dongle ----//
                            Reset reset = new Reset();
                            // Reset goes first so that the settings sent next apply to a freshly
                            // reset adapter.
                            reset.run(socket.getInputStream(), socket.getOutputStream());

                            //---- select automatic protocol for obdII dongle ----//
                            SelectAutoProtocol selectAutoProtocol = new SelectAutoProtocol();
                            selectAutoProtocol.run(socket.getInputStream(), socket.getOutputStream());

                            //---- configure headers off reading for obdII dongle ----//
                            HeadersOff headersOff = new HeadersOff();
                            headersOff.run(socket.getInputStream(), socket.getOutputStream());

                            // Each formatting command from here on is sent twice in a row before
                            // the next one.
                            HeadersOff headersOffRepeat = new HeadersOff();
                            headersOffRepeat.run(socket.getInputStream(), socket.getOutputStream());

                            //---- turn  off echo of sent commands for obdII dongle ----//
                            EchoOff echoOff = new EchoOff();
                            echoOff.run(socket.getInputStream(), socket.getOutputStream());

                            EchoOff echoOffRepeat = new EchoOff();
                            echoOffRepeat.run(socket.getInputStream(), socket.getOutputStream());

                            //--- configure line feed off for obdII dongle ----//
                            LineFeedOff lineFeedOff = new LineFeedOff();
                            lineFeedOff.run(socket.getInputStream(), socket.getOutputStream());

                            LineFeedOff lineFeedOffRepeat = new LineFeedOff();
                            lineFeedOffRepeat.run(socket.getInputStream(), socket.getOutputStream());

                            //--- turn spaces off in obdII dongle response ----//
                            SpacesOff spacesOff = new SpacesOff();
                            spacesOff.run(socket.getInputStream(), socket.getOutputStream());

                            SpacesOff spacesOffRepeat = new SpacesOff();
                            spacesOffRepeat.run(socket.getInputStream(), socket.getOutputStream());

                            //--- fetch the car battery voltage, which the adapter gives with the ignition off ---//
                            BatteryVoltage modifiedBatteryVoltage = new BatteryVoltage();
                            modifiedBatteryVoltage.run(socket.getInputStream(), socket.getOutputStream());
                            // Stored in the helper so onPostExecute can format it; a later pass
                            // overwrites it with the newer reading.
                            this.mHelper.setBatteryVoltage(modifiedBatteryVoltage.getCalculatedResult());

                            //--- fetch the monitor (pids) supported ----//
                            AlphaCommandPid alphaCommandPid = new AlphaCommandPid("0101");
                            alphaCommandPid.run(socket.getInputStream(), socket.getOutputStream());

                            //--- the protocol found decides how the codes are parsed ---//
                            FindProtocolNumber findProtocolNumber = new FindProtocolNumber();
                            findProtocolNumber.run(socket.getInputStream(), socket.getOutputStream());
                            // The protocol number is stored statically on ObdConnection before the
                            // trouble-code reads below.
                            ObdConnection.setmProtocolNumber(findProtocolNumber.getCalculatedResult());
                        } catch (NoDataException nde) {
                            nde.printStackTrace();
                        } catch (MisunderstoodCommandException mce) {
                            mce.printStackTrace();
                        } catch (UnableToConnectException ue) {
                            ue.printStackTrace();
                            codesDone = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            codesDone = false;
                        }

                        //----- read fault codes from ECU -----//
                        try {
                            // Runs in its own try block, so it is attempted even when adapter
                            // setup failed, and a failure here does not stop the pending-code
                            // read.
                            TroubleCodes troubleCodes = new TroubleCodes();
                            troubleCodes.run(socket.getInputStream(), socket.getOutputStream());
                            // The helper keeps the last successfully read value, so codes read in
                            // an earlier pass survive a later failed pass.
                            this.mHelper.setFaultCodes(troubleCodes.getCalculatedResult());
                        } catch (NoDataException nde) {
                            nde.printStackTrace();
                        } catch (MisunderstoodCommandException mce) {
                            mce.printStackTrace();
                        } catch (UnableToConnectException ue) {
                            ue.printStackTrace();
                            codesDone = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            codesDone = false;
                        }

                        //----- read pending fault codes from ECU -----//
                        try {
                            // Pending codes follow the same error handling as the stored codes,
                            // and their own failure alone can also force another pass.
                            PendingTroubleCodes pdtc = new PendingTroubleCodes();
                            pdtc.run(socket.getInputStream(), socket.getOutputStream());
                            this.mHelper.setPendingFaultCodes(pdtc.getCalculatedResult());
                        } catch (NoDataException nde) {
                            nde.printStackTrace();
                        } catch (MisunderstoodCommandException mce) {
                            mce.printStackTrace();
                        } catch (UnableToConnectException ue) {
                            ue.printStackTrace();
                            codesDone = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            codesDone = false;
                        }
                    }
                }

                // disconnect from device
                closeSocket(socket);
            }

            // Both branches above assign response, so the value returned is the status of the last
            // pass or 200 for the shared connection.
            return response;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // isDestroyed exists only from API 17 on, so older versions skip the check; on newer
            // ones a destroyed activity gets no view updates.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                switch (status) {
                    case 200:
                        // display battery voltage
                        String batteryVoltage = this.mHelper.getBatteryVoltage();

                        if (batteryVoltage != null && !batteryVoltage.isEmpty()) {
                            // Takes the last character to see whether a unit is present. Example:
                            // "12.4" ends in "4" and is shown as "12.4V", while "12.4V" or "12.4v"
                            // is shown unchanged.
                            String volt = batteryVoltage.substring(batteryVoltage.length() - 1, batteryVoltage.length());
                            if (volt.matches("V|v")) {
                                batteryData(batteryVoltage);
                            } else {
                                batteryVoltage = batteryVoltage.concat("V");
                                batteryData(batteryVoltage);
                            }
                        } else {
                            noBatteryData();
                        }

                        // open fetch fault text task to interpret fault codes
                        String faultCodes = this.mHelper.getFaultCodes();
                        String pendingFaultCodes = this.mHelper.getPendingFaultCodes();

                        // process fault and pending fault codes
                        if ((faultCodes != null && !faultCodes.isEmpty()) || (pendingFaultCodes != null && !pendingFaultCodes.isEmpty())) {
                            FetchFaultDataTask fetchFaultDataTask = new FetchFaultDataTask(faultCodes, pendingFaultCodes);
                            fetchFaultDataTask.execute();
                        } else {
                            dismissProgressDialog();
                            noFaultsData();
                        }
                        break;
                    case 300:
                        // Connection failure keeps whatever the views showed before and reports it
                        // in a short snackbar.
                        dismissProgressDialog();
                        Snackbar.make(mFaultStatusLayout, R.string.text_cannot_connect_device, Snackbar.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Tolerates null for a socket that was never created; a failure to close is only logged.
         */
        private void closeSocket(BluetoothSocket socket) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns the newline-separated code strings into displayable faults, first from the local
     * database and then from the fault service for codes not stored, which it also saves.
     */
    private class FetchFaultDataTask extends AsyncTask<Void, Void, List<NotificationContract>> {
        private String mFaults;
        private String mPendingFaults;

        FetchFaultDataTask(String faultCodes, String pendingFaultCodes) {
            this.mFaults = faultCodes;
            this.mPendingFaults = pendingFaultCodes;
        }

        @Override
        protected List<NotificationContract> doInBackground(Void... params) {
            List<String> codes = new ArrayList<>();

            if (this.mFaults != null && !this.mFaults.isEmpty()) {
                // split fault codes show each code in its own cell
                String[] fcs = this.mFaults.split("\n");
                for (String f : fcs) {
                    if (!f.isEmpty()) {
                        codes.add(f);
                    }
                }
            }

            if (this.mPendingFaults != null && !this.mPendingFaults.isEmpty()) {
                // split pending fault codes show each code in its own cell
                String[] pfcs = this.mPendingFaults.split("\n");
                for (String pf : pfcs) {
                    if (!pf.isEmpty()) {
                        codes.add(pf);
                    }
                }
            }

            List<String> noDescCodes = new ArrayList<>();
            List<NotificationContract> faultList = new ArrayList<>();

            // Known codes come straight from the database; the rest are collected so that one
            // remote call covers all of them.
            for (String trouble : codes) {
                NotificationContract contract = dataProvider.readNotificationValue(trouble);
                if (contract == null) {
                    noDescCodes.add(trouble);  // list of fault codes without description
                } else {
                    faultList.add(contract);   // list od fault codes with description
                }
            }

            if (!noDescCodes.isEmpty()) {
                //---- date format ----//
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getDefault());

                // create a new service
                FaultService faultService = RetrofitService.createService(FaultService.class,
                        sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());

                // retrofit call to program
                Call<FaultResponse> call = faultService.getFaultInfo(noDescCodes, sessionManager.getKeyUserCarModelId());

                // execute call
                Response<FaultResponse> response = null;
                try {
                    // Runs synchronously, which is fine because this is on the background thread.
                    response = call.execute();
                } catch (IOException ex) {
                    // response stays null on network failure
                }

                // On a network error or a non-successful reply only the faults found in the
                // database are returned.
                if (response != null && response.isSuccessful()) {
                    List<ShowDtc> dtcs = response.body().getShowDtcs();
                    for (ShowDtc dtc : dtcs) {
                        NotificationContract contract = new NotificationContract();
                        contract.setType(2);
                        // Names are upper-cased to match the form in which codes are looked up.
                        contract.setName(dtc.getDtc().toUpperCase());
                        contract.setMeaning(dtc.getMeaning());
                        contract.setDescription(dtc.getDescription());

                        // set date
                        Date date = new Date();
                        // Stamped with the fetch time, not the time the fault was raised.
                        contract.setCreatedAt(dateFormat.format(date));

                        // add garage id
                        contract.setGarageId(mGarageId);

                        // add to database
                        dataProvider.storeNotification(contract);

                        // Each fetched fault is stored first, so later lookups of the same code
                        // are answered by the database.
                        faultList.add(contract);   // list of fault codes with description
                    }
                }
            }

            return faultList;
        }

        @Override
        protected void onPostExecute(List<NotificationContract> response) {
            // Same API-level guard as in GetFaultsTask before touching any views.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                dismissProgressDialog();

                // An empty result leaves the views as they were, with the dialog already closed.
                if (!response.isEmpty()) {
                    faultsData(response);
                }
            }
        }
    }
}
