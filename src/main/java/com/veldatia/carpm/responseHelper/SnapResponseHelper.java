/*
 * Holds the outcome of a road-snapping request, the snapped points and the two end addresses, each
 * returned exactly as set.
 */
package com.veldatia.carpm.responseHelper;

import com.google.maps.model.SnappedPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of snapping a trip's route to roads: success until a failure is set, and no points until some are.
 */
public class SnapResponseHelper {

    /**
     * Starts true, so a result counts as a success unless a producer calls setSuccess(false).
     */
    private boolean success = true;
    /**
     * Starts as an empty list, so a reader can iterate without a null check until a producer
     * replaces it. The addresses, by contrast, stay null until set.
     */
    private List<SnappedPoint> snappedPoints = new ArrayList<>();
    private String startAddress;
    private String endAddress;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<SnappedPoint> getSnappedPoints() {
        return snappedPoints;
    }

    public void setSnappedPoints(List<SnappedPoint> snappedPoints) {
        this.snappedPoints = snappedPoints;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }
}
