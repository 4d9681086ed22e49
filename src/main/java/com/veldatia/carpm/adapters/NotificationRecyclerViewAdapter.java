/*
 * Lists notifications, and each row shows an icon chosen by the notification type, its name, the
 * car it concerns and its meaning. Car names come from a second list read at the same index, so
 * the two lists must line up position by position. Tapping a row's select arrow reports that
 * notification's garage id to the MiscFragment listener, which decides what happens next.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.fragments.MiscFragment;

import java.util.List;

public class NotificationRecyclerViewAdapter extends
                                             RecyclerView.Adapter<NotificationRecyclerViewAdapter.NotificationViewHolder> {

  private Context mContext;
  private MiscFragment.OnMiscFragmentInteractionListener mListener;
  private List<NotificationContract> mNotificationContractList;
  /**
   * Parallel to mNotificationContractList: entry i is the car name for notification i. It must
   * hold at least as many entries, or binding a later row throws an index error.
   */
  private List<String> mCarNameList;

  public NotificationRecyclerViewAdapter(Context context, MiscFragment.OnMiscFragmentInteractionListener listener,
      List<NotificationContract> notificationContracts,
      List<String> carNameList) {
    mContext = context;
    mListener = listener;
    mNotificationContractList = notificationContracts;
    mCarNameList = carNameList;
  }

  @Override
  public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_notification, parent, false);
    return new NotificationViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final NotificationViewHolder holder, int position) {
    final NotificationContract notificationContract = mNotificationContractList.get(position);
    // Type 1 gets the fault icon and type 2 the reminder icon. For any other type no drawable is
    // set here.
    switch (notificationContract.getType()) {
      case 1:
        holder.mAlertIconView.setImageDrawable(
            ContextCompat
                .getDrawable(mContext, R.drawable.ic_notification_fault));
        break;
      case 2:
        holder.mAlertIconView.setImageDrawable(
            ContextCompat
                .getDrawable(mContext, R.drawable.ic_notification_reminder));
    }
    holder.mHeaderView.setText(notificationContract.getName());
    holder.mCarSubheader.setText(mCarNameList.get(position));
    holder.mProblem.setText(notificationContract.getMeaning());

    // A new listener is attached on every bind and replaces the one set for the item this holder
    // showed before.
    holder.mNextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the holder's adapter position at click time instead of the bound position, so the
        // garage id matches the row as it stands after any insertions or removals.
        mListener.onNotificationSelectInteraction(
            mNotificationContractList.get(holder.getAdapterPosition()).getGarageId());
      }
    });
  }

  @Override
  public int getItemCount() {
    return mNotificationContractList.size();
  }

  static class NotificationViewHolder extends RecyclerView.ViewHolder {

    final ImageView mAlertIconView;
    final TextView mHeaderView;
    final TextView mCarSubheader;
    final TextView mProblem;
    final ImageView mNextView;

    NotificationViewHolder(final View view) {
      super(view);
      this.mAlertIconView = view.findViewById(R.id.notification_icon);
      this.mHeaderView = view.findViewById(R.id.notification_header);
      this.mCarSubheader = view.findViewById(R.id.notification_subheader);
      this.mProblem = view.findViewById(R.id.not_item_text);
      this.mNextView = view.findViewById(R.id.not_item_select);
    }
  }
}
