/*
 * Lets the user choose an OBD Bluetooth device, link it to a car from the garage, and start a live
 * feed on the shared ObdConnection. Stored devices fill the paired list in onCreate, while
 * unpaired devices are gathered from a discovery scan started in onResume and shown once the scan
 * finishes. The connect button either hands the selected device back to the caller, starts the
 * feed on a bonded device, or pairs first and connects when a bond-state broadcast reports
 * success. A local connection-result broadcast then drives connectionResult, which updates the UI
 * and, on success, finishes with the car's garage id. All three receivers are registered in
 * onResume and unregistered in onPause, so they only fire while the screen is in front.
 */
package com.veldatia.carpm.pages;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.skyfishjy.library.RippleBackground;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.ObdConnection;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.PairedDeviceRecyclerViewAdapter;
import com.veldatia.carpm.adapters.UnpairedDeviceRecyclerViewAdapter;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener itself so the connect button, and the performClick after adding a
 * car, both go through onClick.
 */
public class BluetoothDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code matched in onRequestPermissionsResult to start discovery once location access
     * is granted.
     */
    private static final int RC_PERM_FINE_LOCATION = 20;

    /**
     * Request code for AddCarActivity; onActivityResult links the selected device to the new car
     * only for this code.
     */
    private static final int ADD_CAR_DEVICE_REQUEST_CODE = 532;

    private DataProvider dataProvider;

    private SessionManager sessionManager;

    private GlobalApplication globalApplication;

    private CoordinatorLayout mDeviceLayout;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Devices reported during the current scan; replaced by an empty list at each scan start, so
     * the unpaired list shows only the latest scan. Null until the first start or found event.
     */
    private List<BluetoothDevice> mBluetoothDeviceList;

    private Button mDeviceConnectButton;

    private TextView mDeviceConnectText;

    private RippleBackground mDeviceRippleView;

    private ImageView mDeviceIconView;

    private RecyclerView mUnpairedDeviceRecyclerView;

    private ProgressBar mUnpairedDeviceProgress;

    /**
     * Comes from the launching intent, defaulting to 0; the value 2 makes the connect button
     * return the selected device instead of connecting.
     */
    private int mConnectionType;

    /**
     * Shared connection taken from the application object; this activity unbinds it in onDestroy.
     */
    private ObdConnection mObdConnection;

    /**
     * Static, so the selection is shared by every instance of this activity and survives after one
     * is destroyed. It is set from storage, from either list, or after adding a car, and onClick
     * needs it with a garage id before doing anything else.
     */
    private static ObdDeviceContract mPrimarySelectedDevice;

    /**
     * Blocks a second connection attempt while one is in progress; cleared when a press starts
     * connecting or pairing, and set back by connectionResult or a missing address.
     */
    private boolean isFirstConnect = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the activity content to activity_bluetooth_device.xml layout file
        setContentView(R.layout.activity_bluetooth_device);

        // Lock activity in portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dataProvider = DataProvider.getInstance(this);
        sessionManager = new SessionManager(this);

        globalApplication = GlobalApplication.getSingleton();
        mObdConnection = globalApplication.getObdConnection();

        // Fetch connection type
        mConnectionType = getIntent().getIntExtra(getString(R.string.key_connection_type), 0);

        // Get reference to Snack bar holder layout
        mDeviceLayout = findViewById(R.id.bluetooth_device_layout);

        // Set toolbar as action bar and enable the back button
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("CONNECT TO DEVICE");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Paired device list RecyclerView and its ProgressView
        ProgressBar mPairedDeviceProgress = findViewById(R.id.paired_device_progress);
        RecyclerView mPairedDeviceRecyclerView = findViewById(R.id.paired_device_list);

        // UnPaired device list RecyclerView and its ProgressView
        mUnpairedDeviceProgress = findViewById(R.id.unpaired_device_progress);
        mUnpairedDeviceRecyclerView = findViewById(R.id.unpaired_device_list);

        // Get reference to all device connection view
        mDeviceConnectButton = findViewById(R.id.button_connect_device);
        mDeviceRippleView = findViewById(R.id.device_ripple_view);
        mDeviceIconView = findViewById(R.id.device_icon);
        mDeviceConnectText = findViewById(R.id.device_connect_text);

        // Connect button onClick listener
        mDeviceConnectButton.setOnClickListener(this);

        // Get the default bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If device doesn't support bluetooth connection
        if (mBluetoothAdapter == null) {

            // Without an adapter, no list is filled and the primary device is not reloaded, so the
            // static selection keeps any value set by an earlier instance.
            Snackbar.make(mDeviceLayout ,
                    getString(R.string.text_no_support_bluetooth), Snackbar.LENGTH_LONG).show();

        } else {
            // Enable bluetooth connection on device
            if (!mBluetoothAdapter.isEnabled()) { mBluetoothAdapter.enable(); }

            // Read all data of OBD devices
            List<ObdDeviceContract> mPairedObdDeviceList = dataProvider.readObdDevices();

            // readObdDevices has already returned at this point, so the progress bar is shown and
            // hidden within the same call and the list appears filled at once.
            mPairedDeviceProgress.setVisibility(View.VISIBLE);
            PairedDeviceRecyclerViewAdapter pairedDeviceAdapter =
                    new PairedDeviceRecyclerViewAdapter(this, mPairedObdDeviceList);
            mPairedDeviceRecyclerView.setAdapter(pairedDeviceAdapter);

            mPairedDeviceProgress.setVisibility(View.INVISIBLE);

            // The stored primary device becomes the selection the connect button acts on until the
            // user picks another.
            mPrimarySelectedDevice = dataProvider.readPrimaryObdDevice();
        }

    }

    @Override
    protected void onDestroy() {

        // Releases the OBD service binding when this screen goes away.
        if (mObdConnection != null)
            mObdConnection.doUnbindService();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Track screen views google analytics
        globalApplication.trackScreenView(BluetoothDeviceActivity.class.getSimpleName());

        // The unpaired progress bar stays visible until a discovery-finished broadcast hides it.
        // If location is not yet granted, discovery is skipped here and started from
        // onRequestPermissionsResult instead.
        if (mBluetoothAdapter != null) {
            // Start discovery for devices
            mUnpairedDeviceProgress.setVisibility(View.VISIBLE);

            if (checkFineLocationPermission()) { mBluetoothAdapter.startDiscovery(); }
        }

        // Add BroadcastReceivers for actions to listen
        IntentFilter bluetoothFilter = new IntentFilter();

        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);

        // Each registration here is matched by an unregister in onPause; unregistering a receiver
        // that was never registered throws an IllegalArgumentException, so the two methods must
        // stay paired.
        registerReceiver(mBluetoothReceiver, bluetoothFilter);

        IntentFilter pairFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mBondStateChangeReceiver, pairFilter);

        // The connection result arrives as an in-app broadcast, so it is registered with
        // LocalBroadcastManager rather than the system.
        IntentFilter intentFilter = new IntentFilter(getString(R.string.key_connection_result));
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mConnectionResultReceiver, intentFilter);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // If discovery is running in background, stop it
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        mUnpairedDeviceProgress.setVisibility(View.INVISIBLE);

        // Unregister all BroadcastReceivers
        unregisterReceiver(mBluetoothReceiver);
        unregisterReceiver(mBondStateChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mConnectionResultReceiver);

        super.onPause();
    }

    // Listener for the connect device button
    @Override
    public void onClick(View view) {

        // Only the connect button is given this listener in onCreate.
        if (view.getId() == R.id.button_connect_device) {

            // The checks run in order. A device with a linked car must be selected first; without
            // a Bluetooth adapter none is ever loaded. Connection type 2 only returns the device
            // to the caller, without connecting. A running trip service blocks a new connection.
            // isFirstConnect ignores repeated presses.
            if (mPrimarySelectedDevice == null || mPrimarySelectedDevice.getGarageId() == null) {

                Snackbar.make(mDeviceLayout ,
                        getString(R.string.text_select_current_car), Snackbar.LENGTH_LONG).show();

            } else if (mConnectionType == 2) {

                // The caller receives the selected device contract as the result; no connection or
                // pairing happens on this path.
                Intent returnIntent = new Intent();

                // Add ObdDeviceContract object to the intent
                returnIntent.putExtra(getString(R.string.key_device_contract),
                        mPrimarySelectedDevice);

                // Set Ok Activity result code if user selected a device
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            } else if (mObdConnection.isServiceRunning()) {

                // Checked ahead of isFirstConnect, so a running trip shows this message even on
                // the first press.
                Snackbar.make(mDeviceLayout ,
                        R.string.trip_already_running, Snackbar.LENGTH_LONG).show();

            } else if (isFirstConnect) {

                // A device from the stored list can lack an address; then the flag stays true and
                // the user is asked to select a device.
                String address = mPrimarySelectedDevice.getDeviceAddress();
                if (address != null) {

                    // Cleared before the asynchronous work starts so further presses are ignored
                    // until connectionResult resets it.
                    isFirstConnect = false;

                    // Start Ripple Animation
                    mDeviceRippleView.startRippleAnimation();
                    mDeviceConnectText.setVisibility(View.INVISIBLE);

                    // A bonded device connects at once; otherwise pairing starts, and
                    // mBondStateChangeReceiver connects once the bond completes or reports
                    // failure.
                    BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {

                        // Start the connection service
                        connectDevice(bluetoothDevice);

                    } else {

                        // Pair a device
                        pairDevice(bluetoothDevice);
                    }

                } else {
                    // Kept true so a later press with a valid device can try again.
                    isFirstConnect = true;
                    Snackbar.make(mDeviceLayout ,
                            R.string.text_select_device, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    // Callback on Add Car Activity finished
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from AddCarActivity is handled; a cancelled add leaves the
        // selected device without a garage id, so the connect button keeps asking for a car.
        if (requestCode == ADD_CAR_DEVICE_REQUEST_CODE && resultCode == RESULT_OK) {

            // The newly added car is read back as the garage's default car.
            GarageContract newGarageContract = dataProvider.readDefaultCarFromGarage();

            int carId = newGarageContract.getCarModelId();
            // A one-off task fetches best trip data only when none is stored yet for this car
            // model id.
            if (!dataProvider.isBestTripDataExistForModelId(carId)) {

                // Schedule a one-off task to fetch the best trip data for this car model
                GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(this);

                Bundle bundle = new Bundle();
                // The model id reaches UpdateDataTaskService through the task extras.
                bundle.putInt(getString(R.string.key_car_model_id), carId);

                // Build new task to be scheduled
                OneoffTask btrOneOffTask = new OneoffTask.Builder()
                        .setService(UpdateDataTaskService.class)
                        .setTag(GlobalStaticKeys.TASK_TAG_BTR_ONE_OFF)
                        .setExecutionWindow(0L, 60L)    // Execute within a minute
                        .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                        .setRequiresCharging(false)
                        .setExtras(bundle)
                        .build();

                gcmNetworkManager.schedule(btrOneOffTask);

            }

            // This is the same object the unpaired-device dialog made the selection, so the
            // changes below update that selection in place.
            ObdDeviceContract deviceContract = mPrimarySelectedDevice;

            String carLicense = newGarageContract.getCarLicense();
            String carName = newGarageContract.getCarName();

            if (carLicense == null || carLicense.isEmpty()) {

                deviceContract.setCar(carName);
            } else {

                // Only the last four license characters are appended: name "Civic" with license
                // "AB12345" (length 7) takes substring(3, 7) and gives "Civic | 2345", while "X12"
                // gives "Civic | X12". A null or empty license leaves just "Civic".
                int licLen = carLicense.length();
                if (licLen > 4) {

                    carName = String.format(
                            Locale.getDefault(), "%s%s%s", carName, " | ",
                            carLicense.substring(licLen - 4, licLen));
                } else {

                    carName = String.format(Locale.getDefault(), "%s%s%s", carName, " | ", carLicense);
                }

                deviceContract.setCar(carName);
            }
            // Set other values of ObdDeviceContract
            deviceContract.setPrimary(1);
            deviceContract.setGarageId(newGarageContract.getId());

            // The device is stored and made primary before the click below, so onClick now finds a
            // garage id and goes on to connect.
            dataProvider.storeObdDevice(deviceContract);
            dataProvider.updatePrimaryObdDevice(deviceContract);

            // Set primary selected device
            mPrimarySelectedDevice = deviceContract;

            // Start connection to OBD
            mDeviceConnectButton.performClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // grantResults can be empty when the request is interrupted; only one permission is
        // requested, so only the first entry is checked.
        if (requestCode == RC_PERM_FINE_LOCATION && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Starts the scan that onResume skipped while the permission was missing.
                mBluetoothAdapter.startDiscovery();
            }
        }
    }

    /**
     * Bluetooth discovery needs location permission on Android 6 and later. Returns true only if
     * it is already granted; otherwise requests it, through a snackbar with an OK action when the
     * system says a rationale should be shown, or directly otherwise.
     */
    private boolean checkFineLocationPermission() {
        int permissionCheck =
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Fine permission is denied
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Use Snack bar to show the rationale for this permission.
                Snackbar.make(mDeviceLayout, getString(R.string.location_permission_rationale),
                        Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ActivityCompat.requestPermissions(BluetoothDeviceActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        RC_PERM_FINE_LOCATION);
                            }
                        }).show();

            } else {

                // Request Fine permission directly.
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION}, RC_PERM_FINE_LOCATION);
            }

            // Still false after asking, because the grant arrives later in
            // onRequestPermissionsResult.
            return false;
        }

        return true;
    }

    // Call OBD connection service
    private void connectDevice(BluetoothDevice bluetoothDevice) {

        // The outcome comes back as the local connection-result broadcast handled by
        // mConnectionResultReceiver.
        mObdConnection.startObdLiveFeed();

    }

    // Create a BROADCAST receiver for bluetooth bond state
    private final BroadcastReceiver mBondStateChangeReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            final String action=intent.getAction();

            // This receiver is registered for only this action in onResume.
            if(action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                final BluetoothDevice device=
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Missing extras default to ERROR, which matches none of the branches below, so
                // such an event is ignored.
                final int bondState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);

                final int prevState = intent.getIntExtra(
                        BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);

                // Only the BONDING to BONDED transition connects. BONDING to NONE, a rejected or
                // cancelled pairing, fails the attempt. Other bond changes, such as a removal, are
                // ignored.
                if (bondState == BluetoothDevice.BOND_BONDED && prevState == BluetoothDevice.BOND_BONDING) {
                    // Start the connection service
                    connectDevice(device);

                } else if (bondState == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDING) {
                    // A failed pairing resets the UI and isFirstConnect so the user can retry.
                    connectionResult(false);
                }
            }
        }
    };

    // Create a BROADCAST receiver for bluetooth messages
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Starting from an empty list at each scan drops devices from earlier scans.
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                // Initialize a local list for bluetooth devices
                mBluetoothDeviceList = new ArrayList<>();

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Show the found available bluetooth devices
                UnpairedDeviceRecyclerViewAdapter unpairedDeviceAdapter =
                        new UnpairedDeviceRecyclerViewAdapter(
                                BluetoothDeviceActivity.this, mBluetoothDeviceList);

                // A new adapter is built from the list as it stands when the scan ends.
                mUnpairedDeviceRecyclerView.setAdapter(unpairedDeviceAdapter);

                // Hide the unpaired device progress bar
                mUnpairedDeviceProgress.setVisibility(View.INVISIBLE);

            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // When discovery finds a device
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Covers a found event that arrives without a preceding started event, such as
                // when registration happens after a scan has already begun; entries are added as
                // reported, with no duplicate check.
                if (mBluetoothDeviceList == null)
                    mBluetoothDeviceList = new ArrayList<>();

                // Add the device to the list shown once discovery finishes
                mBluetoothDeviceList.add(device);

            }
        }
    };

    // Create a BroadcastReceiver for connection result
    private final BroadcastReceiver mConnectionResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 200 means success; a missing extra defaults to 400, so any value other than 200
            // counts as a failure.
            int result = intent.getIntExtra(getString(R.string.key_connection_success), 400);

            if (result == 200) {

                connectionResult(true);

            } else {

                connectionResult(false);
            }
        }
    };

    // Update UI on connection result received
    private void connectionResult(boolean result) {
        // On success the screen finishes with the selected car's garage id as its result; on
        // failure it stays open for a retry. Either way isFirstConnect is reset afterwards to
        // allow another press.
        if (result) {

            mDeviceRippleView.stopRippleAnimation();
            mDeviceIconView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_bluetooth_green));
            mDeviceConnectText.setVisibility(View.VISIBLE);
            mDeviceConnectText.setText(getString(R.string.text_connection_established));

            Toast.makeText(this, getString(R.string.text_connection_success),
                    Toast.LENGTH_LONG).show();

            Intent returnIntent = new Intent();
            // onClick only starts a connection when the selection has a garage id, so the result
            // carries that id.
            returnIntent.putExtra(getString(R.string.key_garage_id), mPrimarySelectedDevice.getGarageId());
            setResult(Activity.RESULT_OK, returnIntent);
            finish();

        } else {

            mDeviceRippleView.stopRippleAnimation();
            mDeviceConnectText.setVisibility(View.VISIBLE);
            mDeviceConnectText.setText(getString(R.string.text_connection_failure));
        }

        isFirstConnect = true;
    }

    // Paired Device adapter listener
    public void onPairedDeviceChangeListener(ObdDeviceContract deviceContract) {
        // Set new selection as primary device
        mPrimarySelectedDevice = deviceContract;

        // Update the primary device in the storage
        dataProvider.updatePrimaryObdDevice(deviceContract);
        dataProvider.setPrimaryObdDevice(deviceContract);
    }

    // UnPaired Device adapter listener
    public void onUnpairedDeviceSelectListener(final BluetoothDevice device) {
        // Names and ids come as two lists matched by index, so both must have the same order and
        // length for the tapped row to pair the right name with the right id.
        final List<String> carNameList = dataProvider.readCarNamesWithLicenseFromGarage();
        final List<Integer> carIdList = dataProvider.readCarIdsFromGarage();
        String[] carNames = new String[carNameList.size()];
        carNames = carNameList.toArray(carNames);

        // The new device becomes the selection at once, before a car is chosen; until one is, it
        // has no garage id and the connect button asks for a car.
        final ObdDeviceContract obdDeviceContract = new ObdDeviceContract();
        obdDeviceContract.setDeviceName(device.getName());
        obdDeviceContract.setDeviceAddress(device.getAddress());
        // Set primary selected device
        mPrimarySelectedDevice = obdDeviceContract;

        // Show a menu to select current car
        new AlertDialog.Builder(this)
                .setTitle(R.string.text_select_current_car)
                .setItems(carNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row, used as the index into both lists.
                        obdDeviceContract.setCar(carNameList.get(which));
                        obdDeviceContract.setGarageId(carIdList.get(which));
                        obdDeviceContract.setPrimary(1);
                        // Store ObdDevice contract to local storage and set primary
                        dataProvider.storeObdDevice(obdDeviceContract);
                        dataProvider.updatePrimaryObdDevice(obdDeviceContract);

                        // Set as primary selected Obd device
                        mPrimarySelectedDevice = obdDeviceContract;
                    }
                })
                .setPositiveButton(getString(R.string.title_add_new_car),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(
                                        BluetoothDeviceActivity.this, AddCarActivity.class);

                                intent.putExtra(getString(R.string.key_initial_car), 2);

                                // The result returns to onActivityResult, which links this device
                                // to the new car and presses connect.
                                startActivityForResult(intent, ADD_CAR_DEVICE_REQUEST_CODE);
                            }
                        })
                .show();
    }

    // Pair a new device
    private void pairDevice(BluetoothDevice device) {
        // createBond is looked up and invoked by reflection with no arguments; any exception is
        // printed and not passed on, and the pairing outcome arrives later through
        // mBondStateChangeReceiver.
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
