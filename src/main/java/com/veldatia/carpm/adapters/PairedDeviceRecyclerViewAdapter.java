/*
 * Shows paired OBD devices as a single-choice list of radio buttons, each with the car it last
 * connected to. Each button sits in its own row, so exclusive selection is kept by hand. Binding
 * checks the device whose primary flag is 1, and a click checks the tapped button and unchecks the
 * one in mLastCheckButton. The chosen device is then passed to the hosting
 * BluetoothDeviceActivity.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.pages.BluetoothDeviceActivity;

import java.util.List;
import java.util.Locale;

/**
 * Paired device RecyclerView Adapter
 */
public class PairedDeviceRecyclerViewAdapter extends
                                             RecyclerView.Adapter<PairedDeviceRecyclerViewAdapter.PairedViewHolder> {

  /**
   * Shared by all rows. Holds the radio button currently shown as checked, or null until a primary
   * device is bound or a row is clicked.
   */
  private RadioButton mLastCheckButton;
  private Context mContext;
  private List<ObdDeviceContract> mObdDeviceList;

  public PairedDeviceRecyclerViewAdapter(Context context, List<ObdDeviceContract> deviceList) {
    mContext = context;
    mObdDeviceList = deviceList;
  }

  @Override
  public PairedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_paired_device, parent, false);
    return new PairedViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final PairedViewHolder holder, int position) {
    ObdDeviceContract deviceContract = mObdDeviceList.get(position);
    // The label prefers the device name and falls back to its address. If both are null, the
    // button keeps the text it had before.
    if (deviceContract.getDeviceName() != null) {
      holder.mDeviceRadioButton.setText(deviceContract.getDeviceName());
    } else if (deviceContract.getDeviceAddress() != null) {
      holder.mDeviceRadioButton.setText(deviceContract.getDeviceAddress());
    }

    holder.mDeviceTextView.setText(
        String.format(Locale.getDefault(), "%s%s", mContext.getString(R.string.text_last_connected),
            deviceContract.getCar()));
    if (deviceContract.getPrimary() == 1) {
      holder.mDeviceRadioButton.setChecked(true);
      mLastCheckButton = holder.mDeviceRadioButton;
    } else {
      holder.mDeviceRadioButton.setChecked(false);
    }
    // The tag records the bound position so the click handler can look up the device. It is
    // rewritten on each rebind.
    holder.mDeviceRadioButton.setTag(position);
    holder.mDeviceRadioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        holder.mDeviceRadioButton.setChecked(true);
        if (mLastCheckButton != null && mLastCheckButton != holder.mDeviceRadioButton) {
          mLastCheckButton.setChecked(false);
        }
        mLastCheckButton = holder.mDeviceRadioButton;

        // The activity is told only when this adapter was created with that activity as its
        // context. Otherwise the click changes only the radio buttons.
        if (mContext instanceof BluetoothDeviceActivity) {
          ((BluetoothDeviceActivity) mContext)
              .onPairedDeviceChangeListener(
                  mObdDeviceList.get((Integer) holder.mDeviceRadioButton.getTag()));
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return mObdDeviceList == null || mObdDeviceList.isEmpty() ? 0 : mObdDeviceList.size();
  }

  static class PairedViewHolder extends RecyclerView.ViewHolder {

    final RadioButton mDeviceRadioButton;
    final TextView mDeviceTextView;

    PairedViewHolder(final View view) {
      super(view);
      mDeviceRadioButton = view.findViewById(R.id.paired_device_radio);
      mDeviceTextView = view.findViewById(R.id.paired_device_text);
    }
  }
}
