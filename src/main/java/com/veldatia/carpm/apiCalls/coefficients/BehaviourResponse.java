/*
 * Gson target for the driving_behavior_clusters reply, holding each cluster as a
 * BehaviourContract.
 */
package com.veldatia.carpm.apiCalls.coefficients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.BehaviourContract;

import java.util.ArrayList;
import java.util.List;

public class BehaviourResponse {

    /**
     * Starts as an empty list, so a reply without this key gives callers an empty list rather than
     * null. Gson fills the field directly and does not go through the differently named setter.
     */
    @SerializedName("driving_behavior_clusters")
    @Expose
    private List<BehaviourContract> behaviourContracts = new ArrayList<>();

    public List<BehaviourContract> getBehaviourContracts() {
        return behaviourContracts;
    }

    public void setDrivingBehaviorClusters(List<BehaviourContract> behaviorClusters) {
        this.behaviourContracts = behaviorClusters;
    }

}
