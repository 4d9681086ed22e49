/*
 * Lists parameter commands as checkboxes whose checked state mirrors each command's preference
 * flag. A tap writes the new checked state back into the command. It then hands the whole list to
 * ParameterActivity, so the activity receives every preference and not just the one changed.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.veldatia.carpm.R;
import com.veldatia.carpm.obdCommands.ParamCommand;
import com.veldatia.carpm.pages.ParameterActivity;

import java.util.List;

public class ParamRecyclerViewAdapter extends
                                      RecyclerView.Adapter<ParamRecyclerViewAdapter.ParamViewHolder> {

  /**
   * Expected to be a ParameterActivity, because the click handler casts it without a check to
   * report changes.
   */
  private Context mContext;
  private List<ParamCommand> paramCommands;

  public ParamRecyclerViewAdapter(Context context, List<ParamCommand> list) {
    mContext = context;
    paramCommands = list;
  }

  @Override
  public ParamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_parameter, parent, false);
    return new ParamViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ParamViewHolder holder, final int position) {
    holder.mParamCheckbox.setText(paramCommands.get(position).getCommandName());
    // The command itself is stored as the tag so the click handler can reach it from the view
    // alone.
    holder.mParamCheckbox.setTag(paramCommands.get(position));
    holder.mParamCheckbox.setChecked(paramCommands.get(position).isCommandPref());

    holder.mParamCheckbox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        ParamCommand paramCommand = (ParamCommand) checkBox.getTag();
        paramCommand.setCommandPref(checkBox.isChecked());
        // Also set through the list at the position captured when this row was bound. When the tag
        // and that list entry are the same object, this repeats the write above.
        paramCommands.get(position).setCommandPref(checkBox.isChecked());

        ((ParameterActivity) mContext).onParameterChangeListener(paramCommands);
      }
    });
  }

  @Override
  public int getItemCount() {
    return paramCommands == null || paramCommands.isEmpty() ? 0 : paramCommands.size();
  }

  static class ParamViewHolder extends RecyclerView.ViewHolder {

    final CheckBox mParamCheckbox;

    ParamViewHolder(final View view) {
      super(view);
      mParamCheckbox = view.findViewById(R.id.param_check);
    }
  }
}
