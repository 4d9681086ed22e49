package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;
import java.util.ArrayList;
import java.util.List;

public class DataProvider {

    private static final String LOG_TAG = DataProvider.class.getSimpleName();

    /**
     * The three column lists are identical and name every column the cursor readers look up. The
     * sync flag is 0 for a row not yet sent and 1 for a sent one: store writes whatever the
     * contract carries, the sync methods set 1, the unsynced reads select 0 and the delete methods
     * remove rows with 1.
     */
    private static final String[] IOTA_READINGS_TABLE_COLUMNS = {
            "id", "pid", "value", "created_at",
            "device", "product_id", "sync"
    };

    private static final String[] KAPPA_READINGS_TABLE_COLUMNS = {
            "id", "pid", "value", "created_at",
            "device", "product_id", "sync"
    };

    private static final String[] BETA_READINGS_TABLE_COLUMNS = {
            "id", "pid", "value", "created_at",
            "device", "product_id", "sync"
    };

    private final SQLiteDatabase db;

    /**
     * Returns unsynced Beta rows whose created_at falls inside one trip, highest id first. The
     * list is empty if nothing matches or if the query fails.
     */
    public List<BetaReadingsContract> readUnsyncedBetaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedBetaReadingsOfTrip()";

        Cursor cursor = null;
        List<BetaReadingsContract> betaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        // BETWEEN includes both ends. If created_at holds text, the comparison is by string order,
        // so the bounds must use the same format as the stored values for the range to follow time
        // order. A null bound is passed by String.valueOf as the text "null", not as SQL NULL.
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};

        try {
            cursor = db.query("BetaReadingRecords", BETA_READINGS_TABLE_COLUMNS,
                    whereClause, whereArgs, null, null, "id DESC", null);

            // moveToFirst returns false on an empty result, so the do-while never reads from a
            // cursor with no rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    betaReadingsContracts.add(getBetaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            // Clearing on failure means the caller never gets a partial list, but an empty list
            // then means either no rows or a failed query.
            betaReadingsContracts.clear();
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return betaReadingsContracts;
    }

    /*BETA READINGS AREA*/
    public List<BetaReadingsContract> readUnsyncedBetaReadings() {

        String tag = LOG_TAG + ".readUnsyncedBetaReadings()";

        Cursor cursor = null;
        List<BetaReadingsContract> betaReadingsContracts = new ArrayList<>();

        // Same as the trip query without the created_at range: every unsynced row, highest id
        // first.
        String whereClause = "sync='0'";

        try {
            cursor = db.query("BetaReadingRecords", BETA_READINGS_TABLE_COLUMNS,
                    whereClause, null, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    betaReadingsContracts.add(getBetaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            betaReadingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return betaReadingsContracts;
    }

    /**
     * Only ids are needed for deletion, so no other column is fetched and no order is requested.
     */
    private List<Integer> readSyncedBetaReadings() {

        String tag = LOG_TAG + ".readSyncedBetaReadings()";

        Cursor cursor = null;
        List<Integer> betaReadingsIds = new ArrayList<>();

        String whereClause = "sync='1'";

        String[] columns = {"id"};

        try {
            cursor = db.query("BetaReadingRecords", columns,
                    whereClause, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    betaReadingsIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            betaReadingsIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return betaReadingsIds;
    }

    /**
     * Deletes every Beta row already marked as synced.
     */
    public void deleteSyncedBetaReadings() {

        String tag = LOG_TAG + ".deleteSyncedBetaReadings()";

        // The ids are collected and their cursor is closed before any delete starts, so no cursor
        // is open over rows being removed. If that read fails, the list is empty and nothing is
        // deleted.
        List<Integer> betaIds = readSyncedBetaReadings();
        if (!betaIds.isEmpty()) {
            // One transaction around all deletes: either every listed row goes or none does.
            db.beginTransaction();
            try {
                String whereClause;
                for (Integer id : betaIds) {
                    whereClause = "id='" + id + "'";
                    db.delete("BetaReadingRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /*IOTA AREA*/
    private ContentValues getIotaReadingsContentValues(IotaReadingsContract iotaReadingsContract) {

        // id is not put, so inserts leave it to the database. sync is copied from the contract, so
        // the caller chooses the starting flag.
        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", iotaReadingsContract.getPid());
        contentValues.put("value", iotaReadingsContract.getValue());
        contentValues.put("created_at", iotaReadingsContract.getClientCreatedAt());
        contentValues.put("device", iotaReadingsContract.getDevice());
        contentValues.put("product_id", iotaReadingsContract.getProductId());
        contentValues.put("sync", iotaReadingsContract.getSync());

        return contentValues;
    }

    /**
     * Inserts the whole list as one batch. An empty list commits an empty transaction.
     */
    public void storeIotaReadings(List<IotaReadingsContract> iotaReadingsContracts) {

        String tag = LOG_TAG + ".storeIotaReadings()";

        db.beginTransaction();
        try {
            for (IotaReadingsContract iotaReadingsContract : iotaReadingsContracts) {
                db.insertOrThrow("IotaReadingRecords", null,
                        getIotaReadingsContentValues(iotaReadingsContract));
            }
            // Reached only when every insert succeeded. The first failing insertOrThrow skips
            // this, so endTransaction rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Marks each listed reading as synced inside one transaction, so either all flags change or
     * none do.
     */
    public void syncIotaReadings(List<IotaReadingsContract> iotaReadingsContracts) {

        String tag = LOG_TAG + ".syncIotaReadings()";

        db.beginTransaction();

        try {
            // One ContentValues serves every row because the only change is sync = 1.
            ContentValues contentValues = new ContentValues();
            contentValues.put("sync", 1);

            String whereClause;
            for (IotaReadingsContract iotaReadingsContract : iotaReadingsContracts) {
                // An id that matches no row updates nothing and raises no error.
                whereClause = "id='" + iotaReadingsContract.getIotaId() + "'";
                db.update("IotaReadingRecords", contentValues, whereClause, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Columns are looked up by name, so every name read here must be in the query's projection.
     * IOTA_READINGS_TABLE_COLUMNS holds all seven.
     */
    private IotaReadingsContract getIotaReadingsFromCursor(Cursor cursor) {

        IotaReadingsContract iotaReadingsContract = new IotaReadingsContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        iotaReadingsContract.setIotaId(id);

        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        iotaReadingsContract.setPid(pid);

        String value = cursor.getString(cursor.getColumnIndex("value"));
        iotaReadingsContract.setValue(value);

        String clientCreatedAt = cursor.getString(cursor.getColumnIndex("created_at"));
        iotaReadingsContract.setClientCreatedAt(clientCreatedAt);

        int device = cursor.getInt(cursor.getColumnIndex("device"));
        iotaReadingsContract.setDevice(device);

        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        iotaReadingsContract.setProductId(productId);

        int sync = cursor.getInt(cursor.getColumnIndex("sync"));
        iotaReadingsContract.setSync(sync);

        return iotaReadingsContract;
    }

    /**
     * Iota counterpart of the Beta trip query, with the same inclusive range and the same
     * all-or-nothing result.
     */
    public List<IotaReadingsContract> readUnsyncedIotaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedIotaReadingsOfTrip()";

        Cursor cursor = null;
        List<IotaReadingsContract> iotaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};
        try {
            cursor = db.query("IotaReadingRecords", IOTA_READINGS_TABLE_COLUMNS,
                    whereClause, whereArgs, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    iotaReadingsContracts.add(getIotaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            iotaReadingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iotaReadingsContracts;
    }

    public List<IotaReadingsContract> readUnsyncedIotaReadings() {

        String tag = LOG_TAG + ".readUnsyncedIotaReadings()";

        Cursor cursor = null;
        List<IotaReadingsContract> iotaReadingsContracts = new ArrayList<>();

        String whereClause = "sync='0'";
        try {
            cursor = db.query("IotaReadingRecords", IOTA_READINGS_TABLE_COLUMNS,
                    whereClause, null, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    iotaReadingsContracts.add(getIotaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            iotaReadingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iotaReadingsContracts;
    }

    private List<Integer> readSyncedIotaReadings() {

        String tag = LOG_TAG + ".readSyncedIotaReadings()";

        Cursor cursor = null;
        List<Integer> iotaReadingsIds = new ArrayList<>();

        String whereClause = "sync='1'";

        String[] columns = {"id"};
        try {
            cursor = db.query("IotaReadingRecords", columns,
                    whereClause, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    iotaReadingsIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            iotaReadingsIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return iotaReadingsIds;
    }

    /**
     * Iota counterpart of deleteSyncedBetaReadings, with the same read-then-delete order and
     * rollback rules.
     */
    public void deleteSyncedIotaReadings() {

        String tag = LOG_TAG + ".deleteSyncedIotaReadings()";

        List<Integer> iotaIds = readSyncedIotaReadings();
        if (!iotaIds.isEmpty()) {
            db.beginTransaction();
            try {
                String whereClause;
                for (Integer id : iotaIds) {
                    whereClause = "id='" + id + "'";
                    db.delete("IotaReadingRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /*KAPPA AREA*/
    private ContentValues getKappaReadingsContentValues(KappaReadingsContract kappaReadingsContract) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("pid", kappaReadingsContract.getPid());
        contentValues.put("value", kappaReadingsContract.getValue());
        contentValues.put("created_at", kappaReadingsContract.getClientCreatedAt());
        contentValues.put("device", kappaReadingsContract.getDevice());
        contentValues.put("product_id", kappaReadingsContract.getProductId());
        contentValues.put("sync", kappaReadingsContract.getSync());

        return contentValues;
    }

    /**
     * Kappa counterpart of storeIotaReadings. A failing insert rolls back the whole list.
     */
    public void storeKappaReadings(List<KappaReadingsContract> kappaReadingsContracts) {

        String tag = LOG_TAG + ".storeKappaReadings()";

        db.beginTransaction();
        try {
            for (KappaReadingsContract kappaReadingsContract : kappaReadingsContracts) {
                db.insertOrThrow("KappaReadingRecords", null,
                        getKappaReadingsContentValues(kappaReadingsContract));
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Kappa counterpart of syncIotaReadings. Ids come from getKappaId.
     */
    public void syncKappaReadings(List<KappaReadingsContract> kappaReadingsContracts) {

        String tag = LOG_TAG + ".syncKappaReadings()";

        db.beginTransaction();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("sync", 1);

            String whereClause;
            for (KappaReadingsContract kappaReadingsContract : kappaReadingsContracts) {
                whereClause = "id='" + kappaReadingsContract.getKappaId() + "'";
                db.update("KappaReadingRecords", contentValues, whereClause, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads the same seven columns as the Iota reader, so KAPPA_READINGS_TABLE_COLUMNS must keep
     * all of them.
     */
    private KappaReadingsContract getKappaReadingsFromCursor(Cursor cursor) {

        KappaReadingsContract kappaReadingsContract = new KappaReadingsContract();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        kappaReadingsContract.setKappaId(id);

        String pid = cursor.getString(cursor.getColumnIndex("pid"));
        kappaReadingsContract.setPid(pid);

        String value = cursor.getString(cursor.getColumnIndex("value"));
        kappaReadingsContract.setValue(value);

        String clientCreatedAt = cursor.getString(cursor.getColumnIndex("created_at"));
        kappaReadingsContract.setClientCreatedAt(clientCreatedAt);

        int device = cursor.getInt(cursor.getColumnIndex("device"));
        kappaReadingsContract.setDevice(device);

        int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        kappaReadingsContract.setProductId(productId);

        int sync = cursor.getInt(cursor.getColumnIndex("sync"));
        kappaReadingsContract.setSync(sync);

        return kappaReadingsContract;
    }

    /**
     * Kappa counterpart of the trip query. Both bounds are inclusive, and a failed query yields an
     * empty list.
     */
    public List<KappaReadingsContract> readUnsyncedKappaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedKappaReadingsOfTrip()";

        Cursor cursor = null;
        List<KappaReadingsContract> kappaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};
        try {
            cursor = db.query("KappaReadingRecords", KAPPA_READINGS_TABLE_COLUMNS,
                    whereClause, whereArgs, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    kappaReadingsContracts.add(getKappaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            kappaReadingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return kappaReadingsContracts;
    }

    public List<KappaReadingsContract> readUnsyncedKappaReadings() {

        String tag = LOG_TAG + ".readUnsyncedKappaReadings()";

        Cursor cursor = null;
        List<KappaReadingsContract> kappaReadingsContracts = new ArrayList<>();

        String whereClause = "sync='0'";
        try {
            cursor = db.query("KappaReadingRecords", KAPPA_READINGS_TABLE_COLUMNS,
                    whereClause, null, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    kappaReadingsContracts.add(getKappaReadingsFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            kappaReadingsContracts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return kappaReadingsContracts;
    }

    private List<Integer> readSyncedKappaReadings() {

        String tag = LOG_TAG + ".readSyncedKappaReadings()";

        Cursor cursor = null;
        List<Integer> kappaReadingsIds = new ArrayList<>();

        String whereClause = "sync='1'";

        String[] columns = {"id"};
        try {
            cursor = db.query("KappaReadingRecords", columns,
                    whereClause, null, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    kappaReadingsIds.add(cursor.getInt(cursor.getColumnIndex("id")));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(tag, "SQLException: " + sqe.getMessage());
            kappaReadingsIds.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return kappaReadingsIds;
    }

    /**
     * Kappa counterpart of the synced-row delete. Ids are read and their cursor closed before the
     * deletes begin.
     */
    public void deleteSyncedKappaReadings() {

        String tag = LOG_TAG + ".deleteSyncedKappaReadings()";

        List<Integer> kappaIds = readSyncedKappaReadings();
        if (!kappaIds.isEmpty()) {
            db.beginTransaction();
            try {
                String whereClause;
                for (Integer id : kappaIds) {
                    whereClause = "id='" + id + "'";
                    db.delete("KappaReadingRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                Log.e(tag, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }
}
