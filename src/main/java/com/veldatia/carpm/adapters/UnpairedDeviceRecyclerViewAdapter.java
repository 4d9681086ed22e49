/*
 * Lists Bluetooth devices as radio-button rows, keeps at most one row checked and reports a tapped
 * device to the hosting activity. Binding restores the check from mCheckedPosition. A click
 * updates both that position and mLastCheckButton, so the previous button can be unchecked
 * directly without rebinding the list.
 */
package com.veldatia.carpm.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;

import java.util.List;

public class UnpairedDeviceRecyclerViewAdapter extends RecyclerView.Adapter<UnpairedDeviceRecyclerViewAdapter.UnpairedViewHolder> {

    private Context mContext;
    private List<BluetoothDevice> mObdDeviceList;
    /**
     * The button of the row checked last. It is unchecked directly when another row is tapped and
     * is reset whenever the checked position is rebound.
     */
    private RadioButton mLastCheckButton;
    /**
     * The position of the device checked most recently, or -1, so that a recycled row shows
     * checked only while it holds that device.
     */
    private int mCheckedPosition = -1;

    public UnpairedDeviceRecyclerViewAdapter(Context context, List<BluetoothDevice> obdDevices) {
        this.mContext = context;
        this.mObdDeviceList = obdDevices;
    }

    @Override
    public UnpairedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_unpaired_device, parent, false);
        return new UnpairedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UnpairedViewHolder holder, int position) {
        BluetoothDevice device = mObdDeviceList.get(position);
        // A missing name clears the button's text; a null address keeps the field's existing text.
        if (device.getName() != null) {
            holder.mDeviceRadioButton.setText(device.getName());
        } else {
            holder.mDeviceRadioButton.setText("");
        }
        if (device.getAddress() != null) {
            holder.mDeviceTextView.setText(device.getAddress());
        }
        // The tag stores the bound position, so the click listener reads the row's position as of
        // its latest bind.
        holder.mDeviceRadioButton.setTag(position);
        // Rebinding the checked position points mLastCheckButton at the recycled button that now
        // shows it.
        if (position == mCheckedPosition) {
            holder.mDeviceRadioButton.setChecked(true);
            mLastCheckButton = holder.mDeviceRadioButton;
        } else {
            holder.mDeviceRadioButton.setChecked(false);
        }
        holder.mDeviceRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep only one radio button checked across the list
                holder.mDeviceRadioButton.setChecked(true);
                if (mLastCheckButton != null && mLastCheckButton != holder.mDeviceRadioButton) {
                    mLastCheckButton.setChecked(false);
                }
                mLastCheckButton = holder.mDeviceRadioButton;
                mCheckedPosition = (Integer) holder.mDeviceRadioButton.getTag();
                // The selection is reported only when the adapter was built with a
                // BluetoothDeviceActivity as context; with any other context a tap only changes
                // the check.
                if (mContext instanceof BluetoothDeviceActivity) {
                    ((BluetoothDeviceActivity) mContext).onUnpairedDeviceSelectListener(mObdDeviceList.get((Integer) holder.mDeviceRadioButton.getTag()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (mObdDeviceList != null && !mObdDeviceList.isEmpty()) {
            return mObdDeviceList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the radio button and address text of one device row.
     */
    static class UnpairedViewHolder extends RecyclerView.ViewHolder {
        final RadioButton mDeviceRadioButton;
        final TextView mDeviceTextView;

        UnpairedViewHolder(View view) {
            super(view);
            mDeviceRadioButton = view.findViewById(R.id.unpaired_device_radio);
            mDeviceTextView = view.findViewById(R.id.unpaired_device_text);
        }
    }
}
