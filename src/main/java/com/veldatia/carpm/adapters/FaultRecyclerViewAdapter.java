/*
 * Shows a list of fault notifications in a RecyclerView. It inflates one item_fault row per entry
 * and fills its three text views from a NotificationContract.
 */
package com.veldatia.carpm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.NotificationContract;

import java.util.List;

/**
 * RecyclerView Adapter for Fault - displays faults
 */

public class FaultRecyclerViewAdapter extends RecyclerView.Adapter<FaultRecyclerViewAdapter.FaultViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<NotificationContract> mNotificationContractList;

    public FaultRecyclerViewAdapter(List<NotificationContract> notificationContractList) {
        mNotificationContractList = notificationContractList;
    }

    @Override
    public FaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fault,
                parent, false);
        return new FaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FaultViewHolder holder, int position) {
        NotificationContract notificationContract = mNotificationContractList.get(position);
        // A null entry skips the bind, so a recycled row keeps the texts of the fault it showed
        // before.
        if (notificationContract != null) {
            // The naming crosses over: the meaning goes into the problem view and the description
            // into the meaning view.
            holder.mFaultHeader.setText(notificationContract.getName());
            holder.mFaultProblem.setText(notificationContract.getMeaning());
            holder.mFaultMeaning.setText(notificationContract.getDescription());
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, and a null list throws here.
        return mNotificationContractList.size();
    }

    static class FaultViewHolder extends RecyclerView.ViewHolder {

        final TextView mFaultHeader;
        final TextView mFaultProblem;
        final TextView mFaultMeaning;

        FaultViewHolder(View view) {
            super(view);
            mFaultHeader = view.findViewById(R.id.fault_header);
            mFaultProblem = view.findViewById(R.id.fault_problem);
            mFaultMeaning = view.findViewById(R.id.fault_meaning);
        }
    }
}
