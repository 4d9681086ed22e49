/*
 * Feeds a LocationReceiver an intent carrying two fused-location points ten seconds apart, then
 * reads them back through DataProvider by time window. The test checks that both points are
 * stored, and that a window starting after the first point returns only the second one as
 * unsynced.
 */
package com.veldatia.carpm.receivers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.database.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

    @Test
    public void receivedPointsAreStoredForTheTrip() {
        AppRun.reset();
        long now = System.currentTimeMillis();
        Location first = new Location("fused");
        first.setLatitude(12.97);
        first.setLongitude(77.59);
        first.setTime(now);
        Location second = new Location("fused");
        second.setLatitude(12.98);
        second.setLongitude(77.60);
        second.setTime(now + 10000);
        // This extra key is the one LocationResult.extractResult reads, so the receiver gets the
        // two-point result as Play services would deliver it.
        Intent intent = new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Arrays.asList(first, second)));

        new LocationReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

        // The bounds carry a numeric zone offset, so they name the same instants whatever the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
        DataProvider dataProvider = DataProvider.getInstance(RuntimeEnvironment.getApplication());
        // The window now-1s to now+20s holds both points (now and now+10s), so two come back.
        assertEquals(2, dataProvider.readLatLngFromTrip(format.format(new Date(now - 1000)),
                format.format(new Date(now + 20000))).size());
        // The window now+5s to now+20s excludes the first point, so only the second is expected.
        assertEquals(1, dataProvider.readUnsyncedLocationsOfTrip(format.format(new Date(now + 5000)),
                format.format(new Date(now + 20000))).size());
    }
}
