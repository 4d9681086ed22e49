package com.veldatia.carpm;

/**
 * Interface to alert on visibility of a Fragment
 */

public interface FragmentVisibleInterface {
    /**
     * Called when the implementing fragment becomes visible.
     */
    void onFragmentVisibleInteraction();
}
