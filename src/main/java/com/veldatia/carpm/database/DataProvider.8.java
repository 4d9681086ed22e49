package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;
import com.veldatia.carpm.dataContracts.ZetaReadingsContract;
import java.util.ArrayList;
import java.util.List;

/**
 * Database operations for the primary, zeta, alpha and beta reading tables:
 * storing, syncing, reading and deleting rows.
 */
public class DataProvider {

    private static final String LOG_TAG = DataProvider.class.getSimpleName();

    // Database instance
    private final SQLiteDatabase db;

    /**
     * Every column read by getAlphaReadingsFromCursor must appear here. getColumnIndex returns -1
     * for a column that was not queried, and the following getInt or getString call then fails.
     */
    private static final String ALPHA_READINGS_TABLE_COLUMNS[] = {
        "id",
        "pid",
        "value",
        "created_at",
        "device",
        "product_id",
        "sync"
    };

    /**
     * Returns the unsynced primary readings whose client_created_at lies between start and end, in
     * ascending id order. If the query fails, the list is empty rather than partly filled.
     */
    public List<PrimaryReadingsContract> readUnsyncedPrimaryReadingsOfTrip(String start, String end) {
        final String METHOD_TAG = LOG_TAG + ".readUnsyncedPrimaryReadingsOfTrip()";
        Cursor cursor = null;

        List<PrimaryReadingsContract> readings = new ArrayList<>();
        // Dates are bound as arguments instead of being concatenated into the SQL
        String where = "is_synced='0'"
                + " AND " + "client_created_at"
                + " BETWEEN ?"
                + " AND ?";
        // BETWEEN includes both bounds. The bounds are bound as text, so they must use the same
        // format as the stored client_created_at values. A null bound becomes the text "null", not
        // SQL NULL.
        String[] whereArgs = { String.valueOf(start), String.valueOf(end) };

        String[] columns = {
                "id",
                "client_created_at",
                "speed",
                "rpm",
                "maf",
                "engine_load",
                "throttle_pos",
                "fuel_rail_gauge_pressure",
                "intake_manifold_pressure",
                "control_module_voltage",
                "timing_advanced",
                "distance_traveled_after_codes_cleared",
                "distance_traveled_mil_on",
                "long_term_bank_1",
                "long_term_bank_2",
                "short_term_bank_1",
                "short_term_bank_2",
                "air_fuel_ratio",
                "engine_coolant_temp",
                "air_intake_temp",
                "monitor_status_since_dtc_cleared",
                "obd_protocol",
                "obd_protocol_number",
                "battery_voltage",
                "fuel_consumption",
                "fuel_economy",
                "avg_fuel_economy",
                "engine_runtime",
                "device",
                "product_id",
                "is_synced"
        };

        try {
            cursor = db.query("PrimaryReadingRecords",
                    columns,
                    where,
                    whereArgs,
                    null,
                    null,
                    "id ASC",
                    null);
            // moveToFirst returns false on an empty result, so the do-while body never runs for
            // zero rows.
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    PrimaryReadingsContract primaryReadingsContract = getReadingFromCursor(cursor);
                    readings.add(primaryReadingsContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            // Rows gathered before the failure are dropped, so callers get either the whole result
            // or an empty list.
            readings.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readings;
    }

    /**
     * Collects the ids of primary rows already marked as synced. An empty list means either no
     * such rows or a failed query.
     */
    private List<Integer> readSyncedPrimaryReadings() {
        final String METHOD_TAG = LOG_TAG + ".readSyncedPrimaryReadings()";
        Cursor cursor = null;

        List<Integer> readingIds = new ArrayList<>();

        String[] columns = { "id" };

        try {
            cursor = db.query("PrimaryReadingRecords",
                    columns,
                    "is_synced='1'",
                    null,
                    null,
                    null,
                    null,
                    null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // Ids of zero or less are skipped, so they are never passed to the delete
                    // step.
                    if(id > 0) {
                        readingIds.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingIds;
    }

    /**
     * Works in two phases: first it reads the synced ids, then it deletes them one by one inside a
     * single transaction. Rows marked synced between the two phases are left for the next call.
     */
    public void deleteSyncedPrimaryReadings() {
        final String METHOD_TAG = LOG_TAG + ".deleteSyncedPrimaryReadings()";
        List<Integer> readingIds = readSyncedPrimaryReadings();

        // With no ids to delete, no transaction is opened at all.
        if(!readingIds.isEmpty()) {
            db.beginTransaction();
            try {
                for (Integer id : readingIds) {
                    String where = "id='" + id + "'";
                    db.delete("PrimaryReadingRecords", where, null);
                }
                // This line is reached only if every delete succeeded. A SQLiteConstraintException
                // skips it, so endTransaction rolls back all deletions of this call. Other
                // SQLExceptions propagate after the rollback.
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqce) {
                Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes a single primary row by id. Failures are only logged, and the method returns
     * normally whether or not a row was removed.
     */
    public void deletePrimaryReading(Integer id) {
        final String METHOD_TAG = LOG_TAG + ".deletePrimaryReading()";

        String where = "id='" + id + "'";
        try {
            db.delete("PrimaryReadingRecords", where, null);
        } catch (SQLiteConstraintException sqce) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Zeta rows keep their flag in is_synced and their time in created_at. Alpha and beta rows use
     * a column named sync instead.
     */
    private ContentValues getZetaReadingContentValues(ZetaReadingsContract zetaReadingsContract) {
        ContentValues values = new ContentValues();

        values.put("pid", zetaReadingsContract.getPid());
        values.put("value", zetaReadingsContract.getValue());
        values.put("created_at", zetaReadingsContract.getClientCreatedAt());
        values.put("device", zetaReadingsContract.getDevice());
        values.put("product_id", zetaReadingsContract.getProductId());
        values.put("is_synced", zetaReadingsContract.getSync());

        return values;
    }

    /**
     * Inserts the whole list as one batch. If any insert fails, setTransactionSuccessful is
     * skipped and none of the rows are kept. The error is logged and not rethrown.
     */
    public void storeZetaReadings(List<ZetaReadingsContract> zetaReadingsContracts) {
        final String METHOD_TAG = LOG_TAG + ".storeZetaReadings()";

        db.beginTransaction();
        try {
            for (ZetaReadingsContract zetaReadingsContract : zetaReadingsContracts) {
                ContentValues values = getZetaReadingContentValues(zetaReadingsContract);
                // insertOrThrow is used instead of insert so that a failing row raises an
                // exception and aborts the batch, instead of returning -1 and letting later rows
                // commit.
                db.insertOrThrow("ZetaReadingRecords", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException cse) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + cse.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks the given zeta rows as synced by their id, all in one transaction. A failure rolls
     * back every flag set by this call.
     */
    public void syncZetaReadings(List<ZetaReadingsContract> zetaReadingsContracts) {
        final String METHOD_TAG = LOG_TAG + ".syncZetaReadings()";
        db.beginTransaction();
        try {
            // One ContentValues serves every row, because each update sets only the same flag.
            ContentValues values = new ContentValues();
            values.put("is_synced", 1);

            for(ZetaReadingsContract zetaReadingsContract : zetaReadingsContracts) {
                // An id with no matching row makes update change zero rows. This does not count as
                // an error, and the transaction still commits.
                String where = "id='" + zetaReadingsContract.getZetaId() + "'";

                db.update("ZetaReadingRecords", values, where, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqce) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce);
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads only the columns selected in readUnsyncedZetaReadingsOfTrip. A cursor without any of
     * them makes this method fail.
     */
    private ZetaReadingsContract getZetaReadingFromCursor(Cursor cursor) {
        ZetaReadingsContract zetaReadingsContract = new ZetaReadingsContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        zetaReadingsContract.setZetaId(id);

        String pid= cursor.getString(cursor.getColumnIndex("pid"));
        zetaReadingsContract.setPid(pid);

        String value= cursor.getString(cursor.getColumnIndex("value"));
        zetaReadingsContract.setValue(value);

        String createdAt= cursor.getString(cursor.getColumnIndex("created_at"));
        zetaReadingsContract.setClientCreatedAt(createdAt);

        int device= cursor.getInt(cursor.getColumnIndex("device"));
        zetaReadingsContract.setDevice(device);

        int productId= cursor.getInt(cursor.getColumnIndex("product_id"));
        zetaReadingsContract.setProductId(productId);

        int isSynced= cursor.getInt(cursor.getColumnIndex("is_synced"));
        zetaReadingsContract.setSync(isSynced);

        return zetaReadingsContract;
    }

    /**
     * Returns unsynced zeta readings whose created_at lies between start and end, inclusive, in
     * ascending id order. Returns an empty list on failure.
     */
    public List<ZetaReadingsContract> readUnsyncedZetaReadingsOfTrip(String start, String end) {
        final String METHOD_TAG = LOG_TAG + ".readUnsyncedZetaReadingsOfTrip()";
        Cursor cursor = null;
        List<ZetaReadingsContract> readingsContracts = new ArrayList<>();

        // Dates are bound as arguments instead of being concatenated into the SQL
        String where = "is_synced='0'"
                + " AND " + "created_at"
                + " BETWEEN ?"
                + " AND ?";
        String[] whereArgs = { String.valueOf(start), String.valueOf(end) };

        String[] columns = {
            "id",
            "created_at",
            "pid",
            "value",
            "device",
            "product_id",
            "is_synced"
        };

        try {
            cursor = db.query("ZetaReadingRecords",
                    columns,
                    where,
                    whereArgs,
                    null,
                    null,
                    "id ASC",
                    null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    ZetaReadingsContract zetaReadingsContract = getZetaReadingFromCursor(cursor);
                    readingsContracts.add(zetaReadingsContract);
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingsContracts;
    }

    /**
     * Same contract as readSyncedPrimaryReadings, applied to the zeta table and its is_synced
     * flag.
     */
    private List<Integer> readSyncedZetaReadings() {
        final String METHOD_TAG = LOG_TAG + ".readSyncedZetaReadings()";
        Cursor cursor = null;

        List<Integer> readingIds = new ArrayList<>();

        String[] columns = { "id" };

        try {
            cursor = db.query("ZetaReadingRecords",
                    columns,
                    "is_synced='1'",
                    null, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    if(id > 0) {
                        readingIds.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingIds;
    }

    /**
     * Same two-phase, all-or-nothing deletion as deleteSyncedPrimaryReadings, applied to the zeta
     * table.
     */
    public void deleteSyncedZetaReadings() {
        final String METHOD_TAG = LOG_TAG + ".deleteSyncedZetaReadings()";
        List<Integer> readingIds = readSyncedZetaReadings();

        if(!readingIds.isEmpty()) {
            db.beginTransaction();
            try {
                for (Integer id : readingIds) {
                    String where = "id='" + id + "'";
                    db.delete("ZetaReadingRecords", where, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqce) {
                Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * The flag goes into the sync column. readUnsyncedAlphaReadings and readSyncedAlphaReadings
     * filter on that column.
     */
    private ContentValues getAlphaReadingsContentValues(AlphaReadingsContract alphaReadingsContract) {
        ContentValues values = new ContentValues();
        values.put("pid", alphaReadingsContract.getPid());
        values.put("value", alphaReadingsContract.getValue());
        values.put("created_at", alphaReadingsContract.getClientCreatedAt());
        values.put("device", alphaReadingsContract.getDevice());
        values.put("product_id", alphaReadingsContract.getProductId());
        values.put("sync", alphaReadingsContract.getSync());
        return values;
    }

    /**
     * All-or-nothing batch insert, like storeZetaReadings. A failed batch is logged and leaves the
     * table unchanged.
     */
    public void storeAlphaReadings(List<AlphaReadingsContract> alphaReadings) {
        final String METHOD_TAG = LOG_TAG + ".storeAlphaReadings()";

        db.beginTransaction();
        try {
            for (AlphaReadingsContract alphaReadingsContract : alphaReadings) {
                ContentValues values = getAlphaReadingsContentValues(alphaReadingsContract);
                db.insertOrThrow("AlphaReadingRecords", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException cse) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + cse.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets sync to 1 for each given alpha row by id, in one transaction. Ids with no matching row
     * are skipped silently.
     */
    public void syncAlphaReadings(List<AlphaReadingsContract> alphaReadings) {
        final String METHOD_TAG = LOG_TAG + ".syncAlphaReadings()";
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("sync", 1);

            for(AlphaReadingsContract alphaReadingsContract : alphaReadings) {
                String where = "id='" + alphaReadingsContract.getAlphaId() + "'";
                db.update("AlphaReadingRecords", values, where, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException cse) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + cse.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The product_id value is read with getInt, so it always arrives as a number, never as null.
     */
    private AlphaReadingsContract getAlphaReadingsFromCursor(Cursor cursor) {
        AlphaReadingsContract readingsContract = new AlphaReadingsContract();

        int id= cursor.getInt(cursor.getColumnIndex("id"));
        readingsContract.setAlphaId(id);

        String pid= cursor.getString(cursor.getColumnIndex("pid"));
        readingsContract.setPid(pid);

        String value= cursor.getString(cursor.getColumnIndex("value"));
        readingsContract.setValue(value);

        String createdAt= cursor.getString(cursor.getColumnIndex("created_at"));
        readingsContract.setClientCreatedAt(createdAt);

        int device= cursor.getInt(cursor.getColumnIndex("device"));
        readingsContract.setDevice(device);

        Integer productId= cursor.getInt(cursor.getColumnIndex("product_id"));
        readingsContract.setProductId(productId);

        int isSynced= cursor.getInt(cursor.getColumnIndex("sync"));
        readingsContract.setSync(isSynced);

        return readingsContract;
    }

    /**
     * Unlike the primary and zeta readers, this returns rows in descending id order, so the
     * highest id comes first. The date bounds are inclusive and compared as text.
     */
    public List<AlphaReadingsContract> readUnsyncedAlphaReadingsOfTrip(String start, String end) {
        final String METHOD_TAG = LOG_TAG + ".readUnsyncedAlphaReadingsOfTrip()";
        Cursor cursor = null;
        List<AlphaReadingsContract> readingsContracts = new ArrayList<>();

        // Dates are bound as arguments instead of being concatenated into the SQL
        String where = "sync='0'"
                + " AND " + "created_at"
                + " BETWEEN ?"
                + " AND ?";
        String[] whereArgs = { String.valueOf(start), String.valueOf(end) };

        try {
            cursor = db.query("AlphaReadingRecords",
                    ALPHA_READINGS_TABLE_COLUMNS,
                    where,
                    whereArgs,
                    null,
                    null,
                    "id DESC",
                    null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    AlphaReadingsContract alphaReadingsContract = getAlphaReadingsFromCursor(cursor);
                    readingsContracts.add(alphaReadingsContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingsContracts;
    }

    /**
     * Same as readUnsyncedAlphaReadingsOfTrip without the date range: every unsynced alpha row,
     * highest id first.
     */
    public List<AlphaReadingsContract> readUnsyncedAlphaReadings() {
        final String METHOD_TAG = LOG_TAG + ".readUnsyncedAlphaReadings()";
        Cursor cursor = null;
        List<AlphaReadingsContract> readingsContracts = new ArrayList<>();

        String where = "sync='0'";

        try {
            cursor = db.query("AlphaReadingRecords",
                    ALPHA_READINGS_TABLE_COLUMNS,
                    where,
                    null,
                    null,
                    null,
                    "id DESC",
                    null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    AlphaReadingsContract alphaReadingsContract = getAlphaReadingsFromCursor(cursor);
                    readingsContracts.add(alphaReadingsContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingsContracts;
    }

    private List<Integer> readSyncedAlphaReadings() {
        final String METHOD_TAG = LOG_TAG + ".readSyncedAlphaReadings()";
        Cursor cursor = null;

        List<Integer> readingIds = new ArrayList<>();

        String[] columns = { "id" };

        try {
            cursor = db.query("AlphaReadingRecords",
                    columns,
                    "sync='1'",
                    null, null, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    // Every id is kept here, including zero or negative ones. The primary and zeta
                    // readers filter those out.
                    readingIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readingIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readingIds;
    }

    /**
     * Two-phase, all-or-nothing deletion of synced alpha rows. A constraint failure rolls back the
     * whole batch.
     */
    public void deleteSyncedAlphaReadings() {
        final String METHOD_TAG = LOG_TAG + ".deleteSyncedAlphaReadings()";
        List<Integer> alphaIds = readSyncedAlphaReadings();

        if(!alphaIds.isEmpty()) {
            db.beginTransaction();
            try {
                for (Integer id : alphaIds) {
                    String where = "id='" + id + "'";
                    db.delete("AlphaReadingRecords", where, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqce) {
                Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    private ContentValues getBetaReadingsContentValues(BetaReadingsContract betaReadingsContract) {
        ContentValues values = new ContentValues();

        values.put("pid", betaReadingsContract.getPid());
        values.put("value", betaReadingsContract.getValue());
        values.put("created_at", betaReadingsContract.getClientCreatedAt());
        values.put("device", betaReadingsContract.getDevice());
        values.put("product_id", betaReadingsContract.getProductId());
        values.put("sync", betaReadingsContract.getSync());

        return values;
    }

    /**
     * All-or-nothing batch insert into BetaReadingRecords. An error is logged, and the method
     * returns normally.
     */
    public void storeBetaReadings(List<BetaReadingsContract> betaReadings) {
        final String METHOD_TAG = LOG_TAG + ".storeBetaReadings()";

        db.beginTransaction();
        try {
            for (BetaReadingsContract betaReadingsContract : betaReadings) {
                ContentValues values = getBetaReadingsContentValues(betaReadingsContract);
                db.insertOrThrow("BetaReadingRecords", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException cse) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + cse.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks the given beta rows as synced by id, in one transaction. A failure rolls back every
     * update from this call.
     */
    public void syncBetaReadings(List<BetaReadingsContract> betaReadings) {
        final String METHOD_TAG = LOG_TAG + ".syncBetaReadings()";
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("sync", 1);

            for(BetaReadingsContract betaReadingsContract : betaReadings) {
                String where = "id='" + betaReadingsContract.getBetaId() + "'";
                db.update("BetaReadingRecords", values, where, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException cse) {
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + cse.getMessage());
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cursor must contain every column read here, including sync. Missing columns make
     * getColumnIndex return -1, and the read fails.
     */
    private BetaReadingsContract getBetaReadingsFromCursor(Cursor cursor) {
        BetaReadingsContract betaReadingsContract = new BetaReadingsContract();

        int id= cursor.getInt(cursor.getColumnIndex("id"));
        betaReadingsContract.setBetaId(id);

        String pid= cursor.getString(cursor.getColumnIndex("pid"));
        betaReadingsContract.setPid(pid);

        String value= cursor.getString(cursor.getColumnIndex("value"));
        betaReadingsContract.setValue(value);

        String createdAt= cursor.getString(cursor.getColumnIndex("created_at"));
        betaReadingsContract.setClientCreatedAt(createdAt);

        int device= cursor.getInt(cursor.getColumnIndex("device"));
        betaReadingsContract.setDevice(device);

        Integer productId= cursor.getInt(cursor.getColumnIndex("product_id"));
        betaReadingsContract.setProductId(productId);

        int isSynced= cursor.getInt(cursor.getColumnIndex("sync"));
        betaReadingsContract.setSync(isSynced);

        return betaReadingsContract;
    }

}
