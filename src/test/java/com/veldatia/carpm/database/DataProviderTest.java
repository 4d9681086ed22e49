/*
 * Exercises DataProvider's local store under Robolectric. Before every test, setUp calls
 * AppRun.reset and then fetches the provider from the Robolectric application. Each test writes
 * rows through the store methods, moves them through default, resolve, sync or primary states, and
 * reads them back through the read methods or AppRun.count per table. The exact counts asserted
 * assume reset leaves no rows from earlier tests.
 */
package com.veldatia.carpm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.dataContracts.TripContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    /**
     * Fetched again in setUp after each reset, so every test works with whatever instance
     * getInstance returns at that point.
     */
    private DataProvider dataProvider;

    @Before
    public void setUp() {
        AppRun.reset();
        dataProvider = DataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unresolved, unsynced fault for one garage, using the same string as code and raw
     * code. The model id 42 is read back by the sync test. The creation time lies inside the range
     * that test passes to readFaultsOfTrip.
     */
    private FaultContract fault(String code, int garageId) {
        FaultContract fault = new FaultContract();
        fault.setCode(code);
        fault.setRawCode(code);
        fault.setCodeClass(1);
        fault.setGarageId(garageId);
        fault.setModelId(42);
        fault.setCreatedAt("2026-12-01T10:00:00.000+0000");
        fault.setClientIsResolved(0);
        fault.setServerIsResolved(0);
        fault.setSync(0);
        return fault;
    }

    @Test
    public void garageKeepsOneDefaultCarAndDeletes() {
        int first = AppRun.addCar("KA-Swift");
        int second = AppRun.addCar("KA-City");
        // Both cars are made default in turn; reading the default afterwards checks that the later
        // call replaces the earlier one rather than leaving two.
        dataProvider.setDefaultCar(first);
        dataProvider.setDefaultCar(second);
        assertEquals(second, dataProvider.readDefaultCarFromGarage().getId());
        // Deleting the non-default car leaves one of the two cars in the garage.
        dataProvider.deleteCarFromGarage(first);
        assertEquals(1, dataProvider.readCarsFromGarage().size());
    }

    @Test
    public void faultsResolveUnlessStillPending() {
        int garage = AppRun.addCar("KA-Swift");
        dataProvider.storeFaults(new ArrayList<>(Arrays.asList(
                fault("P0133", garage), fault("P0300", garage), fault("P0420", garage))));
        List<FaultContract> unresolved = dataProvider.readUnresolvedFaults(garage);
        assertEquals(3, unresolved.size());
        // P0300 is passed as a code that is still pending. Of the three unresolved faults, P0133
        // and P0420 are resolved and P0300 stays, which gives the count of 1.
        dataProvider.resolveClientFaultCodes(unresolved, "P0300", "2026-12-02T10:00:00.000+0000");
        assertEquals(1, dataProvider.readUnresolvedFaults(garage).size());
        // This overload gets no pending code, so the remaining fault is resolved too; the check
        // then uses the no-argument read across all garages.
        dataProvider.resolveClientFaultCodes(dataProvider.readUnresolvedFaults(garage), "2026-12-03T10:00:00.000+0000");
        assertTrue(dataProvider.readUnresolvedFaults().isEmpty());
    }

    @Test
    public void syncedFaultsStayUntilTheServerResolvesThem() {
        int garage = AppRun.addCar("KA-Swift");
        dataProvider.storeFault(fault("P0133", garage));
        dataProvider.storeFault(fault("P0300", garage));
        // Both faults were created inside this range, so both come back, and the model id survives
        // the round trip.
        List<FaultContract> faults = dataProvider.readFaultsOfTrip("2026-12-01", "2026-12-02");
        assertEquals(Integer.valueOf(42), faults.get(0).getModelId());
        for (FaultContract fault : faults) {
            // The backend id is derived from the local id: a fault with local id 1 gets 101.
            // syncFaultCode then records each fault as synced.
            fault.setBackendId(100 + fault.getId());
            dataProvider.syncFaultCode(fault);
        }
        // Only the first fault is resolved on both client and server. deleteSyncedFaults removes
        // it and keeps the second, which is synced but not server-resolved, so one row with P0300
        // remains.
        dataProvider.resolveClientFaultCodes(faults.subList(0, 1), "2026-12-02T10:00:00.000+0000");
        dataProvider.resolveServerFaultCode(faults.get(0));
        dataProvider.deleteSyncedFaults();
        assertEquals(1, AppRun.count("FaultRecords"));
        assertEquals("P0300", dataProvider.readUnresolvedFaults().get(0).getCode());
    }

    @Test
    public void syncedTripsAreCleanedUpBeyondTheFiveLatest() {
        // Creates 140 synced trips one second apart. For example, i = 75 gives minute 01, second
        // 15, and each end time is half a second after its start.
        for (int i = 0; i < 140; i++) {
            TripContract trip = new TripContract();
            trip.setStartDate(String.format("2026-12-01T10:%02d:%02d.000+0000", i / 60, i % 60));
            trip.setEndDate(String.format("2026-12-01T10:%02d:%02d.500+0000", i / 60, i % 60));
            trip.setSync(1);
            dataProvider.storeTrip(trip);
        }
        // This synced location falls inside the first trip's half-second window, and that trip is
        // one of those the cleanup removes.
        LocationContract point = new LocationContract();
        point.setLocationCreatedAt("2026-12-01T10:00:00.200+0000");
        point.setSync(1);
        dataProvider.storeLocation(point);

        // Keeps the five most recent trips. The location count of 0 afterwards shows that synced
        // locations are removed along with them.
        dataProvider.deleteSyncedTrips();

        List<TripContract> latest = dataProvider.readFiveLatestTripRecords();
        assertEquals(5, latest.size());
        // Newest first: id 140 is the last of the 140 trips stored.
        assertEquals(Integer.valueOf(140), latest.get(0).getId());
        assertEquals(5, AppRun.count("TripRecords"));
        assertEquals(0, AppRun.count("LocationRecords"));
    }

    @Test
    public void readingsAreStoredSyncedAndDeleted() {
        AlphaReadingsContract reading = new AlphaReadingsContract();
        reading.setPid("011C");
        reading.setValue("01");
        reading.setClientCreatedAt("2026-12-01T10:00:10.000+0000");
        reading.setSync(0);
        dataProvider.storeAlphaReadings(Collections.singletonList(reading));
        // The one-minute range contains the reading's creation time, so the unsynced reading is
        // found.
        List<AlphaReadingsContract> unsynced = dataProvider.readUnsyncedAlphaReadingsOfTrip(
                "2026-12-01T10:00:00.000+0000", "2026-12-01T10:01:00.000+0000");
        assertEquals(1, unsynced.size());
        // Syncing only flags the reading: the row is still counted until deleteSyncedAlphaReadings
        // removes it.
        dataProvider.syncAlphaReadings(unsynced);
        assertTrue(dataProvider.readUnsyncedAlphaReadings().isEmpty());
        assertEquals(1, AppRun.count("AlphaReadingRecords"));
        dataProvider.deleteSyncedAlphaReadings();
        assertEquals(0, AppRun.count("AlphaReadingRecords"));
    }

    @Test
    public void onlyOneObdDeviceStaysPrimary() {
        // Both devices are stored already flagged primary, and updatePrimaryObdDevice is called
        // after each store.
        for (String address : new String[]{"00:11:22:33:44:55", "00:11:22:33:44:66"}) {
            ObdDeviceContract device = new ObdDeviceContract();
            device.setDeviceName("OBDII");
            device.setDeviceAddress(address);
            device.setPrimary(1);
            dataProvider.storeObdDevice(device);
            dataProvider.updatePrimaryObdDevice(device);
        }
        // With 0/1 flags, the sum is 1 only if exactly one device keeps the flag; the next check
        // shows it is the device stored last.
        int primaries = 0;
        for (ObdDeviceContract device : dataProvider.readObdDevices()) {
            primaries += device.getPrimary();
        }
        assertEquals(1, primaries);
        assertEquals("00:11:22:33:44:66", dataProvider.readPrimaryObdDevice().getDeviceAddress());
    }
}
