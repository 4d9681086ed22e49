package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.maps.model.LatLng;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.BehaviourContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.PredictionContract;
import com.veldatia.carpm.dataContracts.TripContract;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads, stores and deletes trip, location, address, behaviour and prediction coefficient
 * records in the local SQLite database.
 */
public class DataProvider {

    private static final String LOG_TAG = DataProvider.class.getSimpleName();
    private final SQLiteDatabase db;

    public List<TripContract> readUnsyncedTrips() {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readUnsyncedTrips()";

        Cursor cursor = null;

        List<TripContract> tripContractList = new ArrayList<>();

        String columns[] = {
                "id",
                "start_date",
                "end_date",
                "speed_avg",
                "speed_max",
                "rpm_max",
                "fuel_spent",
                "distance",
                "mileage",
                "model_id",
                "user_car_model_id",
                "driving_score",
                "total_time",
                "not_idle_speed_time",
                "hard_acceleration_count",
                "hard_brake_count",
                "max_eng_coolant_temp",
                "device",
                "product_id",
                "is_synced"
        };

        // is_synced is compared with the text '0'. Any row whose stored value does not match it is
        // not treated as unsynced.
        String whereClause = "is_synced='0'";
        try {
            // Oldest unsynced trip comes first (id ascending). is_synced is compared with the text
            // '0'.
            cursor =
                    db.query("TripRecords", columns, whereClause, null, null, null, "id ASC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tripContractList.add(getTripContractFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            // On any SQLException the partly filled list is dropped, so callers get either every
            // matching row or an empty list, never a prefix.
            tripContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tripContractList;
    }

    private List<Integer> readSyncedTrips() {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readSyncedTrips()";

        Cursor cursor = null;

        List<Integer> tripIdList = new ArrayList<>();

        String columns[] = {"id"};

        String whereClause = "is_synced='1'";
        try {
            // Only the id column is needed. Rows are newest first, and only positive ids are kept.
            cursor = db.query("TripRecords", columns, whereClause, null, null, null, "id DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    if (id > 0) {
                        tripIdList.add(id);
                    }
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            tripIdList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tripIdList;
    }

    public void deleteSyncedTrips() {

        final String LOG_TAG_METHOD =
                LOG_TAG + ".deleteSyncedTrips()";

        /** First read trip IDs of the synced trips **/
        List<Integer> tripIds = readSyncedTrips();

        // Read before any delete, so the set of kept trips is fixed from the table as it was
        // before this pass.
        List<TripContract> tripContracts = readFiveLatestTripRecords();

        if (!tripIds.isEmpty()) {
            /** Delete the synced trips, except the five latest ones **/
            db.beginTransaction();
            // Synced trips whose id matches one in tripContracts are kept. Every other synced trip
            // loses its row and then its synced locations. All deletes share one transaction, so a
            // SQLiteConstraintException is logged and rolls back every delete. Any other
            // SQLException also rolls back, then reaches the caller.
            try {
                for (Integer id : tripIds) {
                    boolean isTripNew = false;
                    for (TripContract tripContract : tripContracts) {
                        if (id == tripContract.getId()) {
                            isTripNew = true;
                        }
                    }
                    if (!isTripNew) {
                        String whereClause = ("id='" + id + "'");
                        db.delete("TripRecords", whereClause, null);
                        /** Delete synced locations too **/
                        deleteSyncedLocations(id);
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * No id is put, so these values suit inserts only and the table supplies the id. The sync flag
     * is copied from the contract, so the caller decides whether a new location starts as synced.
     */
    private ContentValues getLocationContentValues(LocationContract locationContract) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("created_at",
                locationContract.getLocationCreatedAt());
        contentValues.put("latitude", locationContract.getLatitude());
        contentValues.put("longitude", locationContract.getLongitude());
        contentValues.put("altitude", locationContract.getAltitude());
        contentValues.put("gps_speed", locationContract.getGpsSpeed());
        contentValues.put("device", locationContract.getDevice());
        contentValues.put("is_synced", locationContract.getSync());
        contentValues.put("product_id", locationContract.getProductId());
        return contentValues;
    }

    public void storeLocation(LocationContract locationContract) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storeLocation()";

        try {
            // CONFLICT_REPLACE removes any row that clashes on a unique or primary key and inserts
            // this one in its place. Errors are logged and swallowed, so the caller gets no signal
            // that the insert failed.
            db.insertWithOnConflict("LocationRecords", null, getLocationContentValues(locationContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    public void syncLocations(List<LocationContract> locationContracts) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".syncLocations()";

        // The whole batch runs in one transaction, so either every listed location is marked
        // synced or, on an SQLException, none is. An empty list commits an empty transaction. Each
        // row is matched by its id alone, and the same ContentValues is reused for every update.
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_synced", 1);

            for (LocationContract locationContract : locationContracts) {
                String whereClause =
                        "id='" + locationContract.getId() + "'";
                db.update("LocationRecords", contentValues, whereClause, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public List<LatLng> readLatLngFromTrip(String tripStartDate, String tripEndDate) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readLatLngFromTrip()";

        Cursor cursor = null;

        List<LatLng> latLngList = new ArrayList<>();

        String columns[] = {
                "latitude",
                "longitude"

        };

        // BETWEEN includes both end dates and compares them against the stored created_at values,
        // so the arguments have to be written the way created_at is stored for the range to match.
        String whereClause = "created_at BETWEEN ? AND ?";
        // String.valueOf turns a null date into the text "null" rather than passing a null bind
        // argument.
        String[] whereArgs = {String.valueOf(tripStartDate), String.valueOf(tripEndDate)};

        try {
            cursor = db.query("LocationRecords", columns, whereClause, whereArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    double latitude =
                            cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude =
                            cursor.getDouble(cursor.getColumnIndex("longitude"));
                    // A point where either coordinate is exactly 0 is left out, so a point lying
                    // on the equator or the prime meridian is dropped as well.
                    if (latitude != 0 && longitude != 0) {
                        latLngList.add(new LatLng(latitude, longitude));
                    }
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            latLngList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return latLngList;
    }

    /**
     * Returns at most two points, start first and end second, for the given time range. Rows with
     * a zero latitude or longitude are skipped in both scans.
     */
    public List<LatLng> readLatLngFromTripForEndpoints(String tripStartDate, String tripEndDate) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readLatLngFromTripForEndpoints()";

        Cursor cursor = null;

        List<LatLng> latLngList = new ArrayList<>();

        String columns[] = {
                "latitude",
                "longitude"

        };

        String whereClause = "created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartDate), String.valueOf(tripEndDate)};

        try {
            cursor = db.query("LocationRecords", columns, whereClause, whereArgs, null, null, null);

            if (cursor != null) {
                // First valid point from the start, then first valid point from the end
                if (cursor.moveToFirst()) {
                    do {
                        double latitude =
                                cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double longitude =
                                cursor.getDouble(cursor.getColumnIndex("longitude"));
                        if (latitude != 0 && longitude != 0) {
                            latLngList.add(new LatLng(latitude, longitude));
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                // Both scans stop at the first usable row they reach. With a single usable point
                // in the range, both stop on it and the list holds that point twice. With none,
                // the list stays empty. No ORDER BY is given, so "first" and "last" follow the
                // order the query returns.
                if (cursor.moveToLast()) {
                    do {
                        double latitude =
                                cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double longitude =
                                cursor.getDouble(cursor.getColumnIndex("longitude"));
                        if (latitude != 0 && longitude != 0) {
                            latLngList.add(new LatLng(latitude, longitude));
                            break;
                        }
                    } while (cursor.moveToPrevious());
                }
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            latLngList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return latLngList;
    }

    /**
     * The cursor must carry all nine columns read here. getColumnIndex returns -1 for a missing
     * column, and the getter then fails.
     */
    private LocationContract getLocationFromCursor(Cursor cursor) {

        LocationContract locationContract = new LocationContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        locationContract.setId(id);

        String createdAt =
                cursor.getString(cursor.getColumnIndex("created_at"));
        locationContract.setLocationCreatedAt(createdAt);

        double latitude =
                cursor.getDouble(cursor.getColumnIndex("latitude"));
        locationContract.setLatitude(latitude);

        double longitude =
                cursor.getDouble(cursor.getColumnIndex("longitude"));
        locationContract.setLongitude(longitude);

        double altitude =
                cursor.getDouble(cursor.getColumnIndex("altitude"));
        locationContract.setAltitude(altitude);

        float gpsSpeed =
                cursor.getFloat(cursor.getColumnIndex("gps_speed"));
        locationContract.setGpsSpeed(gpsSpeed);

        int device =
                cursor.getInt(cursor.getColumnIndex("device"));
        locationContract.setDevice(device);

        int productId =
                cursor.getInt(cursor.getColumnIndex("product_id"));
        locationContract.setProductId(productId);

        int isSynced =
                cursor.getInt(cursor.getColumnIndex("is_synced"));
        locationContract.setSync(isSynced);

        return locationContract;
    }

    public List<LocationContract> readUnsyncedLocationsOfTrip(String tripStartDate, String tripEndDate) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readUnsyncedLocationsOfTrip()";

        Cursor cursor = null;

        List<LocationContract> locationContractList = new ArrayList<>();

        String whereClause =
                "is_synced='0' AND " +
                        "created_at" +
                        " BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartDate), String.valueOf(tripEndDate)};

        String columns[] = {
                "id",
                "created_at",
                "latitude",
                "longitude",
                "altitude",
                "gps_speed",
                "device",
                "product_id",
                "is_synced"
        };

        // Ordered by id ascending, so locations come back in insertion order when ids grow with
        // each insert. An SQLException yields an empty list.
        try {
            cursor =
                    db.query("LocationRecords", columns, whereClause, whereArgs, null, null, "id ASC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    locationContractList.add(getLocationFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            locationContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return locationContractList;
    }

    private List<Integer> readSyncedLocations(String tripStartDate, String tripEndDate) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readSyncedLocations()";

        Cursor cursor = null;

        List<Integer> syncedLocationsList = new ArrayList<>();

        String whereClause =
                "is_synced='1' AND " +
                "created_at" +
                        " BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartDate), String.valueOf(tripEndDate)};

        String columns[] = {
                "id"
        };

        try {
            // No order is requested, since the ids are only used to delete rows one by one.
            cursor = db.query("LocationRecords", columns, whereClause, whereArgs, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    if (id > 0) {
                        syncedLocationsList.add(id);
                    }
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            syncedLocationsList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return syncedLocationsList;
    }

    public void deleteSyncedLocations(Integer tripClientId) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".deleteSyncedLocations()";

        /** First read synced locations for a particular trip **/
        TripContract tripContract = readTripFromClientId(tripClientId);
        List<Integer> locationIdList =
                readSyncedLocations(tripContract.getStartDate(), tripContract.getEndDate());

        if (!locationIdList.isEmpty()) {
            // One transaction covers every location delete. When called from deleteSyncedTrips it
            // nests inside that transaction, so nothing is committed until the outer one ends.
            db.beginTransaction();
            try {
                for (Integer id : locationIdList) {
                    String whereClause =
                            "id='" + id + "'";
                    db.delete("LocationRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    private ContentValues getAddressContentValues(AddressContract addressContract) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", addressContract.getName());
        contentValues.put("trip_id", addressContract.getTripId());
        contentValues.put("start_or_end", addressContract.getStartOrEnd());
        return contentValues;
    }

    public void storeAddress(AddressContract addressContract) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storeAddress()";

        try {
            // Replaces any clashing row. Failures are logged and not reported to the caller.
            db.insertWithOnConflict("AddressRecords", null, getAddressContentValues(addressContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    public void storeAddresses(List<AddressContract> addressContracts)
    {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storeAddresses()";

        // All addresses go in one transaction, so an SQLException rolls back every insert in the
        // batch. CONFLICT_REPLACE lets a rerun overwrite rows that clash on a unique key instead
        // of failing.
        db.beginTransaction();

        try {
            ContentValues contentValues;

            for (AddressContract addressContract : addressContracts) {
                contentValues = getAddressContentValues(addressContract);
                db.insertWithOnConflict("AddressRecords", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    private AddressContract getAddressContractFromCursor(Cursor cursor) {

        AddressContract addressContract = new AddressContract();

        int id =
                cursor.getInt(cursor.getColumnIndex("id"));
        addressContract.setId(id);

        String name =
                cursor.getString(cursor.getColumnIndex("name"));
        addressContract.setName(name);

        int tripId =
                cursor.getInt(cursor.getColumnIndex("trip_id"));
        addressContract.setTripId(tripId);

        int startOrEnd =
                cursor.getInt(cursor.getColumnIndex("start_or_end"));
        addressContract.setStartOrEnd(startOrEnd);

        return addressContract;
    }

    public List<AddressContract> readAddressRecord(Integer tripId) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readAddressRecord()";

        Cursor cursor = null;

        List<AddressContract> addressContractList = new ArrayList<>();

        String columns[] = {
                "id",
                "name",
                "trip_id",
                "start_or_end"
        };

        // tripId is concatenated into the SQL text, and a null tripId becomes trip_id='null'. Rows
        // come back ordered by start_or_end ascending.
        String whereClause =
                "trip_id='" + tripId + "'";
        try {
            cursor =
                    db.query("AddressRecords", columns, whereClause, null, null, null, "start_or_end ASC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    addressContractList.add(getAddressContractFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            addressContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return addressContractList;
    }

    private ContentValues getBehaviourContentValues(BehaviourContract behaviourContract) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("rpm", behaviourContract.getRpm());
        contentValues.put("speed", behaviourContract.getSpeed());
        contentValues.put("normalized_mileage", behaviourContract.getNormalizedMileage());
        contentValues.put("throttle", behaviourContract.getThrottle());
        return contentValues;
    }

    public void storeBehaviourCluster(BehaviourContract behaviourContract) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storeBehaviourCluster()";

        try {
            // Same insert pattern as the other stores: replace on a key clash, log and swallow
            // errors. readBehaviourContracts later prunes all but the two newest rows.
            db.insertWithOnConflict("BehaviourRecords", null, getBehaviourContentValues(behaviourContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    private BehaviourContract getBehaviourFromCursor(Cursor cursor)
    {
        BehaviourContract behaviourContract = new BehaviourContract();

        int id =
                cursor.getInt(cursor.getColumnIndex("id"));
        behaviourContract.setId(id);

        double rpm =
                cursor.getDouble(cursor.getColumnIndex("rpm"));
        behaviourContract.setRpm(rpm);

        double speed =
                cursor.getDouble(cursor.getColumnIndex("speed"));
        behaviourContract.setSpeed(speed);

        double throttle =
                cursor.getDouble(cursor.getColumnIndex("throttle"));
        behaviourContract.setThrottle(throttle);

        double normalizedMileage =
                cursor.getDouble(cursor.getColumnIndex("normalized_mileage"));
        behaviourContract.setNormalizedMileage(normalizedMileage);

        return behaviourContract;
    }

    public List<BehaviourContract> readBehaviourContracts() {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readBehaviourContracts()";

        Cursor cursor = null;

        List<BehaviourContract> behaviourContractList = new ArrayList<>();

        String columns[] = {
                "id",
                "rpm",
                "speed",
                "throttle",
                "normalized_mileage"
        };

        /** Read latest two records, delete the older ones **/
        try {
            // Rows come newest first by id. The first two are returned, and every later row is
            // deleted while this cursor is still open. With two or fewer rows nothing is deleted.
            // A failed delete is logged inside deleteBehaviourContract and does not stop the loop.
            cursor =
                    db.query("BehaviourRecords", columns, null, null, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                int counter = 0;
                do {
                    BehaviourContract behaviourContract = getBehaviourFromCursor(cursor);
                    // counter counts rows read, not rows kept, so it reaches 2 after the two
                    // newest rows whatever their ids are.
                    if (counter < 2) {
                        behaviourContractList.add(behaviourContract);
                    } else {
                        deleteBehaviourContract(behaviourContract.getId());
                    }
                    counter++;
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            behaviourContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return behaviourContractList;
    }

    private void deleteBehaviourContract(Integer id) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".deleteBehaviourContract()";

        // A single delete with no transaction of its own. It is called from readBehaviourContracts
        // while that method's cursor is still open, and errors are only logged.
        String whereClause = ("id='" + id + "'");
        try {
            db.delete("BehaviourRecords", whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    private ContentValues getCoefficientContentValues(PredictionContract predictionContract) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("coefficient_load", predictionContract.getLoadCoefficient());
        contentValues.put("coefficient_rpm", predictionContract.getRpmCoefficient());
        contentValues.put("coefficient_speed", predictionContract.getSpeedCoefficient());
        contentValues.put("coefficient_throttle", predictionContract.getThrottleCoefficient());
        contentValues.put("coefficient_accn_dccn", predictionContract.getAccnDccnCoefficient());
        contentValues.put("coefficient_idling", predictionContract.getIdlingCoefficient());
        contentValues.put("coefficient_ed", predictionContract.getEngineDisplacementCoefficient());
        contentValues.put("coefficient_fuel_type", predictionContract.getFuelTypeCoefficient());
        contentValues.put("coefficient_max_rpm", predictionContract.getMaxRpmCoefficient());
        contentValues.put("coefficient_max_power", predictionContract.getMaxPowerCoefficient());
        contentValues.put("coefficient_intercept", predictionContract.getIntercept());

        return contentValues;
    }

    public void storePredictionCoefficient(PredictionContract predictionContract) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storePredictionCoefficient()";

        try {
            // Each call inserts a new row. Only a clash on a unique or primary key replaces an
            // existing one, since no id is put in the values.
            db.insertWithOnConflict("PredictionCoefficientRecords", null, getCoefficientContentValues(predictionContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }
}
