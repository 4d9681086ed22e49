package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.BtrContract;
import com.veldatia.carpm.dataContracts.LeaderboardContract;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.dataContracts.PredictionContract;
import com.veldatia.carpm.dataContracts.RecoContract;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one SQLiteDatabase. Every public method catches SQLException and logs it instead of
 * throwing, so callers see a failure only as null, an empty list, false or 0.
 */
public class DataProvider {
    private static final String LOG_TAG = DataProvider.class.getSimpleName();
    private final SQLiteDatabase db;

    /**
     * Reads the row the cursor is on, so the caller must have moved to a valid row first. Every
     * column read here must be in the query's projection, since getColumnIndex returns -1 for a
     * column it cannot find.
     */
    private PredictionContract getPredictionFromCursor(Cursor cursor){
        PredictionContract prediction = new PredictionContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        prediction.setId(id);

        double load = cursor.getDouble(cursor.getColumnIndex("coefficient_load"));
        prediction.setLoadCoefficient(load);

        double rpm = cursor.getDouble(cursor.getColumnIndex("coefficient_rpm"));
        prediction.setRpmCoefficient(rpm);

        double speed = cursor.getDouble(cursor.getColumnIndex("coefficient_speed"));
        prediction.setSpeedCoefficient(speed);

        double throttle = cursor.getDouble(cursor.getColumnIndex("coefficient_throttle"));
        prediction.setThrottleCoefficient(throttle);

        double accDccn = cursor.getDouble(cursor.getColumnIndex("coefficient_accn_dccn"));
        prediction.setAccnDccnCoefficient(accDccn);

        double idling = cursor.getDouble(cursor.getColumnIndex("coefficient_idling"));
        prediction.setIdlingCoefficient(idling);

        double ed = cursor.getDouble(cursor.getColumnIndex("coefficient_ed"));
        prediction.setEngineDisplacementCoefficient(ed);

        double fuelType = cursor.getDouble(cursor.getColumnIndex("coefficient_fuel_type"));
        prediction.setFuelTypeCoefficient(fuelType);

        double maxRpm = cursor.getDouble(cursor.getColumnIndex("coefficient_max_rpm"));
        prediction.setMaxRpmCoefficient(maxRpm);

        double maxPower = cursor.getDouble(cursor.getColumnIndex("coefficient_max_power"));
        prediction.setMaxPowerCoefficient(maxPower);

        double intercept = cursor.getDouble(cursor.getColumnIndex("coefficient_intercept"));
        prediction.setIntercept(intercept);

        return prediction;
    }

