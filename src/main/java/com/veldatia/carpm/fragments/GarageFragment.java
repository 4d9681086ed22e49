/*
 * Shows the user's cars in a vertical list backed by a bitmap memory cache, with floating buttons
 * to add a car or pick a Bluetooth device. The car list is read from DataProvider in onCreate and
 * handed to the adapter in onCreateView. It is read again whenever a local broadcast with the
 * update-car-list action arrives, or when the add-car screen returns OK. The floating-button
 * helper is only created in onFragmentVisibleInteraction, so the list's touch listener and the
 * fab_bluetooth click need that call to have run first. Results from the two launched screens can
 * schedule a one-off best-trip download or rebroadcast the chosen garage id.
 */
package com.veldatia.carpm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.veldatia.carpm.FabHandlerClass;
import com.veldatia.carpm.FragmentVisibleInterface;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.GarageRecyclerViewAdapter;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.pages.AddCarActivity;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class GarageFragment extends Fragment implements View.OnClickListener, FragmentVisibleInterface {

    /**
     * Request codes that let onActivityResult tell the add-car result apart from the Bluetooth
     * device result.
     */
    private static final int ADD_CAR_REQUEST_CODE = 201;
    private static final int RC_CONNECT_OBD = 203;
    /**
     * The host activity, set in onAttach and cleared in onDetach; it is passed on to the adapter
     * rather than called here.
     */
    private OnGarageFragmentInteractionListener mGarageListener;
    private RecyclerView mGarageRecyclerView;
    private List<GarageContract> mGarageContractList;
    private GarageRecyclerViewAdapter mGarageAdapter;
    /**
     * Shared with the adapter; its capacity and each entry's size are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    private DataProvider dataProvider;
    private SessionManager sessionManager;
    private FabHandlerClass mFabHandlerClass;
    private View mFabBackgroundView;
    private TextView mFabAddCarLabel, mFabBluetoothLabel;
    private FloatingActionButton mFabBluetooth, mFabAddCar;
    // When a broadcast is received, reloads the car list from the garage
    public BroadcastReceiver mUpdateCarListReceiver = new BroadcastReceiver() {
        // Rereads the whole garage rather than patching one row, so notifyDataSetChanged redraws
        // every row. The receiver is registered in onAttach and unregistered in onDetach, so it
        // only fires while the fragment is attached.
        @Override public void onReceive(Context context, Intent intent) {
            List<GarageContract> garageContractList = dataProvider.readCarsFromGarage();
            mGarageAdapter.updateGarageList(garageContractList);
            mGarageAdapter.notifyDataSetChanged();
            mGarageRecyclerView.invalidate();
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GarageFragment() {
    }

    public static GarageFragment newInstance() {
        return new GarageFragment();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instantiating global data provider
        dataProvider = DataProvider.getInstance(getContext());
        sessionManager = new SessionManager(getContext());

        // Initialize the image cache
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this carImageObject cache.
        final int cacheSize = maxMemory / 8;

        // Example: a 256 MB heap gives maxMemory 262144 KB and cacheSize 32768 KB, so bitmaps are
        // evicted once their summed sizeOf values pass 32768.
        mMemoryCache = new GarageLruCache(cacheSize);

        // Read before the view exists, so the adapter can be built with data in onCreateView.
        mGarageContractList = dataProvider.readCarsFromGarage();
    }

    @Override public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_garage, container, false);

        // Set the adapter
        Context context = view.getContext();

        mGarageRecyclerView = view.findViewById(R.id.garage_list);
        mGarageRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // onAttach runs before onCreateView, so mGarageListener is already set when the adapter
        // receives it.
        mGarageAdapter = new GarageRecyclerViewAdapter(
                context,
                mGarageContractList,
                mMemoryCache,
                mGarageListener);
        mGarageRecyclerView.setAdapter(mGarageAdapter);

        mFabBluetooth = view.findViewById(R.id.fab_bluetooth);
        mFabAddCar = view.findViewById(R.id.fab_add_car);
        mFabBluetoothLabel = view.findViewById(R.id.fab_bluetooth_label);
        mFabAddCarLabel = view.findViewById(R.id.fab_add_car_label);

        mFabBackgroundView = view.findViewById(R.id.fab_background_layout);

        mFabBluetooth.setOnClickListener(this);
        mFabAddCar.setOnClickListener(this);
        mFabBluetoothLabel.setOnClickListener(this);
        mFabAddCarLabel.setOnClickListener(this);

        // While the fab menu is open, any touch on the list closes it and returns true to consume
        // the event, so the touch does not scroll or hit a row. While the menu is closed, it
        // returns false and the list handles the touch normally.
        mGarageRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;
                if (mFabHandlerClass.isFabOpen()) {
                    mFabHandlerClass.closeAnimation(1000,
                            mFabBluetooth,
                            mFabAddCar,
                            mFabBluetoothLabel,
                            mFabAddCarLabel,
                            mFabBackgroundView);
                    result = true;
                }

                return result;
            }
        });

        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen is recorded again each time.
        GlobalApplication.getSingleton().trackScreenView(GarageFragment.class.getSimpleName());

    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // registering broadcast receiver
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mUpdateCarListReceiver,
                        new IntentFilter(getString(R.string.key_update_car_list)));

        // Throws when the host does not implement the interface, so the adapter never receives a
        // listener of the wrong type.
        if (context instanceof OnGarageFragmentInteractionListener) {
            mGarageListener = (OnGarageFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGarageFragmentInteractionListener");
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        // unregistering broadcast receiver
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(mUpdateCarListReceiver);

        // Dropping the reference keeps the fragment from holding the detached activity.
        mGarageListener = null;
    }

    /**
     * The add-car button and its label share one branch. The Bluetooth label opens the device
     * screen directly, while the Bluetooth button first unfolds the menu when it is closed.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add_car_label:
            case R.id.fab_add_car:
                Intent addCarIntent = new Intent(getContext(), AddCarActivity.class);
                addCarIntent.putExtra(getString(R.string.key_initial_car),
                        2);
                startActivityForResult(addCarIntent, ADD_CAR_REQUEST_CODE);
                break;
            case R.id.fab_bluetooth_label:
                Intent btDeviceIntent = new Intent(getContext(), BluetoothDeviceActivity.class);
                startActivityForResult(btDeviceIntent, RC_CONNECT_OBD);
                break;
            case R.id.fab_bluetooth:

                if (mFabHandlerClass.isFabOpen()) {
                    Intent btDeviceIntent2 = new Intent(getContext(), BluetoothDeviceActivity.class);
                    startActivityForResult(btDeviceIntent2, RC_CONNECT_OBD);
                } else {
                    mFabHandlerClass.openAnimation(mFabBluetooth,
                            mFabAddCar,
                            mFabBluetoothLabel,
                            mFabAddCarLabel,
                            mFabBackgroundView);
                    // Called right after openAnimation, with 10000 as the first argument instead
                    // of the 1000 used by the touch listener.
                    mFabHandlerClass.closeAnimation(10000,
                            mFabBluetooth,
                            mFabAddCar,
                            mFabBluetoothLabel,
                            mFabAddCarLabel,
                            mFabBackgroundView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null check makes this setup run once per fragment instance, the first time the host
     * reports the fragment as visible. The menu is unfolded and then closeAnimation is called at
     * once.
     */
    @Override public void onFragmentVisibleInteraction() {
        // setting up fab view operations
        if (mFabHandlerClass == null) {
            mFabHandlerClass = new FabHandlerClass(getContext());
            mFabHandlerClass.addListeners(mFabBluetooth);
            mFabHandlerClass.openAnimation(mFabBluetooth,
                    mFabAddCar,
                    mFabBluetoothLabel,
                    mFabAddCarLabel,
                    mFabBackgroundView);
            mFabHandlerClass.closeAnimation(10000,
                    mFabBluetooth,
                    mFabAddCar,
                    mFabBluetoothLabel,
                    mFabAddCarLabel,
                    mFabBackgroundView);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case ADD_CAR_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // first refresh the car list
                        List<GarageContract> garageContractList = dataProvider.readCarsFromGarage();
                        // Same refresh as the broadcast receiver, so the newly added car shows at
                        // once.
                        mGarageAdapter.updateGarageList(garageContractList);
                        mGarageAdapter.notifyDataSetChanged();
                        mGarageRecyclerView.invalidate();
                        // then, if no best trip records exist for the default car's model, fetch them

                        GarageContract defaultCar = dataProvider.readDefaultCarFromGarage();
                        // The download is scheduled only when DataProvider has no best-trip rows
                        // for the default car's model id, so adding another car of a model that
                        // already has data schedules nothing.
                        if (!dataProvider.isBestTripDataExistForModelId(defaultCar.getCarModelId())) {
                            GcmNetworkManager gcmNetworkManager = GcmNetworkManager.getInstance(
                                    getContext());

                            Bundle bundle = new Bundle();
                            bundle.putInt(getString(R.string.key_car_model_id),
                                    defaultCar.getCarModelId());
                            // GcmNetworkManager takes the execution window in seconds, so the task
                            // may run from 0 to 60 seconds after scheduling. It also needs a
                            // connected network but not charging. The extras bundle carries the
                            // model id to UpdateDataTaskService.
                            OneoffTask btrOneOffTask = new OneoffTask.Builder()
                                    .setService(UpdateDataTaskService.class)
                                    .setTag(GlobalStaticKeys.TASK_TAG_BTR_ONE_OFF)
                                    .setExecutionWindow(0L, 60L)
                                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                                    .setRequiresCharging(false)
                                    .setExtras(bundle)
                                    .build();
                            gcmNetworkManager.schedule(btrOneOffTask);
                        }
                        break;
                    // A cancelled add-car screen leaves the list untouched.
                    case Activity.RESULT_CANCELED:
                        // Do nothing.
                        break;
                }
                break;
            case RC_CONNECT_OBD:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // 0 is the default when the extra is missing, so it is treated as "no
                        // garage chosen". Example: a result carrying id 5 sends an update-live-car
                        // broadcast with garage id 5, while id 0 sends nothing.
                        Integer garageId = data.getIntExtra(getString(R.string.key_garage_id), 0);
                        if (garageId != 0) {
                            Intent intent = new Intent(getString(R.string.key_update_live_car));
                            intent.putExtra(getString(R.string.key_garage_id), garageId);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Measures entries in kilobytes so they match the capacity computed in onCreate. Example: a
     * 200x200 ARGB_8888 bitmap has 160000 bytes and counts as 156.
     */
    private static class GarageLruCache extends LruCache<String, Bitmap> {

        GarageLruCache(int cacheSize) {
            super(cacheSize);
        }

        @Override protected int sizeOf(String key, Bitmap value) {
            // Below API 12, every entry counts as 0, so size-based eviction never triggers there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return value.getByteCount() / 1024;
            }
            return 0;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnGarageFragmentInteractionListener {
        /**
         * This fragment never calls these methods itself; it only hands the listener to the
         * adapter.
         */
        void onCarDetailsButtonInteraction(Integer carId);

        void onCarFaultsButtonInteraction(Integer carId);

        void onPrimaryCarSelectInteraction(Integer carId);

        void onCarDeleteInteraction(GarageContract garageContract);
    }
}
