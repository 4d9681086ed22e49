package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.TripContract;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads, writes and updates fault and trip records in the local SQLite database.
 */
public class DataProvider {

    private static final String LOG_TAG = DataProvider.class.getSimpleName();
    private final SQLiteDatabase db;

// -------------------------------------------------------------------------------------------------
    //                                          FaultContract
    // -------------------------------------------------------------------------------------------------
    public List<String> readUnresolvedFaultsFromGarageId(Integer id) {
        final String methodName = LOG_TAG + ".readUnresolvedFaultsFromGarageId()";
        Cursor cursor = null;
        List<String> faultList = new ArrayList<>();
        final String[] columns = new String[]{"code"};
        // The id is placed inside quotes; a null id becomes the text 'null'.
        final String whereClause = "garage_id='" + id + "' AND client_is_resolved='0'";
        try {
            cursor = db.query("FaultRecords", columns, whereClause, null, null, null, "id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String code = cursor.getString(cursor.getColumnIndex("code"));
                    if (code != null)
                        faultList.add(code);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            // On a query error the caller gets an empty list, never a partial one and never null.
            faultList.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return faultList;
    }

    /**
     * Fills only id and code; every other field keeps the FaultContract default. The cursor must
     * contain both columns, since getColumnIndex returns -1 for a missing one and reading index -1
     * throws.
     */
    private FaultContract getFaultCodeFromCursor(Cursor cursor) {
        FaultContract faultContract = new FaultContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        faultContract.setId(id);
        String code = cursor.getString(cursor.getColumnIndex("code"));
        faultContract.setCode(code);
        return faultContract;
    }

    /**
     * Unresolved faults of class 1 for the garage, newest id first. An empty list means none were
     * found or the query failed.
     */
    public List<FaultContract> readUnresolvedFaults(Integer id) {
        final String methodName = LOG_TAG + ".readUnresolvedFaults()";
        Cursor cursor = null;
        List<FaultContract> unresolvedFaults = new ArrayList<>();
        final String[] columns = new String[]{"id", "code", "raw_code"};
        final String whereClause = "garage_id='" + id + "' AND class='1' AND client_is_resolved='0'";
        try {
            cursor = db.query("FaultRecords", columns, whereClause, null, null, null, "id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    unresolvedFaults.add(getFaultCodeFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            unresolvedFaults.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return unresolvedFaults;
    }

    /**
     * Same as readUnresolvedFaults but for class 2 faults.
     */
    public List<FaultContract> readUnresolvedPendingFaults(Integer id) {
        final String methodName = LOG_TAG + ".readUnresolvedPendingFaults()";
        Cursor cursor = null;
        List<FaultContract> unresolvedFaults = new ArrayList<>();
        final String[] columns = new String[]{"id", "code", "raw_code"};
        final String whereClause = "garage_id='" + id + "' AND class='2' AND client_is_resolved='0'";
        try {
            cursor = db.query("FaultRecords", columns, whereClause, null, null, null, "id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    unresolvedFaults.add(getFaultCodeFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            unresolvedFaults.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return unresolvedFaults;
    }

    /**
     * Expects every column read below in the cursor, as selected by readFaultsOfTrip. NULL numeric
     * columns read as 0 and NULL text as null.
     */
    private FaultContract getFaultContractFromCursor(Cursor cursor) {
        FaultContract faultContract = new FaultContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        faultContract.setId(id);
        // getInt returns a primitive, so a NULL backend_id becomes 0 here, never a null Integer.
        Integer backendId = cursor.getInt(cursor.getColumnIndex("backend_id"));
        faultContract.setBackendId(backendId);
        String code = cursor.getString(cursor.getColumnIndex("code"));
        faultContract.setCode(code);
        String rawCode = cursor.getString(cursor.getColumnIndex("raw_code"));
        faultContract.setRawCode(rawCode);
        int codeClass = cursor.getInt(cursor.getColumnIndex("class"));
        faultContract.setCodeClass(codeClass);
        String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        faultContract.setCreatedAt(createdAt);
        int faultGarageId = cursor.getInt(cursor.getColumnIndex("garage_id"));
        faultContract.setGarageId(faultGarageId);
        int clientIsResolved = cursor.getInt(cursor.getColumnIndex("client_is_resolved"));
        faultContract.setClientIsResolved(clientIsResolved);
        int serverIsResolved = cursor.getInt(cursor.getColumnIndex("server_is_resolved"));
        faultContract.setServerIsResolved(serverIsResolved);
        String resolvedAt = cursor.getString(cursor.getColumnIndex("resolved_at"));
        faultContract.setResolvedAt(resolvedAt);
        int device = cursor.getInt(cursor.getColumnIndex("device"));
        faultContract.setDevice(device);
        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        faultContract.setProductId(productId);
        int sync = cursor.getInt(cursor.getColumnIndex("is_synced"));
        faultContract.setSync(sync);
        return faultContract;
    }

    public List<FaultContract> readFaultsOfTrip(String tripStartDate, String tripEndDate) {
        final String methodName = LOG_TAG + ".readFaultsOfTrip()";
        Cursor cursor = null;
        List<FaultContract> faultList = new ArrayList<>();
        // BETWEEN includes both bounds. The dates are compared as stored values, so they must use
        // the same format as created_at for the range to select the trip's faults.
        final String whereClause = "created_at BETWEEN ? AND ?";
        // String.valueOf keeps a null date as the text "null"
        final String[] whereArgs = new String[]{String.valueOf(tripStartDate), String.valueOf(tripEndDate)};
        final String[] columns = new String[]{"id", "backend_id", "code", "raw_code", "class", "created_at",
                "garage_id", "model_id", "client_is_resolved", "server_is_resolved", "resolved_at", "device",
                "product_id", "is_synced"};
        try {
            // Oldest fault first, the reverse of the unresolved-fault reads.
            cursor = db.query("FaultRecords", columns, whereClause, whereArgs, null, null, "id ASC",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    faultList.add(getFaultContractFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            faultList.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return faultList;
    }
// -------------------------------------------------------------------------------------------------
    //                                          End FaultContract
    // -------------------------------------------------------------------------------------------------

    private List<Integer> readSyncedFaults() {
        final String methodName = LOG_TAG + ".readSyncedFaults()";
        Cursor cursor = null;
        List<Integer> faultIds = new ArrayList<>();
        final String[] columns = new String[]{"id"};
        try {
            cursor = db.query("FaultRecords", columns, "is_synced='1'", null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // Only positive ids are collected; a NULL id reads as 0 and is dropped.
                    if (id > 0)
                        faultIds.add(id);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            faultIds.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return faultIds;
    }

    public void deleteSyncedFaults() {
        final String methodName = LOG_TAG + ".deleteSyncedFaults()";
        // Ids are collected first and then deleted one by one by id.
        List<Integer> faultIds = readSyncedFaults();
        if (!faultIds.isEmpty()) {
            // All deletes share one transaction. A constraint failure skips
            // setTransactionSuccessful and restores every fault in the list. Other SQLExceptions
            // are not caught here; they still roll back in endTransaction and then reach the
            // caller. An empty list never opens a transaction.
            db.beginTransaction();
            try {
                for (Integer id : faultIds) {
                    String whereClause = "id='" + id + "'";
                    db.delete("FaultRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

// -------------------------------------------------------------------------------------------------
    //                                          TripContract
    // -------------------------------------------------------------------------------------------------
    private ContentValues getTripContentValues(TripContract tripContract) {
        // Full trip row including its id, so an existing row with that id is replaced.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", tripContract.getId());
        contentValues.put("start_date", tripContract.getStartDate());
        contentValues.put("end_date", tripContract.getEndDate());
        contentValues.put("rpm_max", tripContract.getMaxRpm());
        contentValues.put("speed_max", tripContract.getMaxSpeed());
        contentValues.put("speed_avg", tripContract.getAverageSpeed());
        contentValues.put("fuel_spent", tripContract.getFuelConsumed());
        contentValues.put("mileage", tripContract.getFuelEconomy());
        contentValues.put("distance", tripContract.getDistance());
        contentValues.put("total_time", tripContract.getTripTotalTime());
        contentValues.put("not_idle_speed_time", tripContract.getNotIdleSpeedTime());
        contentValues.put("hard_acceleration_count", tripContract.getHardAccelerationCount());
        contentValues.put("hard_brake_count", tripContract.getHardBrakeCount());
        contentValues.put("max_eng_coolant_temp", tripContract.getMaxEngineCoolantTemp());
        contentValues.put("driving_score", tripContract.getDrivingScore());
        contentValues.put("device", tripContract.getDevice());
        contentValues.put("product_id", tripContract.getProductId());
        return contentValues;
    }

    public void storeOldTrips(List<TripContract> trips) {
        final String methodName = LOG_TAG + ".storeOldTrips()";
        db.beginTransaction();
        try {
            for (TripContract tripContract : trips) {
                // CONFLICT_REPLACE deletes a row with the same id and inserts a new one. Columns
                // not put by getTripContentValues (is_synced, model_id, garage_id,
                // user_car_model_id) therefore fall back to their column defaults rather than
                // keeping old values.
                db.insertWithOnConflict("TripRecords", null, getTripContentValues(tripContract),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No id and no trip statistics; those columns are written later by updateTripParams for the
     * row whose id storeTrip returns.
     */
    private ContentValues getEndTripContentValues(TripContract tripContract) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("start_date", tripContract.getStartDate());
        contentValues.put("end_date", tripContract.getEndDate());
        contentValues.put("device", tripContract.getDevice());
        contentValues.put("product_id", tripContract.getProductId());
        contentValues.put("is_synced", tripContract.getSync());
        contentValues.put("model_id", tripContract.getModelId());
        contentValues.put("garage_id", tripContract.getGarageId());
        contentValues.put("user_car_model_id", tripContract.getUserCarModelId());
        return contentValues;
    }

    public int storeTrip(TripContract tripContract) {
        final String methodName = LOG_TAG + ".storeTrip()";
        String whereClause = "id='" + tripContract.getId() + "'";
        long newTripId;
        try {
            // The values carry no id, so SQLite assigns the row id. The long id is narrowed to int
            // for callers.
            newTripId = db.insertWithOnConflict("TripRecords", null, getEndTripContentValues(tripContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 when the row is not inserted without throwing, so
            // callers can see -1 as well as the 0 below.
            return (int) newTripId;
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
        // Reached only after a logged exception, so 0 means the insert threw.
        return 0;
    }

    /**
     * Statistics only. Dates, device and sync state are left as they are in the row.
     */
    private ContentValues getTripParamsContentValues(TripContract tripContract) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("rpm_max", tripContract.getMaxRpm());
        contentValues.put("speed_max", tripContract.getMaxSpeed());
        contentValues.put("speed_avg", tripContract.getAverageSpeed());
        contentValues.put("fuel_spent", tripContract.getFuelConsumed());
        contentValues.put("mileage", tripContract.getFuelEconomy());
        contentValues.put("distance", tripContract.getDistance());
        contentValues.put("total_time", tripContract.getTripTotalTime());
        contentValues.put("not_idle_speed_time", tripContract.getNotIdleSpeedTime());
        contentValues.put("hard_acceleration_count", tripContract.getHardAccelerationCount());
        contentValues.put("hard_brake_count", tripContract.getHardBrakeCount());
        contentValues.put("max_eng_coolant_temp", tripContract.getMaxEngineCoolantTemp());
        contentValues.put("driving_score", tripContract.getDrivingScore());
        return contentValues;
    }

    public void updateTripParams(TripContract tripContract) {
        final String methodName = LOG_TAG + ".updateTripParams()";
        String whereClause = "id='" + tripContract.getId() + "'";
        try {
            // When no row has this id, nothing changes and no exception is raised.
            db.update("TripRecords", getTripParamsContentValues(tripContract), whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    public void syncTrip(TripContract tripContract) {
        final String methodName = LOG_TAG + ".syncTrip()";
        String whereClause = "id='" + tripContract.getId() + "'";
        try {
            ContentValues contentValues = new ContentValues();
            // Marks the trip as uploaded; only the is_synced column is touched.
            contentValues.put("is_synced", 1);
            db.update("TripRecords", contentValues, whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Expects the eight columns selected by readFiveLatestTripRecords; NULL numbers read as 0.
     */
    private TripContract getShortTripContractFromCursor(Cursor cursor) {
        TripContract tripContract = new TripContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        tripContract.setId(id);
        String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
        tripContract.setStartDate(startDate);
        String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
        tripContract.setEndDate(endDate);
        float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        tripContract.setDistance(distance);
        int score = cursor.getInt(cursor.getColumnIndex("driving_score"));
        tripContract.setDrivingScore(score);
        int totalTime = cursor.getInt(cursor.getColumnIndex("total_time"));
        tripContract.setTripTotalTime(totalTime);
        float fuelEconomy = cursor.getFloat(cursor.getColumnIndex("mileage"));
        tripContract.setFuelEconomy(fuelEconomy);
        float avgSpeed = cursor.getFloat(cursor.getColumnIndex("speed_avg"));
        tripContract.setAverageSpeed(avgSpeed);
        return tripContract;
    }

    public List<TripContract> readFiveLatestTripRecords() {
        final String methodName = LOG_TAG + ".readFiveLatestTripRecords()";
        Cursor cursor = null;
        List<TripContract> tripContractList = new ArrayList<>();
        // Concatenating null yields the text "null", so this keeps rows whose end_date is not the
        // text 'null'. A row with SQL NULL in end_date compares as unknown and is also left out.
        final String whereClause = "end_date<>'" + null + "'";
        final String[] columns = new String[]{"id", "start_date", "end_date", "distance", "driving_score",
                "total_time", "mileage", "speed_avg"};
        try {
            // Newest five by id, since the limit applies after the descending sort.
            cursor = db.query("TripRecords", columns, whereClause, null, null, null, "id DESC", "5");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TripContract tripContract = getShortTripContractFromCursor(cursor);
                    tripContractList.add(tripContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            tripContractList.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tripContractList;
    }

    /**
     * Expects the columns selected by readTripFromClientId.
     */
    private TripContract getTripDetailsFromCursor(Cursor cursor) {
        TripContract tripContract = new TripContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        tripContract.setId(id);
        String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
        tripContract.setStartDate(startDate);
        String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
        tripContract.setEndDate(endDate);
        // Read with getInt, so the average speed loses its fraction before it reaches the float
        // field, e.g. a stored 42.7 arrives as 42.0.
        float avgSpeed = cursor.getInt(cursor.getColumnIndex("speed_avg"));
        tripContract.setAverageSpeed(avgSpeed);
        float fuelConsumed = cursor.getFloat(cursor.getColumnIndex("fuel_spent"));
        tripContract.setFuelConsumed(fuelConsumed);
        int maxSpeed = cursor.getInt(cursor.getColumnIndex("speed_max"));
        tripContract.setMaxSpeed(maxSpeed);
        int peakRpm = cursor.getInt(cursor.getColumnIndex("rpm_max"));
        tripContract.setMaxRpm(peakRpm);
        float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        tripContract.setDistance(distance);
        float fuelEconomy = cursor.getFloat(cursor.getColumnIndex("mileage"));
        tripContract.setFuelEconomy(fuelEconomy);
        int garageId = cursor.getInt(cursor.getColumnIndex("garage_id"));
        tripContract.setGarageId(garageId);
        int score = cursor.getInt(cursor.getColumnIndex("driving_score"));
        tripContract.setDrivingScore(score);
        int time = cursor.getInt(cursor.getColumnIndex("total_time"));
        tripContract.setTripTotalTime(time);
        return tripContract;
    }

    public TripContract readTripFromClientId(Integer id) {
        final String methodName = LOG_TAG + ".readTripFromClientId()";
        Cursor cursor = null;
        TripContract tripContract = new TripContract();
        final String[] columns = new String[]{"id", "start_date", "end_date", "speed_avg", "fuel_spent",
                "speed_max", "rpm_max", "distance", "mileage", "garage_id", "driving_score", "total_time"};
        final String whereClause = "id='" + id + "'";
        try {
            cursor = db.query("TripRecords", columns, whereClause, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // If several rows share the id, the last one read wins.
                do {
                    tripContract = getTripDetailsFromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            // On a query error this returns null. When no row matches it returns a fresh, unfilled
            // TripContract instead, so callers must handle both.
            tripContract = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tripContract;
    }

    /**
     * Reads every trip column; the cursor must contain all of them, including is_synced and
     * user_car_model_id.
     */
    private TripContract getTripContractFromCursor(Cursor cursor) {
        TripContract tripContract = new TripContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        tripContract.setId(id);
        String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
        tripContract.setStartDate(startDate);
        String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
        tripContract.setEndDate(endDate);
        int maxSpeed = cursor.getInt(cursor.getColumnIndex("speed_max"));
        tripContract.setMaxSpeed(maxSpeed);
        int peakRpm = cursor.getInt(cursor.getColumnIndex("rpm_max"));
        tripContract.setMaxRpm(peakRpm);
        // Read with getInt as in getTripDetailsFromCursor, so a stored 42.7 arrives as 42.0.
        float avgSpeed = cursor.getInt(cursor.getColumnIndex("speed_avg"));
        tripContract.setAverageSpeed(avgSpeed);
        float fuelConsumed = cursor.getFloat(cursor.getColumnIndex("fuel_spent"));
        tripContract.setFuelConsumed(fuelConsumed);
        float distance = cursor.getFloat(cursor.getColumnIndex("distance"));
        tripContract.setDistance(distance);
        float fuelEconomy = cursor.getFloat(cursor.getColumnIndex("mileage"));
        tripContract.setFuelEconomy(fuelEconomy);
        int carModelId = cursor.getInt(cursor.getColumnIndex("model_id"));
        tripContract.setModelId(carModelId);
        int userCarModelId = cursor.getInt(cursor.getColumnIndex("user_car_model_id"));
        tripContract.setUserCarModelId(userCarModelId);
        int score = cursor.getInt(cursor.getColumnIndex("driving_score"));
        tripContract.setDrivingScore(score);
        int time = cursor.getInt(cursor.getColumnIndex("total_time"));
        tripContract.setTripTotalTime(time);
        int notIdleTime = cursor.getInt(cursor.getColumnIndex("not_idle_speed_time"));
        tripContract.setNotIdleSpeedTime(notIdleTime);
        int hardAccelerationCount = cursor.getInt(cursor.getColumnIndex("hard_acceleration_count"));
        tripContract.setHardAccelerationCount(hardAccelerationCount);
        int hardBreakCount = cursor.getInt(cursor.getColumnIndex("hard_brake_count"));
        tripContract.setHardBrakeCount(hardBreakCount);
        float engCoolantTemp = cursor.getFloat(cursor.getColumnIndex("max_eng_coolant_temp"));
        tripContract.setMaxEngineCoolantTemp(engCoolantTemp);
        int device = cursor.getInt(cursor.getColumnIndex("device"));
        tripContract.setDevice(device);
        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        tripContract.setProductId(productId);
        int sync = cursor.getInt(cursor.getColumnIndex("is_synced"));
        tripContract.setSync(sync);
        return tripContract;
    }

// -------------------------------------------------------------------------------------------------
    //                                          End TripContract
    // -------------------------------------------------------------------------------------------------
}
