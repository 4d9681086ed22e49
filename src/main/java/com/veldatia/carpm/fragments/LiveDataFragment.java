/*
 * Shows live OBD readings in a two-column grid and switches among three panels: live data, a
 * zero-state panel used when the activity reports no running OBD service, and a car-picker panel.
 * Three local broadcast receivers are registered in onAttach and removed in onDetach. A command
 * update redraws the grid, a stop message shows the zero-state panel, and a garage id updates the
 * car headers. The floating buttons start the Bluetooth device screen and the parameter screen for
 * a result, and onActivityResult either reloads parameters from SessionManager or, after a
 * connection, shows live data and rebroadcasts the chosen garage id. The FAB helper is created
 * lazily, the first time visibility, a stop message or a connect result is handled, and the grid
 * touch listener and the Bluetooth button click call it directly.
 */
package com.veldatia.carpm.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.carpm.FabHandlerClass;
import com.veldatia.carpm.FragmentVisibleInterface;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.LiveDataItemRecyclerViewAdapter;
import com.veldatia.carpm.adapters.SelectCarRecyclerViewAdapter;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;
import com.veldatia.carpm.pages.ParameterActivity;

import java.util.List;
import java.util.Locale;

public class LiveDataFragment extends Fragment implements FragmentVisibleInterface, View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which started screen is returning, so the two
     * values must differ.
     */
    private static final int RC_PARAM_CHANGE = 809;
    private static final int RC_CONNECT_OBD = 878;

    // Views
    private LinearLayout mFabLayout;
    private LinearLayout mLiveDataLayout;
    private FloatingActionButton mFabBluetooth;
    private FloatingActionButton mFabAddParams;
    private TextView mFabBluetoothLabel;
    private TextView mFabAddParamsLabel;
    private View mFabBackgroundView;
    private TextView mSelectedCar;
    private RecyclerView mLiveRecyclerView;
    private RecyclerView mCarRecyclerView;
    private TextView mPickedCar;
    private LinearLayout mZeroStateLiveDataLayout;
    private RelativeLayout mSelectCarLayout;

    /**
     * Pending header text built by carChanged, either the name alone or name, " | " and license.
     * It stays null until a car is picked.
     */
    private String mCarDisplayName;

    private LiveDataItemRecyclerViewAdapter mLiveDataAdapter;
    private FabHandlerClass mFabHandlerClass;
    /**
     * Car picked in the select panel but not yet confirmed. It is also handed to each new select
     * adapter as the current selection.
     */
    private GarageContract mGarageContract;

    private SessionManager sessionManager;

    private DataProvider dataProvider;

    @Override
    public void onCreate(
            final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onCreateView can read the default car and the saved parameter list
        // as soon as the view is built.
        dataProvider = DataProvider.getInstance(getContext());
        sessionManager = new SessionManager(getContext());
    }

    public static LiveDataFragment newInstance() {
        return new LiveDataFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_data, container, false);
        mLiveDataLayout = view.findViewById(R.id.live_data_layout);
        mZeroStateLiveDataLayout = view.findViewById(R.id.zero_state_live_data_layout);
        mSelectCarLayout = view.findViewById(R.id.car_select_layout);
        mFabLayout = view.findViewById(R.id.fab_layout);
        mPickedCar = view.findViewById(R.id.picked_car_id);
        mCarRecyclerView = view.findViewById(R.id.car_list);
        final Button mSelectCarButton = view.findViewById(R.id.button_select_car);
        mSelectedCar = view.findViewById(R.id.selected_car_id);
        final ImageView mSelectedCarImage = view.findViewById(R.id.selected_car_dropdown);
        mFabBluetooth = view.findViewById(R.id.fab_bluetooth);
        mFabAddParams = view.findViewById(R.id.fab_add_parameters);
        mFabBluetoothLabel = view.findViewById(R.id.fab_bluetooth_label);
        mFabAddParamsLabel = view.findViewById(R.id.fab_add_parameter_label);
        mFabBackgroundView = view.findViewById(R.id.fab_background_layout);
        mFabBluetooth.setOnClickListener(this);
        mFabBluetoothLabel.setOnClickListener(this);
        mFabAddParams.setOnClickListener(this);
        mFabAddParamsLabel.setOnClickListener(this);
        mSelectedCarImage.setOnClickListener(this);
        mSelectCarButton.setOnClickListener(this);

        // Seeds both the header and the picker label from the default car. A null or empty result
        // leaves the layout's own text.
        String carName = dataProvider.readLicenseFromDefaultCar();
        if (carName != null && !carName.isEmpty()) {
            mSelectedCar.setText(carName);
            mPickedCar.setText(carName);
        }

        // The adapter starts with the parameter list stored in the session. onActivityResult swaps
        // in a fresh list after the parameter screen reports a change.
        List<ObdCommand> obdCommandList = sessionManager.getParams();
        mLiveRecyclerView = view.findViewById(R.id.live_data_list);
        mLiveRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        mLiveDataAdapter = new LiveDataItemRecyclerViewAdapter(obdCommandList);
        mLiveRecyclerView.setAdapter(mLiveDataAdapter);

        mSelectedCarImage.setOnClickListener(this);
        // While the FAB menu is open, a touch on the grid closes it with a delay argument of 100
        // and is consumed, so the list does not also react. When the menu is closed it returns
        // false and the list handles the touch as usual.
        mLiveRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean handleTouch = false;
                if (mFabHandlerClass.isFabOpen()) {
                    mFabHandlerClass.closeAnimation(100, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                            mFabAddParamsLabel, mFabBackgroundView);
                    handleTouch = true;
                }
                return handleTouch;
            }
        });
        return view;
    }

    /**
     * Only asks for a redraw and does not replace the adapter's list. The grid therefore shows
     * whatever the adapter's commands hold when the broadcast arrives.
     */
    public BroadcastReceiver mCommandUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mLiveDataAdapter.notifyDataSetChanged();
            mLiveRecyclerView.invalidate();
        }
    };
    /**
     * A stopped service always swaps to the zero-state panel. The FAB menu is opened and then
     * closed with a delay argument of 10000 only when the helper is first built here; later stop
     * messages just swap panels.
     */
    public BroadcastReceiver mStopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mLiveDataLayout.setVisibility(View.GONE);
            mSelectCarLayout.setVisibility(View.GONE);
            mZeroStateLiveDataLayout.setVisibility(View.VISIBLE);
            if (mFabHandlerClass == null) {
                mFabHandlerClass = new FabHandlerClass(getContext());
                mFabHandlerClass.addListeners(mFabBluetooth);
                mFabHandlerClass.openAnimation(mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                        mFabAddParamsLabel, mFabBackgroundView);
                mFabHandlerClass.closeAnimation(10000, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                        mFabAddParamsLabel, mFabBackgroundView);
            }
        }
    };

    public BroadcastReceiver mUpdateLiveCarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getString needs an attached fragment, so the broadcast is ignored after detach.
            if (isAdded()) {
                // A missing extra yields 0. A null or empty name from the lookup leaves both
                // labels unchanged.
                int garageId = intent.getIntExtra(getString(R.string.key_garage_id), 0);
                String carName = dataProvider.readCarNameWithLicense(garageId);

                if (carName != null && !carName.isEmpty()) {
                    mSelectedCar.setText(carName);
                    mPickedCar.setText(carName);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        GlobalApplication.getSingleton().trackScreenView(LiveDataFragment.class.getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Receivers follow attach and detach rather than the view lifecycle. Each filter key must
        // match the action string that senders use, for example the one onActivityResult
        // broadcasts for the garage id.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mCommandUpdateReceiver, new IntentFilter(getString(R.string.key_command_update)));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mStopServiceReceiver, new IntentFilter(getString(R.string.key_stop_service)));
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mUpdateLiveCarReceiver, new IntentFilter(getString(R.string.key_update_live_car)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors the three registrations in onAttach so no receiver outlives the attachment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommandUpdateReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mStopServiceReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUpdateLiveCarReceiver);
    }

    @Override
    public void onFragmentVisibleInteraction() {
        // Casts the host to MainActivity, so this fragment can only live in that activity. The
        // service flag decides which panel is shown.
        if (((MainActivity) getActivity()).isObdServiceRunning()) {
            mZeroStateLiveDataLayout.setVisibility(View.GONE);
            mSelectCarLayout.setVisibility(View.GONE);
            mLiveDataLayout.setVisibility(View.VISIBLE);
            // When live data is showing, the helper is made if needed and the menu is closed with
            // a delay argument of 100, so a menu left open is collapsed.
            if (mFabHandlerClass == null) {
                mFabHandlerClass = new FabHandlerClass(getContext());
                mFabHandlerClass.addListeners(mFabBluetooth);
            }
            mFabHandlerClass.closeAnimation(100, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                    mFabAddParamsLabel, mFabBackgroundView);
        } else {
            mLiveDataLayout.setVisibility(View.GONE);
            mSelectCarLayout.setVisibility(View.GONE);
            mZeroStateLiveDataLayout.setVisibility(View.VISIBLE);
            // The zero-state panel runs the open-then-close FAB animation only on the visit that
            // creates the helper. Later visits only change panel visibility.
            if (mFabHandlerClass == null) {
                mFabHandlerClass = new FabHandlerClass(getContext());
                mFabHandlerClass.addListeners(mFabBluetooth);
                mFabHandlerClass.openAnimation(mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                        mFabAddParamsLabel, mFabBackgroundView);
                mFabHandlerClass.closeAnimation(10000, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                        mFabAddParamsLabel, mFabBackgroundView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The label always opens the Bluetooth screen. The button opens it only when the menu
            // is already open; otherwise the first tap opens the menu with a delayed close.
            case R.id.fab_bluetooth_label: {
                Intent intent = new Intent(getContext(), BluetoothDeviceActivity.class);
                startActivityForResult(intent, RC_CONNECT_OBD);
                break;
            }
            case R.id.fab_bluetooth:
                if (mFabHandlerClass.isFabOpen()) {
                    Intent intent = new Intent(getContext(), BluetoothDeviceActivity.class);
                    startActivityForResult(intent, RC_CONNECT_OBD);
                } else {
                    mFabHandlerClass.openAnimation(mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                            mFabAddParamsLabel, mFabBackgroundView);
                    mFabHandlerClass.closeAnimation(10000, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                            mFabAddParamsLabel, mFabBackgroundView);
                }
                break;
            // Enters the picker by setting the shared MainActivity flag and hiding live data and
            // the FAB layer. The pending name from an earlier pick is restored, and a new adapter
            // is built from the garage rows each time with the current pending car as its
            // selection.
            case R.id.selected_car_dropdown:
                MainActivity.isCarChange = true;
                mLiveDataLayout.setVisibility(View.GONE);
                mFabLayout.setVisibility(View.GONE);
                mFabBackgroundView.setVisibility(View.GONE);
                mSelectCarLayout.setVisibility(View.VISIBLE);
                if (mCarDisplayName != null) {
                    mPickedCar.setText(mCarDisplayName);
                }
                List<GarageContract> garageContractList = dataProvider.readCarSelectDetailsFromGarage();
                SelectCarRecyclerViewAdapter mSelectCarAdapter = new SelectCarRecyclerViewAdapter(this, garageContractList, mGarageContract);
                mCarRecyclerView.setAdapter(mSelectCarAdapter);
                break;
            // Confirms the pick by restoring live data and the FABs. The shared change flag is set
            // again even when no car was picked.
            case R.id.button_select_car:
                mSelectCarLayout.setVisibility(View.GONE);
                mLiveDataLayout.setVisibility(View.VISIBLE);
                mFabLayout.setVisibility(View.VISIBLE);
                // The header changes only if a car was picked through carChanged. The star is
                // shown only for a car whose default flag equals 1.
                if (mGarageContract != null) {
                    mSelectedCar.setText(mCarDisplayName);
                    if (mGarageContract.getCarDefault() == 1) {
                        mSelectedCar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_yellow_small, 0, 0, 0);
                        // The drawable padding is given in pixels.
                        mSelectedCar.setCompoundDrawablePadding(7);
                    } else {
                        mSelectedCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
                MainActivity.isCarChange = true;
                break;

            // The parameter button and its label both open ParameterActivity for a result under
            // RC_PARAM_CHANGE.
            case R.id.fab_add_parameters:
            case R.id.fab_add_parameter_label:
                Intent intent = new Intent(view.getContext(), ParameterActivity.class);
                startActivityForResult(intent, RC_PARAM_CHANGE);
                break;
        }
    }

    /**
     * Records a pending car and updates only the picker label; the header waits for
     * button_select_car. For example, name Civic with license AB12 gives "Civic | AB12", while a
     * null or empty license gives "Civic". Only a default flag equal to 1 gets the star, and any
     * other value clears the drawables.
     */
    public void carChanged(GarageContract garageContract) {
        mGarageContract = garageContract;
        if (garageContract.getCarLicense() != null && !garageContract.getCarLicense().isEmpty()) {
            mCarDisplayName = String.format(Locale.getDefault(), "%s%s%s", garageContract.getCarName(), " | ", garageContract.getCarLicense());
        } else {
            mCarDisplayName = garageContract.getCarName();
        }
        mPickedCar.setText(mCarDisplayName);
        if (garageContract.getCarDefault() == 1) {
            mPickedCar.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_yellow_small, 0, 0, 0);
            mPickedCar.setCompoundDrawablePadding(7);
        } else {
            mPickedCar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A parameter result reloads the grid only when the result is RESULT_OK and the returned
        // flag is true. A cancelled or unchanged result keeps the current list.
        if (requestCode == RC_PARAM_CHANGE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean paramChanged = data.getBooleanExtra(getString(R.string.key_params_change), false);
                if (paramChanged) {
                    List<ObdCommand> obdCommandList = sessionManager.getParams();
                    // The adapter gets the freshly read list before the redraw, so removed or
                    // added parameters show at once.
                    mLiveDataAdapter.updateCommands(obdCommandList);
                    mLiveDataAdapter.notifyDataSetChanged();
                    mLiveRecyclerView.invalidate();
                }
            }
        } else
            if (requestCode == RC_CONNECT_OBD) {
                if (resultCode == Activity.RESULT_OK) {
                    // The service flag is checked again after the connect screen returns. If the
                    // service is not running, the panels stay as they were.
                    if (((MainActivity) getActivity()).isObdServiceRunning()) {
                        mZeroStateLiveDataLayout.setVisibility(View.GONE);
                        mSelectCarLayout.setVisibility(View.GONE);
                        mLiveDataLayout.setVisibility(View.VISIBLE);
                        if (mFabHandlerClass == null) {
                            mFabHandlerClass = new FabHandlerClass(getContext());
                            mFabHandlerClass.addListeners(mFabBluetooth);
                        }
                        mFabHandlerClass.closeAnimation(100, mFabBluetooth, mFabAddParams, mFabBluetoothLabel,
                                mFabAddParamsLabel, mFabBackgroundView);
                    }
                    // 0 is treated as no car chosen. A nonzero id is rebroadcast under
                    // key_update_live_car, which this fragment's own mUpdateLiveCarReceiver also
                    // hears, so the headers refresh through that receiver.
                    Integer garageId = data.getIntExtra(getString(R.string.key_garage_id), 0);
                    if (garageId != 0) {
                        Intent intent = new Intent(getString(R.string.key_update_live_car));
                        intent.putExtra(getString(R.string.key_garage_id), garageId);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
            }
    }
}
