/*
 * Shows a list of recommendation strings in a RecyclerView, one inflated item_reco row each, with
 * the text set by position.
 */
package com.veldatia.carpm.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.carpm.R;

import java.util.List;

/**
 * One text row per driving recommendation.
 */
public class RecoRecyclerViewAdapter extends RecyclerView.Adapter<RecoRecyclerViewAdapter.ViewHolder> {

    private final List<String> mRecoList;

    public RecoRecyclerViewAdapter(List<String> recoList) {
        // The caller's list is held as given, so row count and text follow its later contents.
        mRecoList = recoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, since the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reco, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mRecoText.setText(mRecoList.get(position));
    }

    @Override
    public int getItemCount() {
        return mRecoList.size();
    }

    /**
     * Holds the row's text view so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mRecoText;

        ViewHolder(View view) {
            super(view);
            mRecoText = view.findViewById(R.id.reco_text);
        }
    }
}
