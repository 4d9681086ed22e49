/*
 * Turns a fused-location broadcast into one database row per reported point. The time of each
 * point is formatted with the same pattern the trips use. Product id and device code are copied
 * onto every row, and each row starts unsynced so that a later upload can pick it up.
 */
package com.veldatia.carpm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the fused location updates that MainActivity requests and stores each point, unsynced,
 * with the trips' date format so that a trip's range selects its points.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a location result, such as other intents reaching this receiver,
        // store nothing.
        if (!LocationResult.hasResult(intent)) {
            return;
        }
        // Formats in the device's default time zone with a numeric offset such as +0100. A new
        // formatter is made on each call, so no instance is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        // Read once per broadcast and applied to every point in the batch.
        Integer productId = new SessionManager(context).getKeyProductId();
        DataProvider dataProvider = DataProvider.getInstance(context);
        // One result may batch several points, and each is stored as its own row.
        for (Location location : LocationResult.extractResult(intent).getLocations()) {
            LocationContract locationContract = new LocationContract();
            locationContract.setLatitude(location.getLatitude());
            locationContract.setLongitude(location.getLongitude());
            locationContract.setAltitude(location.getAltitude());
            locationContract.setGpsSpeed(location.getSpeed());
            locationContract.setLocationCreatedAt(dateFormat.format(new Date(location.getTime())));
            locationContract.setDevice(7);
            locationContract.setProductId(productId);
            locationContract.setSync(0);
            dataProvider.storeLocation(locationContract);
        }
    }
}
