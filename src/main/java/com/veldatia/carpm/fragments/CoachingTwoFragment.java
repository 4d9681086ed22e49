package com.veldatia.carpm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.carpm.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class CoachingTwoFragment extends Fragment {


    /**
     * The framework re-creates fragments through this public no-argument constructor, for example
     * after a configuration change, so it must stay public and take no arguments.
     */
    public CoachingTwoFragment() {
        // Required empty public constructor
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view itself; the
     * container only supplies layout params.
     */
    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coaching_two, container, false);
    }
}
