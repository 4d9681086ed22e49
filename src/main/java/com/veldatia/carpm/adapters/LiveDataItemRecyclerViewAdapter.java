/*
 * Shows one row per OBD command, with the row's name, value and unit text taken from the command
 * at that position. The adapter reads whatever list it holds at each bind. updateCommands swaps
 * that list, so new readings appear once the RecyclerView rebinds its rows.
 */
package com.veldatia.carpm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.obdConfigurations.commands.ObdCommand;

import java.util.List;

public class LiveDataItemRecyclerViewAdapter extends
                                             RecyclerView.Adapter<LiveDataItemRecyclerViewAdapter.ParamViewHolder> {

  /**
   * Rows are read from this list at bind time. updateCommands replaces the reference rather than
   * copying the list.
   */
  private List<ObdCommand> mParamList;

  public LiveDataItemRecyclerViewAdapter(List<ObdCommand> list) {
    mParamList = list;
  }

  @Override
  public ParamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_live_data, parent, false);
    return new ParamViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ParamViewHolder holder, int position) {
    ObdCommand obdCommand = mParamList.get(position);
    holder.mParameterName.setText(obdCommand.getName());
    holder.mParameterValue.setText(obdCommand.getDisplayResult());
    holder.mParameterUnit.setText(obdCommand.getResultUnit());
  }

  @Override
  public int getItemCount() {
    return !mParamList.isEmpty() ? mParamList.size() : 0;
  }

  static class ParamViewHolder extends RecyclerView.ViewHolder {

    final TextView mParameterName;
    final TextView mParameterValue;
    final TextView mParameterUnit;

    ParamViewHolder(final View view) {
      super(view);
      this.mParameterName = view.findViewById(R.id.parameter_name);
      this.mParameterValue = view.findViewById(R.id.parameter_value);
      this.mParameterUnit = view.findViewById(R.id.parameter_unit);
    }
  }

  /**
   * Only swaps the reference and sends no change notification here, so visible rows keep their old
   * text until the adapter is notified or the rows rebind.
   */
  public void updateCommands(List<ObdCommand> list) {
    mParamList = list;
  }
}
