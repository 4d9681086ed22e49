/*
 * Shows the user's cars as a single-choice radio list for the live data screen and reports the
 * chosen car to LiveDataFragment. The checked row is decided at bind time. When a current car was
 * supplied or has since been clicked, the row with the same id is checked. Otherwise the row whose
 * default flag is 1 is checked. Exclusive selection across rows is kept by hand through
 * mLastCheckedButton.
 */
package com.veldatia.carpm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.fragments.LiveDataFragment;

import java.util.List;
import java.util.Locale;

/**
 * RecyclerView Adapter for choosing cars in the live data screen
 */
public class SelectCarRecyclerViewAdapter extends
                                          RecyclerView.Adapter<SelectCarRecyclerViewAdapter.CarViewHolder> {

  private LiveDataFragment mFragment;
  private List<GarageContract> mGarageContractList;
  /**
   * The currently selected car. Null means binding falls back to the default flag. Each click
   * replaces it, so later rebinds check by id.
   */
  private GarageContract mGarageContract;
  private RadioButton mLastCheckedButton;

  public SelectCarRecyclerViewAdapter(LiveDataFragment fragment,
      List<GarageContract> contracts,
      GarageContract garageContract) {
    mFragment = fragment;
    mGarageContractList = contracts;
    mGarageContract = garageContract;
  }

  @Override
  public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_select_car, parent, false);
    return new CarViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final CarViewHolder holder, int position) {
    final GarageContract garageContract = mGarageContractList.get(position);
    holder.mCarRadioButton.setTag(position);

    // A car named "My car" with license "AB-12" reads "My car | AB-12". A null or empty license
    // shows the name alone.
    if (garageContract.getCarLicense() != null && !garageContract.getCarLicense().isEmpty()) {
      holder.mCarRadioButton.setText(
          String.format(Locale.getDefault(), "%s%s%s", garageContract.getCarName(), " | ",
              garageContract.getCarLicense()));
    } else {
      holder.mCarRadioButton.setText(garageContract.getCarName());
    }

    if (mGarageContract != null) {
      // Matches by id rather than by comparing the contract objects, so a car record obtained
      // apart from this list still finds its row.
      if (garageContract.getId() == mGarageContract.getId()) {
        holder.mCarRadioButton.setChecked(true);
        mLastCheckedButton = holder.mCarRadioButton;
      } else {
        holder.mCarRadioButton.setChecked(false);
      }
    } else {
      if (garageContract.getCarDefault() == 1) {
        holder.mCarRadioButton.setChecked(true);
        mLastCheckedButton = holder.mCarRadioButton;
      } else {
        holder.mCarRadioButton.setChecked(false);
      }
    }

    holder.mCarRadioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fragment is notified before the buttons change. If mFragment is null, only the
        // stored selection and the radio buttons update.
        mGarageContract = mGarageContractList.get(holder.getAdapterPosition());
        if (mFragment != null) {
          mFragment.carChanged(mGarageContract);
        }
        holder.mCarRadioButton.setChecked(true);
        if (mLastCheckedButton != null && mLastCheckedButton != holder.mCarRadioButton) {
          mLastCheckedButton.setChecked(false);
        }
        mLastCheckedButton = holder.mCarRadioButton;
      }
    });
  }

  @Override
  public int getItemCount() {
    return mGarageContractList.size();
  }

  static class CarViewHolder extends RecyclerView.ViewHolder {

    final RadioButton mCarRadioButton;

    CarViewHolder(final View view) {
      super(view);
      this.mCarRadioButton = view.findViewById(R.id.car_item);
    }
  }
}