    /**
     * Returns the row with the highest id and deletes every other row as a side effect, so a clean
     * run leaves at most one row in the table. For example, with ids 3, 5 and 9 it returns 9 and
     * deletes 5 and 3. Returns null when the table is empty or the query fails.
     */
    public PredictionContract readPredictionContract(){
        final String methodName = LOG_TAG + ".readPredictionContract()";
        Cursor cursor = null;
        int counter = 0;
        PredictionContract predictionContract = null;

        String[] projection = {
                "id",
                "coefficient_load",
                "coefficient_rpm",
                "coefficient_speed",
                "coefficient_throttle",
                "coefficient_accn_dccn",
                "coefficient_idling",
                "coefficient_ed",
                "coefficient_fuel_type",
                "coefficient_max_rpm",
                "coefficient_max_power",
                "coefficient_intercept"
        };

        // The descending order is what makes the first row the newest. With any other order the
        // loop below would keep a different row and delete the newest one.
        String orderBy = "id DESC";

        try {
            cursor = db.query(
                    "PredictionCoefficientRecords",
                    projection,
                    null, null, null , null, orderBy, null
            );

            // Keeps the newest row and deletes all older ones
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PredictionContract prediction = getPredictionFromCursor(cursor);
                    // The counter is 0 only on the first row, so only that row is kept.
                    if (counter < 1) {
                        predictionContract = prediction;
                    } else {
                        // The delete runs while the cursor over the same table is still open.
                        // deletePredictions logs its own errors, so a failed delete does not stop
                        // the loop.
                        deletePredictions(prediction.getId());
                    }
                    counter++;
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            // Any rows already deleted stay deleted, since nothing here runs in a transaction. The
            // caller gets null even if a row was read before the failure.
            predictionContract = null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return predictionContract;
    }

    /**
     * Removes at most the rows whose id matches. Failures are only logged, so the caller cannot
     * tell whether anything was deleted.
     */
    private void deletePredictions(Integer id) {
        final String methodName = LOG_TAG + ".deletePredictions()";

        String whereClause = "id='" + id + "'";

        // SQLiteConstraintException extends SQLException, so its catch must come first or the code
        // will not compile.
        try{
            db.delete(
                    "PredictionCoefficientRecords",
                    whereClause,
                    null
            );
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }


    /**
     * Keys must match the column names read back in getBtrContractFromCursor. No id is put here.
     */
    private ContentValues getBtrContentValues(BtrContract btrContract) {
        ContentValues values = new ContentValues();
        values.put("model_id", btrContract.getModelId());
        values.put("avg_load", btrContract.getAvgLoad());
        values.put("avg_rpm", btrContract.getAvgRpm());
        values.put("avg_speed", btrContract.getAvgSpeed());
        values.put("avg_throttle", btrContract.getAvgThrottle());
        values.put("accn", btrContract.getAccn());
        values.put("dccn", btrContract.getDccn());
        values.put("idling", btrContract.getIdling());
        values.put("displacement", btrContract.getDisplacement());
        values.put("fuel_type", btrContract.getFuelType());
        values.put("max_rpm", btrContract.getMaxRpm());
        values.put("max_mileage", btrContract.getMaxMileage());

        return values;
    }

    /**
     * With CONFLICT_REPLACE, a row that breaks one of the table's uniqueness constraints replaces
     * the existing row instead of failing.
     */
    public void storeBtr(BtrContract btrContract) {
        final String methodName = LOG_TAG + ".storeBtr()";

        try {
            db.insertWithOnConflict(
                    "BestMileageRecords",
                    null,
                    getBtrContentValues(btrContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    private BtrContract getBtrContractFromCursor(Cursor cursor){
        BtrContract btrContract = new BtrContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        btrContract.setId(id);

        int modelId = cursor.getInt(cursor.getColumnIndex("model_id"));
        btrContract.setModelId(modelId);

        double load = cursor.getDouble(cursor.getColumnIndex("avg_load"));
        btrContract.setAvgLoad(load);

        double rpm = cursor.getDouble(cursor.getColumnIndex("avg_rpm"));
        btrContract.setAvgRpm(rpm);

        double speed = cursor.getDouble(cursor.getColumnIndex("avg_speed"));
        btrContract.setAvgSpeed(speed);

        double throttle = cursor.getDouble(cursor.getColumnIndex("avg_throttle"));
        btrContract.setAvgThrottle(throttle);

        double accn = cursor.getDouble(cursor.getColumnIndex("accn"));
        btrContract.setAccn(accn);

        double dccn = cursor.getDouble(cursor.getColumnIndex("dccn"));
        btrContract.setDccn(dccn);

        double idling = cursor.getDouble(cursor.getColumnIndex("idling"));
        btrContract.setIdling(idling);

        double ed = cursor.getDouble(cursor.getColumnIndex("displacement"));
        btrContract.setDisplacement(ed);

        int fuelType = cursor.getInt(cursor.getColumnIndex("fuel_type"));
        btrContract.setFuelType(fuelType);

        double maxRpm = cursor.getDouble(cursor.getColumnIndex("max_rpm"));
        btrContract.setMaxRpm(maxRpm);

        double maxMileage = cursor.getDouble(cursor.getColumnIndex("max_mileage"));
        btrContract.setMaxMileage(maxMileage);

        return btrContract;
    }

    /**
     * Rows come newest first and each pass overwrites btrContract, so the value returned comes
     * from the last row visited, which is the one with the lowest id. For example, if ids 4 and 7
     * match, the row with id 4 is returned. With no match this returns an empty BtrContract. It
     * returns null only when the query fails.
     */
    public BtrContract readBtrContractFromModelId(Integer modelId) {
        final String methodName = LOG_TAG + ".readBtrContractFromModelId()";
        Cursor cursor = null;
        // Starting with an object rather than null is why a model with no rows gives default field
        // values.
        BtrContract btrContract = new BtrContract();

        // A null modelId is written into the clause as the text null.
        String whereClause = "model_id='" + modelId + "'";

        String[] projection = {
                "id",
                "model_id",
                "avg_load",
                "avg_rpm",
                "avg_speed",
                "avg_throttle",
                "accn",
                "dccn",
                "idling",
                "displacement",
                "fuel_type",
                "max_rpm",
                "max_mileage"
        };

        String orderBy = "id DESC";

        try {
            cursor = db.query(
                    "BestMileageRecords",
                    projection,
                    whereClause,
                    null,
                    null,
                    null,
                    orderBy,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    btrContract = getBtrContractFromCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            btrContract = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return btrContract;

    }

    /**
     * No order is given, and each row overwrites the flag, so only the last row visited decides
     * the result. A row with an id of 0 or less can reset an earlier true. An empty result gives
     * false.
     */
    public boolean isBestTripDataExistForModelId(Integer modelId) {
        final String methodName = LOG_TAG + ".isBestTripDataExistForModelId()";
        Cursor cursor = null;
        boolean isBtrExist = false;

        String whereClause = "model_id='" + modelId + "'";

        String[] projection = {
                "id",
                "model_id"
        };

        try {
            cursor = db.query(
                    "BestMileageRecords",
                    projection,
                    whereClause,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    if (id > 0) {
                        isBtrExist = true;
                    } else {
                        isBtrExist = false;
                    }
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            isBtrExist = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isBtrExist;
    }

    /**
     * Deletes by id. Like the other deletes here, it logs failures and does not report them.
     */
    private void deleteBtr(Integer id) {
        final String methodName = LOG_TAG + ".deleteBtr()";

        String whereClause = "id='" + id + "'";

        try{
            db.delete(
                    "BestMileageRecords",
                    whereClause,
                    null
            );
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Keys must match the columns of RecommendationRecords. The text column is the only one read
     * back.
     */
    private ContentValues getRecoContentValues(RecoContract recoContract) {
        ContentValues values = new ContentValues();
        values.put("text", recoContract.getText());
        values.put("trip_id", recoContract.getTripId());
        values.put("priority", recoContract.getPriority());

        return values;
    }

    /**
     * This is a plain insert, so each call adds a row, and readLatestRecommendations only ever
     * sees the newest three.
     */
    public void storeRecommendation(RecoContract recoContract) {
        final String methodName = LOG_TAG + ".storeRecommendations()";

        try {
            db.insert(
                    "RecommendationRecords",
                    null,
                    getRecoContentValues(recoContract)
            );
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Returns up to three texts, newest first by id. For example, with ids 1 to 5 it gives the
     * texts of 5, 4 and 3. Returns an empty list when there are no rows or the query fails.
     */
    public List<String> readLatestRecommendations(){
        final String methodName = LOG_TAG + ".readLatestRecommendations()";
        Cursor cursor = null;
        List<String> recoTextList = new ArrayList<>();

        String[] projection = {
                "text"
        };

        String limit = "3";
        String orderBy = "id DESC";

        try {
            cursor = db.query(
                    "RecommendationRecords",
                    projection,
                    null, null, null , null, orderBy, limit
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String text = cursor.getString(cursor.getColumnIndex("text"));
                    recoTextList.add(text);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            // The list is cleared so that rows read before a failure are not returned as if they
            // were complete.
            recoTextList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recoTextList;
    }

    /**
     * Keys must match the columns read back in getLeaderboardValuesFromCursor.
     */
    private ContentValues getLeaderboardContentValues(LeaderboardContract leaderboardContract) {
        ContentValues values = new ContentValues();
        values.put("user_name", leaderboardContract.getUserName());
        values.put("driving_score", leaderboardContract.getDrivingScore());
        values.put("rank", leaderboardContract.getRank());
        values.put("user_id", leaderboardContract.getUserId());

        return values;
    }

    /**
     * Each call adds a new row. Readers treat the rows with the highest ids as current.
     */
    public void storeLeaderboard(LeaderboardContract leaderboardContract) {
        final String methodName = LOG_TAG + ".storeLeaderboard()";

        try {
            db.insert(
                    "LeaderboardRecords",
                    null,
                    getLeaderboardContentValues(leaderboardContract));
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    private LeaderboardContract getLeaderboardValuesFromCursor(Cursor cursor){
        LeaderboardContract leaderboardContract = new LeaderboardContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        leaderboardContract.setId(id);

        String name = cursor.getString(cursor.getColumnIndex("user_name"));
        leaderboardContract.setUserName(name);

        // The score is read as a float, so a value stored with more precision comes back rounded
        // to float.
        float score = cursor.getFloat(cursor.getColumnIndex("driving_score"));
        leaderboardContract.setDrivingScore(score);

        int rank = cursor.getInt(cursor.getColumnIndex("rank"));
        leaderboardContract.setRank(rank);

        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        leaderboardContract.setUserId(userId);

        return leaderboardContract;
    }

    /**
     * Returns the three most recently inserted rows, ordered by id and not by rank or score. With
     * fewer rows it returns fewer, and on failure an empty list.
     */
    public List<LeaderboardContract> readLeaderboard(){
        final String methodName = LOG_TAG + ".readLeaderboard()";
        Cursor cursor = null;
        List<LeaderboardContract> leaderboardContractList = new ArrayList<>();

        String[] projection = {
                "id",
                "user_name",
                "driving_score",
                "rank",
                "user_id"
        };

        String limit = "3";
        String orderBy = "id DESC";

        try {
            cursor = db.query(
                    "LeaderboardRecords",
                    projection,
                    null, null, null , null, orderBy, limit
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LeaderboardContract leaderboardContract = getLeaderboardValuesFromCursor(cursor);
                    leaderboardContractList.add(leaderboardContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            leaderboardContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return leaderboardContractList;
    }

    /**
     * Returns the rank from the newest row for this user. The result is 0 both when the user has
     * no row and when the query fails, so 0 also means not found. A null userId is written into
     * the clause as the text null.
     */
    public Integer readUserRankOnLeaderboard(Integer userId){
        final String methodName = LOG_TAG + ".readUserRankOnLeaderboard()";
        Cursor cursor = null;
        Integer rank = 0;

        String[] projection = {
                "rank"
        };

        String whereClause = "user_id='" + userId + "'";

        String limit = "1";
        String orderBy = "id DESC";

        try {
            cursor = db.query(
                    "LeaderboardRecords",
                    projection,
                    whereClause,
                    null,
                    null ,
                    null,
                    orderBy,
                    limit
            );

            // With LIMIT 1 this loop runs at most once.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    rank = cursor.getInt(cursor.getColumnIndex("rank"));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            rank = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rank;
    }

    private ContentValues getNotificationContentValues(NotificationContract notificationContract) {
        ContentValues values = new ContentValues();
        values.put("type", notificationContract.getType());
        values.put("name", notificationContract.getName());
        values.put("meaning", notificationContract.getMeaning());
        values.put("description", notificationContract.getDescription());
        values.put("created_at", notificationContract.getCreatedAt());
        values.put("garage_id", notificationContract.getGarageId());

        return values;
    }

    /**
     * With CONFLICT_REPLACE, storing a notification that clashes on a uniqueness constraint
     * overwrites the older row.
     */
    public void storeNotification(NotificationContract notificationContract) {
        final String methodName = LOG_TAG + ".storeNotification()";

        try {
            db.insertWithOnConflict(
                    "NotificationRecords",
                    null,
                    getNotificationContentValues(notificationContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    private NotificationContract getNotificationValuesFromCursor(Cursor cursor){
        NotificationContract notificationContract = new NotificationContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        notificationContract.setId(id);

        int type = cursor.getInt(cursor.getColumnIndex("type"));
        notificationContract.setType(type);

        String name = cursor.getString(cursor.getColumnIndex("name"));
        notificationContract.setName(name);

        String meaning = cursor.getString(cursor.getColumnIndex("meaning"));
        notificationContract.setMeaning(meaning);

        String desc = cursor.getString(cursor.getColumnIndex("description"));
        notificationContract.setDescription(desc);

        String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
        notificationContract.setCreatedAt(createdAt);

        int userCarModelId = cursor.getInt(cursor.getColumnIndex("garage_id"));
        notificationContract.setGarageId(userCarModelId);

        return notificationContract;
    }

    /**
     * Returns the last matching row visited, or null when none matches or the query fails. There
     * is no ORDER BY, so if the name matches more than one row, which row is returned is not
     * fixed.
     */
    public NotificationContract readNotificationValue(String notificationName){
        final String methodName = LOG_TAG + ".readNotificationValue()";
        Cursor cursor = null;
        NotificationContract notificationContract = null;

        String[] projection = {
                "id",
                "type",
                "name",
                "meaning",
                "description",
                "created_at",
                "garage_id"
        };

        // String.valueOf turns a null name into the text null, so the query still runs and matches
        // on that text.
        String whereClause = "name=?";
        // Bound as a parameter so quotes in the name cannot alter the query
        String[] whereArgs = {String.valueOf(notificationName)};

        try {
            cursor = db.query(
                    "NotificationRecords",
                    projection,
                    whereClause,
                    whereArgs,
                    null , null, null
            );

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    notificationContract = getNotificationValuesFromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            notificationContract = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notificationContract;
    }

    /**
     * Keys must match the columns read back in getObdDeviceContractFromCursor.
     */
    private ContentValues getObdDeviceContentValues(ObdDeviceContract obdDeviceContract) {
        ContentValues values = new ContentValues();
        values.put("name", obdDeviceContract.getDeviceName());
        values.put("address", obdDeviceContract.getDeviceAddress());
        values.put("car", obdDeviceContract.getCar());
        values.put("garage_id", obdDeviceContract.getGarageId());
        values.put("obd_primary", obdDeviceContract.getPrimary());

        return values;
    }

    /**
     * With CONFLICT_REPLACE, a device that clashes on a uniqueness constraint replaces the stored
     * row.
     */
    public void storeObdDevice(ObdDeviceContract obdDeviceContract) {
        final String methodName = LOG_TAG + ".storeObdDevice()";

        try {
            db.insertWithOnConflict(
                    "ObdDeviceRecords",
                    null,
                    getObdDeviceContentValues(obdDeviceContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Only sets the flag on this device and leaves other rows as they are. Run it together with
     * updatePrimaryObdDevice so that only one row keeps obd_primary = 1.
     */
    public void setPrimaryObdDevice(ObdDeviceContract obdDeviceContract) {
        final String methodName = LOG_TAG + ".setPrimaryObdDevice()";

        String whereClause = "id='" + obdDeviceContract.getId() + "'";

        try{
            ContentValues values = new ContentValues();
            values.put("obd_primary", 1);

            db.update(
                    "ObdDeviceRecords",
                    values,
                    whereClause, null
            );
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Clears obd_primary on every row except the given id, and leaves that row itself unchanged.
     * For example, with ids 1, 2 and 3 and id 2 given, rows 1 and 3 get 0. If the id matches no
     * row, every row is cleared.
     */
    public void updatePrimaryObdDevice(ObdDeviceContract obdDeviceContract) {
        final String methodName = LOG_TAG + ".updatePrimaryObdDevice()";
        try{
            String updateQuery = "UPDATE ObdDeviceRecords SET obd_primary=0"
                    + " WHERE id <> " + obdDeviceContract.getId();
            db.execSQL(updateQuery);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * obd_primary is read as an int, where 1 marks the primary device.
     */
    private ObdDeviceContract getObdDeviceContractFromCursor(Cursor cursor){
        ObdDeviceContract obdDeviceContract = new ObdDeviceContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        obdDeviceContract.setId(id);

        String name = cursor.getString(cursor.getColumnIndex("name"));
        obdDeviceContract.setDeviceName(name);

        String address = cursor.getString(cursor.getColumnIndex("address"));
        obdDeviceContract.setDeviceAddress(address);

        String car = cursor.getString(cursor.getColumnIndex("car"));
        obdDeviceContract.setCar(car);

        int garageId = cursor.getInt(cursor.getColumnIndex("garage_id"));
        obdDeviceContract.setGarageId(garageId);

        int primary = cursor.getInt(cursor.getColumnIndex("obd_primary"));
        obdDeviceContract.setPrimary(primary);

        return obdDeviceContract;
    }

}
