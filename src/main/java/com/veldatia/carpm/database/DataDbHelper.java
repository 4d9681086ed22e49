/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper. A fresh
 * install runs the statement list DataProvider.DATABASE_CREATE. An existing file with a lower
 * DataProvider.DATABASE_VERSION goes through onUpgrade, which applies version steps in order.
 * Below version 9 every listed table is dropped, the schema is rebuilt and the session is wiped.
 * Below version 10 two reading tables are rebuilt under new layouts by rename, create, copy and
 * drop, and four more reading tables are added. SQLiteOpenHelper runs onCreate and onUpgrade
 * inside a transaction, so a failing statement rolls the whole step back and leaves the stored
 * version unchanged.
 */
package com.veldatia.carpm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.veldatia.carpm.helper.SessionManager;

/**
 * The name and version this helper passes to SQLiteOpenHelper decide whether onCreate, onUpgrade
 * or neither runs when the database is first opened.
 */
class DataDbHelper extends SQLiteOpenHelper {
    /**
     * Kept only so onUpgrade can build a SessionManager during the version-9 reset.
     */
    private final Context mContext;
    private final static String LOG_TAG = DataDbHelper.class.getSimpleName();

    /**
     * Raising DataProvider.DATABASE_VERSION is what sends an existing install to onUpgrade; the
     * database itself opens lazily, on the first getReadableDatabase or getWritableDatabase call.
     */
    DataDbHelper(Context context) {
        super(context, DataProvider.DATABASE_NAME, null, DataProvider.DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs only when no database file exists yet, and onUpgrade is then skipped, so a fresh
     * install gets only the tables that DATABASE_CREATE makes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create Database
        executeSQL(db, DataProvider.DATABASE_CREATE);
    }

    /**
     * The steps are separate ifs, not else-ifs: oldVersion 8 runs both blocks, oldVersion 9 runs
     * only the second, and 10 or higher runs neither. newVersion is not read, so each new version
     * needs its own if added after the last one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop pass even when that install lacks the table; the rows in these
        // tables are lost, not migrated, before DATABASE_CREATE rebuilds the schema.
        if (oldVersion < 9) {
            db.execSQL("DROP TABLE IF EXISTS GarageRecords");
            db.execSQL("DROP TABLE IF EXISTS ReadingRecords");
            db.execSQL("DROP TABLE IF EXISTS FaultsRecords");
            db.execSQL("DROP TABLE IF EXISTS TripRecords");
            db.execSQL("DROP TABLE IF EXISTS LocationsRecords");
            db.execSQL("DROP TABLE IF EXISTS AddressRecords");
            db.execSQL("DROP TABLE IF EXISTS BehaviourRecords");
            db.execSQL("DROP TABLE IF EXISTS PredictionsRecords");
            db.execSQL("DROP TABLE IF EXISTS BestMileageRecords");
            db.execSQL("DROP TABLE IF EXISTS RecommendationRecords");
            db.execSQL("DROP TABLE IF EXISTS NotificationRecords");
            db.execSQL("DROP TABLE IF EXISTS LeaderboardRecords");
            db.execSQL("DROP TABLE IF EXISTS ObdDeviceRecords");
            executeSQL(db, DataProvider.DATABASE_CREATE);

            // The local data was just discarded, so the session is reset through wipeUser as well.
            SessionManager sessionManager = new SessionManager(mContext);
            sessionManager.wipeUser();
        }

        // Also reached straight after the block above, so PrimaryReadingRecords and
        // SecondaryReadingRecords must exist here and no table may be named tmp or temp; otherwise
        // alter table fails and the transaction rolls back.
        if (oldVersion < 10) {
            //rename old primary table and create new
            String renamePrimaryReadingTableQuery = "alter table PrimaryReadingRecords rename to tmp";
            // The new primary layout has a monitor_status_since_dtc_cleared column that the copy
            // below does not list, so copied rows hold null there.
            String createPrimaryReadingTableQuery = "create table PrimaryReadingRecords ( id integer primary key autoincrement, "
                    + "client_created_at varchar, "
                    + "speed integer, "
                    + "rpm integer, "
                    + "maf float, "
                    + "engine_load float, "
                    + "throttle_pos float, "
                    + "fuel_rail_gauge_pressure integer, "
                    + "intake_manifold_pressure integer, "
                    + "control_module_voltage float, "
                    + "timing_advanced float, "
                    + "distance_traveled_after_codes_cleared integer, "
                    + "distance_traveled_mil_on integer, "
                    + "long_term_bank_1 float, "
                    + "long_term_bank_2 float, "
                    + "short_term_bank_1 float, "
                    + "short_term_bank_2 float, "
                    + "air_fuel_ratio float, "
                    + "engine_coolant_temp float, "
                    + "air_intake_temp float, "
                    + "monitor_status_since_dtc_cleared varchar, "
                    + "obd_protocol varchar, "
                    + "obd_protocol_number varchar, "
                    + "battery_voltage varchar, "
                    + "fuel_consumption float, "
                    + "fuel_economy float, "
                    + "avg_fuel_economy float, "
                    + "engine_runtime varchar, "
                    + "device integer, "
                    + "product_id integer, "
                    + "is_synced integer );";
            // Copies by explicit column names rather than select *, so the old and new column
            // orders need not match; copying id keeps existing row ids, and autoincrement
            // continues above the largest copied id.
            String insertPrimaryReadingTableQuery = "insert into PrimaryReadingRecords ("
                    + "id, "
                    + "client_created_at, "
                    + "speed, "
                    + "rpm, "
                    + "maf, "
                    + "engine_load, "
                    + "throttle_pos, "
                    + "fuel_rail_gauge_pressure, "
                    + "intake_manifold_pressure, "
                    + "control_module_voltage, "
                    + "timing_advanced, "
                    + "distance_traveled_after_codes_cleared, "
                    + "distance_traveled_mil_on, "
                    + "long_term_bank_1, "
                    + "long_term_bank_2, "
                    + "short_term_bank_1, "
                    + "short_term_bank_2, "
                    + "air_fuel_ratio, "
                    + "engine_coolant_temp, "
                    + "air_intake_temp, "
                    + "obd_protocol, "
                    + "obd_protocol_number, "
                    + "battery_voltage, "
                    + "fuel_consumption, "
                    + "fuel_economy, "
                    + "avg_fuel_economy, "
                    + "engine_runtime, "
                    + "device, "
                    + "product_id, "
                    + "is_synced) select "
                    + "id, "
                    + "client_created_at, "
                    + "speed, "
                    + "rpm, "
                    + "maf, "
                    + "engine_load, "
                    + "throttle_pos, "
                    + "fuel_rail_gauge_pressure, "
                    + "intake_manifold_pressure, "
                    + "control_module_voltage, "
                    + "timing_advanced, "
                    + "distance_traveled_after_codes_cleared, "
                    + "distance_traveled_mil_on, "
                    + "long_term_bank_1, "
                    + "long_term_bank_2, "
                    + "short_term_bank_1, "
                    + "short_term_bank_2, "
                    + "air_fuel_ratio, "
                    + "engine_coolant_temp, "
                    + "air_intake_temp, "
                    + "obd_protocol, "
                    + "obd_protocol_number, "
                    + "battery_voltage, "
                    + "fuel_consumption, "
                    + "fuel_economy, "
                    + "avg_fuel_economy, "
                    + "engine_runtime, "
                    + "device, "
                    + "product_id, "
                    + "is_synced"
                    + " from tmp";
            String dropTmpTableQuery = "drop table " + "tmp";

            // Order matters: the rename frees the name PrimaryReadingRecords for the create, the
            // copy reads from tmp, and tmp is dropped only after its rows are in the new table.
            db.execSQL(renamePrimaryReadingTableQuery);
            db.execSQL(createPrimaryReadingTableQuery);
            db.execSQL(insertPrimaryReadingTableQuery);
            db.execSQL(dropTmpTableQuery);

            // rename old secondary table and create new zeta table
            String renameSecondaryTableQuery = "alter table SecondaryReadingRecords rename to temp";
            // Rows of SecondaryReadingRecords move into this table, and after the drop below no
            // table of that old name remains.
            String createZetaTableQuery = "create table ZetaReadingRecords ( id integer primary key autoincrement, "
                    + "pid varchar, "
                    + "value varchar, "
                    + "created_at varchar, "
                    + "device integer, "
                    + "product_id varchar, "
                    + "is_synced integer );";
            String insertZetaTableQuery = "insert into ZetaReadingRecords ("
                    + "id, "
                    + "pid, "
                    + "value, "
                    + "created_at, "
                    + "device, "
                    + "product_id, "
                    + "is_synced) select "
                    + "id, "
                    + "pid, "
                    + "value, "
                    + "created_at, "
                    + "device, "
                    + "product_id, "
                    + "is_synced"
                    + " from temp";
            String dropSecondaryTableQuery = "drop table " + "temp";

            // Same rename, create, copy and drop sequence as for the primary table, using the
            // table name temp.
            db.execSQL(renameSecondaryTableQuery);
            db.execSQL(createZetaTableQuery);
            db.execSQL(insertZetaTableQuery);
            db.execSQL(dropSecondaryTableQuery);

            // create four new reading tables
            String createAlphaReadingTableQuery = "create table AlphaReadingRecords ( id integer primary key autoincrement, "
                    + "pid varchar, "
                    + "value varchar, "
                    + "created_at varchar, "
                    + "device integer, "
                    + "product_id varchar, "
                    + "sync integer );";
            // The four added tables share one column layout, with a sync column where the two
            // copied tables use is_synced.
            String createBetaReadingTableQuery = "create table BetaReadingRecords ( id integer primary key autoincrement, "
                    + "pid varchar, "
                    + "value varchar, "
                    + "created_at varchar, "
                    + "device integer, "
                    + "product_id varchar, "
                    + "sync integer );";
            String createIotaReadingTableQuery = "create table IotaReadingRecords ( id integer primary key autoincrement, "
                    + "pid varchar, "
                    + "value varchar, "
                    + "created_at varchar, "
                    + "device integer, "
                    + "product_id varchar, "
                    + "sync integer );";
            String createKappaReadingTableQuery = "create table KappaReadingRecords ( id integer primary key autoincrement,  "
                    + "pid varchar, "
                    + "value varchar, "
                    + "created_at varchar, "
                    + "device integer, "
                    + "product_id varchar, "
                    + "sync integer );";

            // Plain create table raises an error if a table of that name already exists, which
            // would roll back this whole upgrade.
            db.execSQL(createAlphaReadingTableQuery);
            db.execSQL(createBetaReadingTableQuery);
            db.execSQL(createIotaReadingTableQuery);
            db.execSQL(createKappaReadingTableQuery);
        }
    }

    /**
     * Runs each statement of the array in order and logs it at debug level first, so when execSQL
     * throws, the log shows the statement that was attempted last.
     */
    private void executeSQL(SQLiteDatabase db, String[] sqlQueryArray) {
        String tag = LOG_TAG + ".executeSQL()";
        for (String sql : sqlQueryArray) {
            Log.d(tag, sql);
            db.execSQL(sql);        // Create Tables
        }
    }

}
