/*
 * Shows leaderboard rows with rank, user name and driving score. The row whose user id equals the
 * one given to the constructor gets a background drawable and blue text. Every other row is reset
 * to no background and dark text.
 */
package com.veldatia.carpm.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.carpm.R;
import com.veldatia.carpm.dataContracts.LeaderboardContract;

import java.util.List;
import java.util.Locale;

/**
 * RecyclerView Adapter for Leaderboard - displays Leaderboard positions
 */

public class LeaderboardRecyclerViewAdapter extends RecyclerView.Adapter<LeaderboardRecyclerViewAdapter.LeaderboardViewHolder> {

    private Context mContext;
    private List<LeaderboardContract> mLeaderboardContractList;
    /**
     * Compared with equals, so a boxed value matches by value, and a null id highlights no row.
     */
    private Integer mUserId;

    public LeaderboardRecyclerViewAdapter(Context context,
                                          List<LeaderboardContract> gamificationList,
                                          Integer userId) {
        mContext = context;
        mLeaderboardContractList = gamificationList;
        mUserId = userId;
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_position,
                parent, false);
        return new LeaderboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int pos) {
        final LeaderboardContract leaderboardContract = mLeaderboardContractList.get(pos);
        // String.valueOf turns the rank into text, since a bare int passed to setText would be
        // read as a string resource id.
        holder.mPositionRank.setText(String.valueOf(leaderboardContract.getRank()));
        holder.mPositionName.setText(leaderboardContract.getUserName());
        // Formatted to one decimal in the default locale; for example, 87.25 becomes "87.3", or
        // "87,3" where a comma is the decimal separator.
        holder.mPositionScore.setText(String.format(Locale.getDefault(), "%.1f", leaderboardContract.getDrivingScore()));
        // Both branches set the background and all three colours because rows are recycled;
        // without the reset, a highlighted row's styling would carry over to another user.
        if (leaderboardContract.getUserId().equals(mUserId)) {
            // View.setBackground needs API 16 (Jelly Bean); on older devices the background is
            // left unchanged and only the text colours switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.mPositionLayout.setBackground(ContextCompat.getDrawable(mContext,
                        R.drawable.background_position_item));
            }
            holder.mPositionRank.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlueTwo));
            holder.mPositionName.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlueTwo));
            holder.mPositionScore.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlueTwo));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.mPositionLayout.setBackground(null);
            }
            holder.mPositionRank.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlackTwo));
            holder.mPositionName.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlackTwo));
            holder.mPositionScore.setTextColor(ContextCompat.getColor(mContext,
                    R.color.colorBlackTwo));
        }
    }

    @Override
    public int getItemCount() {
        // The empty check returns the same 0 that size() would, and a null list throws here.
        return (mLeaderboardContractList.isEmpty()) ? 0 : mLeaderboardContractList.size();
    }

    /**
     * Holds the four row views, found once per inflated item.
     */
    static class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        final TextView mPositionRank;
        final TextView mPositionName;
        final TextView mPositionScore;
        final RelativeLayout mPositionLayout;

        LeaderboardViewHolder(View view) {
            super(view);
            mPositionRank = view.findViewById(R.id.position_item_rank);
            mPositionName = view.findViewById(R.id.position_item_name);
            mPositionScore = view.findViewById(R.id.position_item_score);
            mPositionLayout = view.findViewById(R.id.item_position_layout);
        }
    }
}
