/*
 * Keeps one writable SQLite handle, opened by a lazily built singleton, and offers typed reads and
 * writes on the twenty tables defined in DATABASE_CREATE. Writes map a contract object to
 * ContentValues in a get...ContentValues helper. Reads map each cursor row back in a ...FromCursor
 * helper that finds columns by name, so the helper and the query projection must list the same
 * columns. Most methods log an SQLException and return an empty list, null, 0 or false instead of
 * throwing. Recorded rows are stored, read while their sync flag is '0', marked 1, and deleted
 * once flagged '1'.
 */
package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.google.maps.model.LatLng;
import com.veldatia.carpm.apiCalls.garage.CarCompanies;
import com.veldatia.carpm.apiCalls.garage.CarModel;
import com.veldatia.carpm.dataContracts.AddressContract;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;
import com.veldatia.carpm.dataContracts.BehaviourContract;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;
import com.veldatia.carpm.dataContracts.BtrContract;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;
import com.veldatia.carpm.dataContracts.LeaderboardContract;
import com.veldatia.carpm.dataContracts.LocationContract;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.dataContracts.PredictionContract;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;
import com.veldatia.carpm.dataContracts.RecoContract;
import com.veldatia.carpm.dataContracts.TripContract;
import com.veldatia.carpm.dataContracts.ZetaReadingsContract;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DataProvider {

    /**
     * Table and column name constants. Most methods below spell the same names as string literals
     * rather than using these constants, so renaming a column here must be repeated in every
     * literal that mentions it, or queries and DDL will disagree.
     */
    private static final String ADDRESS_ID = "id";
    private static final String ADDRESS_NAME = "name";
    private static final String ADDRESS_START_OR_END = "start_or_end";
    private static final String ADDRESS_TABLE = "AddressRecords";
    private static final String ADDRESS_TRIP_ID = "trip_id";
    /**
     * The reading-table constants have no access modifier, so other classes in this package can
     * use them. The constants for the other tables are private to this class.
     */
    static final String ALPHA_CREATED_AT = "created_at";
    static final String ALPHA_DEVICE = "device";
    static final String ALPHA_ID = "id";
    static final String ALPHA_PID = "pid";
    static final String ALPHA_PRODUCT_ID = "product_id";
    static final String ALPHA_READINGS_TABLE = "AlphaReadingRecords";
    /**
     * The alpha, beta, iota and kappa tables name their synced flag sync, while the zeta, primary
     * reading, fault, trip and location tables call it is_synced. Each query has to use the name
     * that belongs to its table.
     */
    static final String ALPHA_SYNC = "sync";
    static final String ALPHA_VALUE = "value";
    private static final String BEHAVIOUR_ID = "id";
    private static final String BEHAVIOUR_MILEAGE = "normalized_mileage";
    private static final String BEHAVIOUR_RPM = "rpm";
    private static final String BEHAVIOUR_SPEED = "speed";
    private static final String BEHAVIOUR_TABLE = "BehaviourRecords";
    private static final String BEHAVIOUR_THROTTLE = "throttle";
    static final String BETA_CREATED_AT = "created_at";
    static final String BETA_DEVICE = "device";
    static final String BETA_ID = "id";
    static final String BETA_PID = "pid";
    static final String BETA_PRODUCT_ID = "product_id";
    static final String BETA_READINGS_TABLE = "BetaReadingRecords";
    static final String BETA_SYNC = "sync";
    static final String BETA_VALUE = "value";
    private static final String BTR_ACCN = "accn";
    private static final String BTR_AVG_LOAD = "avg_load";
    private static final String BTR_AVG_RPM = "avg_rpm";
    private static final String BTR_AVG_SPEED = "avg_speed";
    private static final String BTR_AVG_THROTTLE = "avg_throttle";
    private static final String BTR_DCCN = "dccn";
    private static final String BTR_ED = "displacement";
    private static final String BTR_FUEL_TYPE = "fuel_type";
    private static final String BTR_ID = "id";
    private static final String BTR_IDLING = "idling";
    private static final String BTR_MAX_MILEAGE = "max_mileage";
    private static final String BTR_MAX_RPM = "max_rpm";
    private static final String BTR_MODEL_ID = "model_id";
    private static final String BTR_TABLE = "BestMileageRecords";
    private static final String CAR_COMPANY_COMPANY_ID = "company_id";
    private static final String CAR_COMPANY_ID = "id";
    private static final String CAR_COMPANY_NAME = "company_name";
    private static final String CAR_COMPANY_TABLE = "CarCompanyRecords";
    private static final String CAR_MODELS_CAR_ID = "car_id";
    private static final String CAR_MODELS_CAR_NAME = "car_name";
    private static final String CAR_MODELS_COMPANY_ID = "car_company_id";
    private static final String CAR_MODELS_FUEL_TYPE = "fuel_type";
    private static final String CAR_MODELS_ID = "id";
    private static final String CAR_MODELS_MODEL_ID = "model_id";
    private static final String CAR_MODELS_NAME = "model_name";
    private static final String CAR_MODELS_TABLE = "CarModelsRecords";
    static final String DATABASE_NAME = "carpmdatabase.db";
    static final int DATABASE_VERSION = 10;
    private static final String FAULT_BACKEND_ID = "backend_id";
    private static final String FAULT_CLASS = "class";
    /**
     * Faults carry two separate resolution flags. client_is_resolved is set locally by
     * resolveClientFaultCodes, and server_is_resolved by resolveServerFaultCode.
     * deleteSyncedFaults removes a fault only when both is_synced and server_is_resolved are 1.
     */
    private static final String FAULT_CLIENT_IS_RESOLVED = "client_is_resolved";
    private static final String FAULT_CODE = "code";
    private static final String FAULT_CREATED_AT = "created_at";
    private static final String FAULT_DEVICE = "device";
    private static final String FAULT_GARAGE_ID = "garage_id";
    private static final String FAULT_ID = "id";
    private static final String FAULT_IS_SYNCED = "is_synced";
    private static final String FAULT_MODEL_ID = "model_id";
    private static final String FAULT_PRODUCT_ID = "product_id";
    private static final String FAULT_RAW_CODE = "raw_code";
    private static final String FAULT_RESOLVED_AT = "resolved_at";
    private static final String FAULT_SERVER_IS_RESOLVED = "server_is_resolved";
    private static final String FAULT_TABLE = "FaultRecords";
    private static final String GARAGE_CAR_AGE_MONTHS = "age_months";
    private static final String GARAGE_CAR_AGE_YEARS = "age_years";
    private static final String GARAGE_CAR_AVATAR = "avatar";
    private static final String GARAGE_CAR_ENGINE_DISP = "engine_displacement";
    private static final String GARAGE_CAR_FUEL = "fuel";
    private static final String GARAGE_CAR_FUEL_TYPE = "fuel_type";
    private static final String GARAGE_CAR_INSURANCE_DATE = "insurance_date";
    private static final String GARAGE_CAR_LAST_SERVICING_DATE = "last_servicing_date";
    private static final String GARAGE_CAR_LICENSE = "license";
    private static final String GARAGE_CAR_MAX_MILEAGE = "max_mileage";
    private static final String GARAGE_CAR_MAX_POWER = "max_power";
    private static final String GARAGE_CAR_MAX_RPM = "max_rpm";
    private static final String GARAGE_CAR_MODEL_ID = "car_model_id";
    private static final String GARAGE_CAR_MODEL_NAME = "car_model_name";
    private static final String GARAGE_CAR_NAME = "car_name";
    private static final String GARAGE_CAR_ODO_READING = "odometer_reading";
    /**
     * After setDefaultCar runs, car_default is 1 on exactly one existing row and 0 on the rest.
     * Readers select the default car by matching the text '1', which the integer affinity of the
     * column turns into 1.
     */
    private static final String GARAGE_DEFAULT = "car_default";
    private static final String GARAGE_DEVICE = "device";
    private static final String GARAGE_ID = "id";
    private static final String GARAGE_PRODUCT_ID = "product_id";
    private static final String GARAGE_TABLE = "GarageRecords";
    /**
     * Declared unique in the DDL. This uniqueness is what makes the CONFLICT_REPLACE inserts in
     * createGarage and updateCarsInGarage replace a stored car instead of adding a second row for
     * the same user car.
     */
    private static final String GARAGE_USER_CAR_MODEL_ID = "user_car_model_id";
    static final String IOTA_CREATED_AT = "created_at";
    static final String IOTA_DEVICE = "device";
    static final String IOTA_ID = "id";
    static final String IOTA_PID = "pid";
    static final String IOTA_PRODUCT_ID = "product_id";
    static final String IOTA_READINGS_TABLE = "IotaReadingRecords";
    static final String IOTA_SYNC = "sync";
    static final String IOTA_VALUE = "value";
    static final String KAPPA_CREATED_AT = "created_at";
    static final String KAPPA_DEVICE = "device";
    static final String KAPPA_ID = "id";
    static final String KAPPA_PID = "pid";
    static final String KAPPA_PRODUCT_ID = "product_id";
    static final String KAPPA_READINGS_TABLE = "KappaReadingRecords";
    static final String KAPPA_SYNC = "sync";
    static final String KAPPA_VALUE = "value";
    private static final String LEADERBOARD_DRIVING_SCORE = "driving_score";
    private static final String LEADERBOARD_ID = "id";
    private static final String LEADERBOARD_RANK = "rank";
    private static final String LEADERBOARD_TABLE = "LeaderboardRecords";
    private static final String LEADERBOARD_USER_ID = "user_id";
    private static final String LEADERBOARD_USER_NAME = "user_name";
    private static final String LOCATION_ALTITUDE = "altitude";
    private static final String LOCATION_CREATED_AT = "created_at";
    private static final String LOCATION_DEVICE = "device";
    private static final String LOCATION_GPS_SPEED = "gps_speed";
    private static final String LOCATION_ID = "id";
    private static final String LOCATION_IS_SYNCED = "is_synced";
    private static final String LOCATION_LATITUDE = "latitude";
    private static final String LOCATION_LONGITUDE = "longitude";
    private static final String LOCATION_PRODUCT_ID = "product_id";
    private static final String LOCATION_TABLE = "LocationRecords";
    private static final String NOTIFICATION_CREATED_AT = "created_at";
    private static final String NOTIFICATION_DESC = "description";
    private static final String NOTIFICATION_GARAGE_ID = "garage_id";
    private static final String NOTIFICATION_ID = "id";
    private static final String NOTIFICATION_MEANING = "meaning";
    private static final String NOTIFICATION_NAME = "name";
    private static final String NOTIFICATION_TABLE = "NotificationRecords";
    private static final String NOTIFICATION_TYPE = "type";
    private static final String OBD_DEVICE_ADDRESS = "address";
    private static final String OBD_DEVICE_CAR = "car";
    private static final String OBD_DEVICE_GARAGE_ID = "garage_id";
    private static final String OBD_DEVICE_ID = "id";
    private static final String OBD_DEVICE_NAME = "name";
    /**
     * Holds 1 on the device treated as primary. setPrimaryObdDevice and updatePrimaryObdDevice
     * together keep a single device flagged.
     */
    private static final String OBD_DEVICE_PRIMARY = "obd_primary";
    private static final String OBD_DEVICE_TABLE = "ObdDeviceRecords";
    private static final String PREDICTION_ACCN_DCCN = "coefficient_accn_dccn";
    private static final String PREDICTION_COEFFICIENT_TABLE = "PredictionCoefficientRecords";
    private static final String PREDICTION_ED = "coefficient_ed";
    private static final String PREDICTION_FUEL_TYPE = "coefficient_fuel_type";
    private static final String PREDICTION_ID = "id";
    private static final String PREDICTION_IDLING = "coefficient_idling";
    private static final String PREDICTION_INTERCEPT = "coefficient_intercept";
    private static final String PREDICTION_LOAD = "coefficient_load";
    private static final String PREDICTION_POWER_MAX = "coefficient_max_power";
    private static final String PREDICTION_RPM = "coefficient_rpm";
    private static final String PREDICTION_RPM_MAX = "coefficient_max_rpm";
    private static final String PREDICTION_SPEED = "coefficient_speed";
    private static final String PREDICTION_THROTTLE = "coefficient_throttle";
    static final String PRIMARY_READINGS_TABLE = "PrimaryReadingRecords";
    static final String READING_AIR_FUEL_RATIO = "air_fuel_ratio";
    static final String READING_AVG_FUEL_ECONOMY = "avg_fuel_economy";
    static final String READING_BATTERY_VOLTAGE = "battery_voltage";
    static final String READING_CLIENT_CREATED_AT = "client_created_at";
    static final String READING_CONTROL_MODULE_VOLTAGE = "control_module_voltage";
    static final String READING_COOLANT_TEMP = "engine_coolant_temp";
    static final String READING_DEVICE = "device";
    static final String READING_DISTANCE_TRAVELED_CODES_CLEARED = "distance_traveled_after_codes_cleared";
    static final String READING_DISTANCE_TRAVELED_MIL_ON = "distance_traveled_mil_on";
    static final String READING_ENGINE_LOAD = "engine_load";
    static final String READING_ENGINE_RUNTIME = "engine_runtime";
    static final String READING_FUEL_CONSUMPTION = "fuel_consumption";
    static final String READING_FUEL_ECONOMY = "fuel_economy";
    static final String READING_FUEL_RAIL_GAUGE_PRESSURE = "fuel_rail_gauge_pressure";
    static final String READING_FUEL_TRIM_LONG_BANK_1 = "long_term_bank_1";
    static final String READING_FUEL_TRIM_LONG_BANK_2 = "long_term_bank_2";
    static final String READING_FUEL_TRIM_SHORT_BANK_1 = "short_term_bank_1";
    static final String READING_FUEL_TRIM_SHORT_BANK_2 = "short_term_bank_2";
    static final String READING_IAT = "air_intake_temp";
    static final String READING_ID = "id";
    static final String READING_IS_SYNCED = "is_synced";
    static final String READING_MAF = "maf";
    static final String READING_MAP = "intake_manifold_pressure";
    static final String READING_MONITOR_STATUS_SINCE_DTC_CLEARED = "monitor_status_since_dtc_cleared";
    static final String READING_OBD_PROTOCOL = "obd_protocol";
    static final String READING_OBD_PROTOCOL_NUMBER = "obd_protocol_number";
    static final String READING_PRODUCT_ID = "product_id";
    static final String READING_RPM = "rpm";
    static final String READING_SPEED = "speed";
    static final String READING_THROTTLE_POSITION = "throttle_pos";
    static final String READING_TIMING_ADVANCED = "timing_advanced";
    private static final String RECO_ID = "id";
    private static final String RECO_PRIORITY = "priority";
    private static final String RECO_TABLE = "RecommendationRecords";
    private static final String RECO_TEXT = "text";
    private static final String RECO_TRIP_ID = "trip_id";
    private static final String TRIP_AVG_SPEED = "speed_avg";
    private static final String TRIP_CAR_MODEL_ID = "model_id";
    private static final String TRIP_DEVICE = "device";
    private static final String TRIP_DISTANCE = "distance";
    private static final String TRIP_DRIVING_SCORE = "driving_score";
    private static final String TRIP_END_DATE = "end_date";
    private static final String TRIP_FUEL_CONSUMED = "fuel_spent";
    /**
     * The constant name and the column name differ. Fuel economy is stored in the column mileage,
     * and fuel consumed in fuel_spent, so queries written by hand must use the column names.
     */
    private static final String TRIP_FUEL_ECONOMY = "mileage";
    private static final String TRIP_GARAGE_ID = "garage_id";
    private static final String TRIP_HARD_ACCELERATION_COUNT = "hard_acceleration_count";
    private static final String TRIP_HARD_BRAKE_COUNT = "hard_brake_count";
    private static final String TRIP_ID = "id";
    private static final String TRIP_IS_SYNCED = "is_synced";
    private static final String TRIP_MAX_ENG_COOLANT_TEMP = "max_eng_coolant_temp";
    private static final String TRIP_MAX_RPM = "rpm_max";
    private static final String TRIP_MAX_SPEED = "speed_max";
    private static final String TRIP_NOT_IDLE_SPEED_TIME = "not_idle_speed_time";
    private static final String TRIP_PRODUCT_ID = "product_id";
    private static final String TRIP_START_DATE = "start_date";
    private static final String TRIP_TABLE = "TripRecords";
    private static final String TRIP_TOTAL_TIME = "total_time";
    private static final String TRIP_USER_CAR_MODEL_ID = "user_car_model_id";
    static final String ZETA_CREATED_AT = "created_at";
    static final String ZETA_DEVICE = "device";
    static final String ZETA_ID = "id";
    static final String ZETA_IS_SYNCED = "is_synced";
    static final String ZETA_PID = "pid";
    static final String ZETA_PRODUCT_ID = "product_id";
    static final String ZETA_READINGS_TABLE = "ZetaReadingRecords";
    static final String ZETA_VALUE = "value";

    /**
     * Prefix for log tags. Each method appends its own name, giving tags such as
     * DataProvider.storeTrip().
     */
    private static final String LOG_TAG = DataProvider.class.getSimpleName();

    /**
     * The one writable handle that every method uses. Transactions begun by one method are open on
     * this same handle, so a method called inside another's transaction joins it.
     */
    private final SQLiteDatabase db;
    private final Context mContext;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataProvider instance = null;

    /**
     * One CREATE TABLE statement per table, twenty in all. The unique constraints here drive the
     * replace behaviour of the inserts below: user_car_model_id in GarageRecords, created_at in
     * LocationRecords, the trip_id and start_or_end pair in AddressRecords, model_id in
     * BestMileageRecords and address in ObdDeviceRecords.
     */
    static final String[] DATABASE_CREATE = {
            //  Car Company records
            "create table CarCompanyRecords ( " +
                    "id integer primary key autoincrement, " +
                    //COMPANY_ID, COMPANY_NAME
                    "company_id integer, "+
                    "company_name varchar " +
                    ");",

            //  Car Models records
            "create table CarModelsRecords ( " +
                    "id integer primary key autoincrement, " +
                    // MODEL_ID, MODEL_NAME
                    "model_id integer, "+
                    "model_name varchar, " +
                    // CAR_ID, CAR_NAME
                    "car_id integer, " +
                    "car_name varchar, "+
                    // FUEL_TYPE
                    "fuel_type integer, "+
                    // CAR_COMPANY_ID
                    "car_company_id integer " +
                    ");",

            // Garage records
            "create table GarageRecords ( " +
                    "id integer primary key autoincrement, " +
                    GARAGE_CAR_NAME + " varchar, " +
                    GARAGE_CAR_MODEL_NAME + " varchar, " +
                    GARAGE_CAR_MODEL_ID + " integer, " +
                    GARAGE_CAR_ENGINE_DISP + " float, " +
                    GARAGE_CAR_MAX_RPM + " integer, " +
                    GARAGE_CAR_MAX_POWER + " double, " +
                    GARAGE_CAR_MAX_MILEAGE + " double, " +
                    GARAGE_CAR_FUEL_TYPE + " integer, " +
                    GARAGE_CAR_FUEL+ " varchar, " +
                    GARAGE_CAR_LICENSE + " varchar, " +
                    GARAGE_CAR_INSURANCE_DATE + " varchar, " +
                    GARAGE_CAR_AGE_YEARS + " integer, " +
                    GARAGE_CAR_AGE_MONTHS + " integer, " +
                    GARAGE_CAR_ODO_READING + " integer, " +
                    GARAGE_CAR_LAST_SERVICING_DATE + " varchar, " +
                    GARAGE_CAR_AVATAR + " varchar, " +
                    GARAGE_DEFAULT + " integer, " +
                    GARAGE_USER_CAR_MODEL_ID + " integer unique, "+
                    GARAGE_DEVICE + " integer, " +
                    GARAGE_PRODUCT_ID + " integer " +
                    ");",

            // Fault Records
            "create table "+FAULT_TABLE+" ( " +
                    "id integer primary key autoincrement, "+
                    FAULT_BACKEND_ID + " integer, "+
                    FAULT_CODE + " varchar, " +
                    FAULT_RAW_CODE + " varchar, "+
                    FAULT_CLASS+ " integer, " +
                    FAULT_CREATED_AT+ " varchar, " +
                    FAULT_GARAGE_ID + " integer, " +
                    FAULT_MODEL_ID + " integer, " +
                    FAULT_CLIENT_IS_RESOLVED + " integer, " +
                    FAULT_SERVER_IS_RESOLVED + " integer, " +
                    FAULT_RESOLVED_AT + " varchar, " +
                    FAULT_DEVICE + " integer, "+
                    FAULT_PRODUCT_ID + " integer, " +
                    FAULT_IS_SYNCED + " integer " +
                    ");",

            // Trip Records
            "create table "+TRIP_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    TRIP_START_DATE+ " integer not null, " +
                    TRIP_END_DATE + " integer, "+
                    TRIP_AVG_SPEED + " float, " +
                    TRIP_FUEL_CONSUMED + " float, "+
                    TRIP_MAX_SPEED + " integer, "+
                    TRIP_MAX_RPM+ " integer, " +
                    TRIP_DISTANCE + " float, "+
                    TRIP_FUEL_ECONOMY + " float, "+
                    TRIP_CAR_MODEL_ID + " integer, "+
                    TRIP_GARAGE_ID + " integer, " +
                    TRIP_USER_CAR_MODEL_ID + " integer, "+
                    TRIP_DRIVING_SCORE + " integer, "+
                    TRIP_TOTAL_TIME + " integer, "+
                    TRIP_NOT_IDLE_SPEED_TIME + " integer, "+
                    TRIP_HARD_ACCELERATION_COUNT + " integer, "+
                    TRIP_HARD_BRAKE_COUNT + " integer, "+
                    TRIP_MAX_ENG_COOLANT_TEMP + " float, " +
                    TRIP_DEVICE + " integer, "+
                    TRIP_IS_SYNCED + " integer, "+
                    TRIP_PRODUCT_ID + " integer " +
                    ");",

            // GPS Location Records
            "create table "+LOCATION_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    LOCATION_CREATED_AT+ " varchar unique, " +
                    LOCATION_LATITUDE + " double, "+
                    LOCATION_LONGITUDE + " double, "+
                    LOCATION_ALTITUDE + " double, "+
                    LOCATION_GPS_SPEED + " float, " +
                    LOCATION_DEVICE + " integer, " +
                    LOCATION_IS_SYNCED + " integer, "+
                    LOCATION_PRODUCT_ID+ " integer " +
                    ");",

            // Addresses for Trips
            "create table "+ADDRESS_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    ADDRESS_NAME+ " varchar, " +
                    ADDRESS_TRIP_ID + " integer, " +
                    ADDRESS_START_OR_END + " integer, "+
                    "unique( "+ADDRESS_TRIP_ID+", "+ADDRESS_START_OR_END+") on conflict replace" +
                    ");",

            "create table "+BEHAVIOUR_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    // Driving parameters of the driving pattern
                    BEHAVIOUR_RPM+ " double, " +
                    BEHAVIOUR_SPEED + " double, " +
                    BEHAVIOUR_THROTTLE + " double, " +
                    // Normalized Mileage (prediction)
                    BEHAVIOUR_MILEAGE+ " double " +
                    ");",

            "create table "+PREDICTION_COEFFICIENT_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    // Driving Behaviour Influencers
                    PREDICTION_LOAD + " double, " +
                    PREDICTION_RPM + " double, " +
                    PREDICTION_SPEED + " double, " +
                    PREDICTION_THROTTLE + " double, " +
                    PREDICTION_ACCN_DCCN + " double, " +
                    PREDICTION_IDLING + " double, " +
                    // Car Influencers
                    PREDICTION_ED+ " double, " +
                    PREDICTION_FUEL_TYPE+ " double, " +
                    PREDICTION_RPM_MAX+ " double, " +
                    PREDICTION_POWER_MAX+ " double, " +
                    PREDICTION_INTERCEPT+ " double " +
                    ");",

            "create table "+BTR_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    BTR_MODEL_ID+ " integer unique, " +
                    // Driving parameters of the single driving pattern
                    BTR_AVG_LOAD+ " double, " +
                    BTR_AVG_RPM + " double, " +
                    BTR_AVG_SPEED + " double, " +
                    BTR_AVG_THROTTLE + " double, " +
                    // Driving parameters of the driving pattern which gave the best mileage
                    BTR_ACCN + " double, " +
                    BTR_DCCN + " double, " +
                    BTR_IDLING + " double, " +
                    // Car parameters of the best car
                    BTR_ED+ " double, " +
                    BTR_FUEL_TYPE+ " integer, " +
                    BTR_MAX_RPM + " double, " +
                    // Maximum mileage
                    BTR_MAX_MILEAGE + " double " +
                    ");",

            "create table "+RECO_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    // The reco message
                    RECO_TEXT+ " varchar, " +
                    RECO_TRIP_ID + " integer, " +
                    // Priority of the reco
                    RECO_PRIORITY + " integer "+
                    ");",

            "create table "+LEADERBOARD_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    // Name of the rival
                    LEADERBOARD_USER_NAME+ " varchar, " +
                    LEADERBOARD_DRIVING_SCORE + " float, " +
                    LEADERBOARD_RANK + " integer, "+
                    LEADERBOARD_USER_ID + " integer " +
                    ");",

            "create table "+NOTIFICATION_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    NOTIFICATION_TYPE+ " integer, " +
                    NOTIFICATION_NAME + " varchar, " +
                    NOTIFICATION_MEANING + " varchar, "+
                    NOTIFICATION_DESC + " varchar, " +
                    NOTIFICATION_CREATED_AT + " varchar, "+
                    NOTIFICATION_GARAGE_ID + " integer " +
                    ");",

            // OBD device credentials
            "create table "+OBD_DEVICE_TABLE+" ( " +
                    "id integer primary key autoincrement, " +
                    OBD_DEVICE_NAME + " varchar, " +
                    OBD_DEVICE_ADDRESS + " varchar unique, " +
                    OBD_DEVICE_CAR + " varchar, " +
                    OBD_DEVICE_GARAGE_ID + " integer, " +
                    OBD_DEVICE_PRIMARY + " integer "+
                    ");",

            // Store readings
            "create table " + PRIMARY_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement, " +
                    READING_CLIENT_CREATED_AT + " varchar, " +
                    READING_SPEED + " integer, " +
                    READING_RPM+ " integer, " +
                    READING_MAF + " float, " +
                    READING_ENGINE_LOAD+ " float, "+
                    READING_THROTTLE_POSITION + " float, " +
                    READING_FUEL_RAIL_GAUGE_PRESSURE + " integer, " +
                    READING_MAP+ " integer, " +
                    READING_CONTROL_MODULE_VOLTAGE+ " float, "+
                    READING_TIMING_ADVANCED + " float, " +
                    READING_DISTANCE_TRAVELED_CODES_CLEARED + " integer, " +
                    READING_DISTANCE_TRAVELED_MIL_ON+ " integer, " +
                    READING_FUEL_TRIM_LONG_BANK_1 + " float, " +
                    READING_FUEL_TRIM_LONG_BANK_2 + " float, " +
                    READING_FUEL_TRIM_SHORT_BANK_1+ " float, " +
                    READING_FUEL_TRIM_SHORT_BANK_2+ " float, "+
                    READING_AIR_FUEL_RATIO + " float, " +
                    READING_COOLANT_TEMP + " float, " +
                    READING_IAT + " float, " +
                    READING_MONITOR_STATUS_SINCE_DTC_CLEARED + " varchar, "+
                    READING_OBD_PROTOCOL + " varchar, " +
                    READING_OBD_PROTOCOL_NUMBER + " varchar, " +
                    READING_BATTERY_VOLTAGE + " varchar, "+
                    READING_FUEL_CONSUMPTION + " float, "+
                    READING_FUEL_ECONOMY + " float, "+
                    READING_AVG_FUEL_ECONOMY + " float, "+
                    READING_ENGINE_RUNTIME + " varchar, " +
                    READING_DEVICE+ " integer, "+
                    READING_PRODUCT_ID+ " integer, " +
                    READING_IS_SYNCED + " integer " +
                    ");",

            // Zeta readings table
            "create table " + ZETA_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement, " +
                    ZETA_PID + " varchar, " +
                    ZETA_VALUE + " varchar, " +
                    ZETA_CREATED_AT + " varchar, " +
                    ZETA_DEVICE + " integer, " +
                    ZETA_PRODUCT_ID + " integer, " +
                    ZETA_IS_SYNCED+ " integer " +
                    ");",

            // Alpha readings table
            "create table " + ALPHA_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement, " +
                    ALPHA_PID+ " varchar, " +
                    ALPHA_VALUE+ " varchar, " +
                    ALPHA_CREATED_AT+ " varchar, " +
                    ALPHA_DEVICE + " integer, " +
                    ALPHA_PRODUCT_ID + " varchar, " +
                    ALPHA_SYNC+ " integer " +
                    ");",

            // Beta readings table
            "create table " + BETA_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement, " +
                    BETA_PID+ " varchar, " +
                    BETA_VALUE + " varchar, " +
                    BETA_CREATED_AT + " varchar, " +
                    BETA_DEVICE + " integer, " +
                    BETA_PRODUCT_ID + " varchar, " +
                    BETA_SYNC+ " integer " +
                    ");",

            // Iota readings table
            "create table " + IOTA_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement, " +
                    IOTA_PID+ " varchar, " +
                    IOTA_VALUE+ " varchar, " +
                    IOTA_CREATED_AT+ " varchar, " +
                    IOTA_DEVICE + " integer, " +
                    IOTA_PRODUCT_ID + " varchar, " +
                    IOTA_SYNC+ " integer " +
                    ");",

            // Kappa readings table
            "create table " + KAPPA_READINGS_TABLE + " ( " +
                    "id integer primary key autoincrement,  " +
                    KAPPA_PID+ " varchar, " +
                    KAPPA_VALUE+ " varchar, " +
                    KAPPA_CREATED_AT+ " varchar, " +
                    KAPPA_DEVICE + " integer, " +
                    KAPPA_PRODUCT_ID + " varchar, " +
                    KAPPA_SYNC+ " integer " +
                    ");"
    };

    /**
     * Projection for the alpha reads. The cursor helpers look columns up by name, so the order
     * here does not matter, but every column the helper reads must be listed.
     */
    private static final String[] ALPHA_READINGS_TABLE_COLUMNS = {ALPHA_ID, ALPHA_PID, ALPHA_VALUE
            , ALPHA_CREATED_AT, ALPHA_DEVICE, ALPHA_PRODUCT_ID, ALPHA_SYNC };

    /**
     * Projection for the beta reads. It must include each column that getBetaReadingsFromCursor
     * reads, sync among them.
     */
    private static final String[] BETA_READINGS_TABLE_COLUMNS = {BETA_ID, BETA_PID, BETA_VALUE
            , BETA_CREATED_AT, BETA_DEVICE, BETA_PRODUCT_ID, BETA_SYNC };

    /**
     * Projection for the iota reads, shared by the trip-window read and the read of all unsynced
     * rows.
     */
    private static final String[] IOTA_READINGS_TABLE_COLUMNS = {IOTA_ID, IOTA_PID, IOTA_VALUE
            , IOTA_CREATED_AT, IOTA_DEVICE, IOTA_PRODUCT_ID, IOTA_SYNC };

    /**
     * Projection for the kappa reads, shared by both of its unsynced reads.
     */
    private static final String[] KAPPA_READINGS_TABLE_COLUMNS = {KAPPA_ID, KAPPA_PID, KAPPA_VALUE
            , KAPPA_CREATED_AT, KAPPA_DEVICE, KAPPA_PRODUCT_ID, KAPPA_SYNC };

    /**
     * Builds the helper and asks it for the writable database at once, so the first getInstance
     * call does this work on the calling thread, and any exception it throws reaches the caller of
     * getInstance.
     */
    private DataProvider(Context context) {
        mContext = context;
        DataDbHelper dbHelper = new DataDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the shared instance and builds it on first use. Only the first call's context is
     * used. Later calls get the same object whatever context they pass.
     */
    public static DataProvider getInstance(Context context) {
        if(instance==null) {
            instance = new DataProvider(context);
        }
        return instance;
    }

    // CAR COMPANY RECORDS TABLE
    public void deleteCarCompanyTable() {
        // Removes every company row but keeps the table. Because id uses AUTOINCREMENT, new rows
        // keep numbering after the highest id ever used rather than starting again at 1.
        db.execSQL("DELETE FROM " + CAR_COMPANY_TABLE);
    }

    /**
     * Inserts one row per company. Nothing in CarCompanyRecords is unique, so calling this twice
     * without deleteCarCompanyTable in between stores each company twice, and name lookups then
     * see duplicates.
     */
    public void updateCarCompanies(List<CarCompanies> carCompaniesList) {
        String funcName = ".updateCarCompanies()";
        String TAG = LOG_TAG + funcName;

        // The transaction makes the batch all or nothing. setTransactionSuccessful is reached only
        // when every insert succeeded; otherwise endTransaction rolls back the rows inserted so
        // far.
        db.beginTransaction();

        try {
            for (CarCompanies carCompanies: carCompaniesList) {
                ContentValues values = new ContentValues();
                values.put(CAR_COMPANY_COMPANY_ID, carCompanies.getId());
                values.put(CAR_COMPANY_NAME, carCompanies.getName());
                // insertOrThrow raises SQLException on failure instead of returning -1 as insert
                // does, which is what lets the catch blocks below abandon the batch.
                db.insertOrThrow( CAR_COMPANY_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            // Failures are logged and swallowed, so the caller gets no sign that nothing was
            // stored.
            Log.e(TAG, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(TAG, "SQLException: " + sqe.getMessage());
        } finally {
            // Runs on every path, so the transaction is closed even when a non-SQL exception
            // escapes, such as the NullPointerException a null list causes in the loop.
            db.endTransaction();
        }
    }

    /**
     * Flattens a CarModel and its nested car into one CarModelsRecords row. getCar() is called
     * three times and must not return null, or a NullPointerException escapes the SQL catch blocks
     * of storeCarModels.
     */
    private ContentValues getCarModelContentValues( CarModel carModel ) {
        ContentValues values = new ContentValues();
        values.put(CAR_MODELS_MODEL_ID, carModel.getId());
        values.put(CAR_MODELS_NAME, carModel.getName());
        values.put(CAR_MODELS_CAR_ID, carModel.getCar().getId());
        values.put(CAR_MODELS_CAR_NAME, carModel.getCar().getName());
        values.put(CAR_MODELS_FUEL_TYPE, carModel.getFuelTypeId());
        values.put(CAR_MODELS_COMPANY_ID, carModel.getCar().getCarCompanyId());
        return values;
    }

    /**
     * Clears all car models. storeCarModels only inserts, so refreshing the catalogue without
     * duplicates needs this call first.
     */
    public void deleteCarModelsTable() {
        db.execSQL("DELETE FROM " + CAR_MODELS_TABLE);
    }

    /**
     * Stores the whole list in one transaction. One failed insert rolls back the entire list, and
     * the failure is only logged.
     */
    public void storeCarModels(List<CarModel> carModelList ) {
        String funcName = ".storeCarModels()";
        String TAG = LOG_TAG + funcName;

        db.beginTransaction();
        try {
            for (CarModel carModel: carModelList) {
                db.insertOrThrow(
                        CAR_MODELS_TABLE, null, getCarModelContentValues(carModel));
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(TAG, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(TAG, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Answers whether any company row has a non-zero company_id, and stops at the first one. An
     * empty table or an SQL failure gives false.
     */
    public boolean isCarCompaniesAvailable() {
        final String LOG_CHK = LOG_TAG + ".isCarCompaniesAvailable()";

        Cursor c = null;
        boolean status = false;

        String[] projection = {"company_id"};

        try {
            c = db.query("CarCompanyRecords", projection, null, null,
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(
                            c.getColumnIndex("company_id"));
                    // A row whose company_id reads as 0 does not count, so a table holding only
                    // such rows still reports false.
                    if (id != 0) {
                        status = true;
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CHK, "SQLException: " + sqe.getMessage());
            status = false;
        } finally {
            if (c != null) {
                // Closing in finally releases the cursor on the normal path and after an exception
                // alike. Every read method in this class follows the same pattern.
                c.close();
            }
        }

        return status;
    }

    /**
     * Reads car_id from the current row. The cursor must project that column, since getColumnIndex
     * returns -1 for a missing one and reading index -1 throws.
     */
    private Integer getCarIdFromCursor(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("car_id"));
    }

    /**
     * Checks whether any car model of the given fuel type has a non-zero car_id, and stops at the
     * first match.
     */
    public boolean isCarsAvailable(Integer fuel) {
        final String LOG_CAA = LOG_TAG + ".isCarsAvailable()";

        Cursor c = null;
        boolean status = false;

        String[] projection = {"car_id"};
        // The value is quoted as text, but SQLite applies the INTEGER affinity of fuel_type to the
        // literal. So fuel 2 builds fuel_type='2' and still matches rows storing the integer 2. A
        // null fuel becomes the text 'null', which matches no integer row, so the answer is false.
        String selection = "fuel_type='" + fuel + "'";

        try {
            c = db.query("CarModelsRecords", projection, selection, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Integer id = getCarIdFromCursor(c);
                    if (id != 0) {
                        status = true;
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CAA, "SQLException: " + sqe.getMessage());
            status = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return status;
    }

    /**
     * Despite the variable name, this collects car_id values: each distinct car that one company
     * offers in one fuel type, ordered by descending id. Zero and negative ids are dropped. On
     * failure the list is empty.
     */
    public ArrayList<Integer> readCarModelIds(Integer fuel, Integer carMakeId) {
        final String LOG_CID = LOG_TAG + ".readCarModelIds()";

        Cursor c = null;
        ArrayList<Integer> carModelIdList = new ArrayList<>();

        String[] projection = {"car_id"};
        String selection = "fuel_type" +
                "='" + fuel + "'" + " AND " +
                "car_company_id" + "='" + carMakeId + "'";
        // SQLite accepts ordering by id even though id is not in the DISTINCT projection.
        String sortOrder = "id DESC";

        try {
            // The first argument true makes this SELECT DISTINCT, so a car listed under several
            // models appears only once.
            c = db.query(true, "CarModelsRecords", projection, selection,
                    null, null, null, sortOrder, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Integer modelId = getCarIdFromCursor(c);
                    if (modelId > 0) {
                        carModelIdList.add(modelId);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CID, "SQLException: " + sqe.getMessage());
            // A fresh empty list replaces any ids read before the error, so callers never receive
            // a partial list.
            carModelIdList = new ArrayList<>();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carModelIdList;
    }

    /**
     * Reads car_name from the current row. A NULL column gives null.
     */
    private String getCarNameFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("car_name"));
    }

    /**
     * Uses the same filter and order as readCarModelIds but returns car_name. DISTINCT works on
     * the name alone, so two car_id values sharing a name give one entry here and two there. The
     * two lists line up position by position only while names are unique within a company and
     * fuel.
     */
    public ArrayList<String> readCarModelNames(Integer fuel, Integer carMakeId) {
        final String LOG_MIN = LOG_TAG + ".readCarModelNames()";

        Cursor c = null;
        ArrayList<String> carModelNameList = new ArrayList<>();

        String[] projection = {"car_name"};
        String selection = "fuel_type" +
                "='" + fuel + "'" + " AND " +
                "car_company_id" + "='" + carMakeId + "'";
        String sortOrder = "id DESC";

        try {
            c = db.query(true, "CarModelsRecords", projection, selection,
                    null, null, null, sortOrder, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String modelName = getCarNameFromCursor(c);
                    // NULL names are skipped rather than added as null entries.
                    if (modelName != null) {
                        carModelNameList.add(modelName);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_MIN, "SQLException: " + sqe.getMessage());
            carModelNameList = new ArrayList<>();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carModelNameList;
    }

    /**
     * Lists companies with at least one car model of the given fuel type, by joining companies to
     * models on company_id=car_company_id. A company with no such model is left out.
     */
    public ArrayList<Integer> readCarCompanyIds(Integer fuel) {
        final String LOG_CCI = LOG_TAG + ".readCarCompanyIds()";

        Cursor c = null;
        ArrayList<Integer> carMakeIdList = new ArrayList<>();

        // Read all the companies for which car models exist
        String rawQuery = "select distinct company_id" +
                " from CarCompanyRecords join" +
                " CarModelsRecords on " +
                "company_id=car_company_id" +
                " where fuel_type" +
                "='" + fuel + "'";

        try {
            // rawQuery takes the whole statement, with the fuel embedded as quoted text, and the
            // affinity rule described in isCarsAvailable still lets '2' match an integer
            // fuel_type. There is no ORDER BY, so ids arrive in whatever order SQLite produces.
            // readCarCompanyNames is not guaranteed the same order.
            c = db.rawQuery(rawQuery, null);
            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(
                            c.getColumnIndex("company_id"));
                    if (id != 0) {
                        carMakeIdList.add(id);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CCI, "SQLException: " + sqe.getMessage());
            // clear() empties the list in place, so no partially read ids reach the caller.
            carMakeIdList.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carMakeIdList;
    }

    /**
     * Company names for the same fuel filter. DISTINCT is on the name, so two company ids sharing
     * one name collapse into a single entry.
     */
    public ArrayList<String> readCarCompanyNames(Integer fuel) {
        final String LOG_CCN = LOG_TAG + ".readCarCompanyNames()";

        Cursor c = null;
        ArrayList<String> carCompanyNameList = new ArrayList<>();

        // Read all the companies for which car models exist
        String rawQuery = "select distinct company_name" +
                " from CarCompanyRecords join" +
                " CarModelsRecords on " +
                "company_id=car_company_id" + " where " +
                "fuel_type" + "='" + fuel + "'";

        try {
            // Also without ORDER BY, so pairing these names with readCarCompanyIds by position
            // relies on SQLite returning both joins in the same order.
            c = db.rawQuery(rawQuery, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String name = c.getString(
                            c.getColumnIndex("company_name"));
                    if (name != null) {
                        carCompanyNameList.add(name);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CCN, "SQLException: " + sqe.getMessage());
            carCompanyNameList.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carCompanyNameList;
    }

    /**
     * Checks for any car model row of the fuel type whose model_id is positive. isCarsAvailable,
     * by contrast, tests car_id against 0.
     */
    public boolean isCarVariantsAvailable(Integer fuel) {
        final String LOG_CVA = LOG_TAG + ".isCarVariantsAvailable()";

        Cursor c = null;
        boolean status = false;

        String[] projection = {"model_id"};
        String selection = "fuel_type='" + fuel + "'";

        try {
            c = db.query("CarModelsRecords", projection, selection, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    int id = getCarModelIdFromCursor(c);
                    if (id > 0) {
                        status = true;
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CVA, "SQLException: " + sqe.getMessage());
            status = false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return status;
    }

    /**
     * Reads model_id from the current row. The cursor must project that column.
     */
    private Integer getCarModelIdFromCursor(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("model_id"));
    }

    /**
     * Lists the distinct model_id values for one car and fuel type, newest ids first. The carId
     * argument is matched against car_id, not against the table's own id.
     */
    public ArrayList<Integer> readCarVariantIds(Integer fuel, Integer carId) {
        final String LOG_CVI = LOG_TAG + ".readCarVariantIds()";

        Cursor c = null;
        ArrayList<Integer> carVariantIds = new ArrayList<>();

        String[] projection = {"model_id"};
        String selection = "fuel_type" +
                "='" + fuel + "'" + " AND " +
                "car_id" + "='" + carId + "'";
        String sortOrder = "id DESC";

        try {
            c = db.query(true, "CarModelsRecords", projection, selection,
                    null, null, null, sortOrder, null);
            if (c != null && c.moveToFirst()) {
                do {
                    int version = getCarModelIdFromCursor(c);
                    // Values of 0 or below are dropped.
                    if (version > 0) {
                        carVariantIds.add(version);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CVI, "SQLException: " + sqe.getMessage());
            carVariantIds.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carVariantIds;
    }

    /**
     * Reads model_name from the current row. A NULL column gives null.
     */
    private String getCarModelNameFromCursor(Cursor cursor) {
        return cursor.getString(
                cursor.getColumnIndex("model_name"));
    }

    /**
     * Model names for the same filter as readCarVariantIds. DISTINCT on names can make this list
     * shorter than the id list when two models share a name.
     */
    public ArrayList<String> readCarVariantNames(Integer fuel, Integer carId) {
        final String LOG_CVN = LOG_TAG + ".readCarVariantNames()";

        Cursor c = null;
        ArrayList<String> carVariantNames = new ArrayList<>();

        String[] projection = {"model_name"};
        String selection = "fuel_type" +
                "='" + fuel + "'" + " AND " +
                "car_id" + "='" + carId + "'";
        String sortOrder = "id DESC ";

        try {
            c = db.query(true, "CarModelsRecords", projection, selection,
                    null, null, null, sortOrder, null);
            if (c != null && c.moveToFirst()) {
                do {
                    String name = getCarModelNameFromCursor(c);
                    if (name != null) {
                        carVariantNames.add(name);
                    }
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CVN, "SQLException: " + sqe.getMessage());
            carVariantNames.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carVariantNames;
    }

    /**
     * Looks up the company of one model. The limit "1" makes the loop run at most once. The result
     * stays null when the model_id is unknown and is set back to null when the query fails.
     */
    public Integer readCarCompanyIdFromModelId(Integer modelId) {
        final String LOG_CIF = LOG_TAG + ".readCarCompanyIdFromModelId()";

        Cursor c = null;
        Integer carCompanyId = null;

        String selection = "model_id" +
                "='" + modelId + "'";
        String[] projection = {"car_company_id"};

        try {
            c = db.query("CarModelsRecords", projection, selection, null, null, null, null, "1");
            if (c != null && c.moveToFirst()) {
                do {
                    carCompanyId = c.getInt(
                            c.getColumnIndex("car_company_id"));
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CIF, "SQLException: " + sqe.getMessage());
            carCompanyId = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carCompanyId;
    }

    /**
     * Returns the name of the company with this company_id, or null. There is no limit, so when
     * updateCarCompanies has stored duplicate rows for one id, the last row read decides the
     * result.
     */
    public String readCarCompanyNameFromId(Integer companyId) {
        final String LOG_CNF = LOG_TAG + ".readCarCompanyNameFromId()";

        Cursor c = null;
        String carCompanyName = null;

        String selection = "company_id" +
                "='" + companyId + "'";
        String[] projection = {"company_name"};

        try {
            c = db.query("CarCompanyRecords", projection, selection, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    carCompanyName = c.getString(
                            c.getColumnIndex("company_name"));
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_CNF, "SQLException: " + sqe.getMessage());
            carCompanyName = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carCompanyName;
    }

    /**
     * Maps a garage car to the row written by createGarage and updateCarsInGarage. id,
     * insurance_date, age_years, age_months, odometer_reading and last_servicing_date are not in
     * the map. So when CONFLICT_REPLACE swaps in a new row for the same user_car_model_id, those
     * columns start out NULL and the row gets a new id.
     */
    private ContentValues getGarageContentValues(GarageContract garageContract) {
        ContentValues values = new ContentValues();

        values.put("car_name", garageContract.getCarName());
        values.put("car_model_name", garageContract.getCarModelName());
        values.put("car_model_id", garageContract.getCarModelId());
        values.put("engine_displacement", garageContract.getCarEd());
        values.put("max_rpm", garageContract.getCarMaxRpm());
        values.put("max_power", garageContract.getCarMaxPower());
        values.put("max_mileage", garageContract.getCarMaxMileage());
        values.put("fuel", garageContract.getCarFuel());
        values.put("fuel_type", garageContract.getCarFuelType());
        values.put("license", garageContract.getCarLicense());
        // The unique key. It decides whether a later insert replaces this row rather than adding
        // one.
        values.put("user_car_model_id", garageContract.getUserCarModelId());
        values.put("avatar", garageContract.getCarAvatar());
        values.put("car_default", garageContract.getCarDefault());
        values.put("device", garageContract.getDevice());
        values.put("product_id", garageContract.getProductId());

        return values;
    }

    /**
     * Inserts or replaces one garage car and returns its row id cast to int.
     */
    public int createGarage(GarageContract garageContract) {
        final String LOG_CGD = LOG_TAG + ".createGarage()";

        try {
            // Create a new map of values, where column names are the keys
            ContentValues values = getGarageContentValues(garageContract);

            // Insert the new row, returning the primary key value of the new row
            long rowId = db.insertWithOnConflict("GarageRecords", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);

            return (int) rowId;
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_CGD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_CGD, "SQLException: " + sqe.getMessage());
        }

        // Reached only after a logged SQLException, so a caller can read 0 as failure. Ids from
        // AUTOINCREMENT start at 1.
        return 0;
    }

    /**
     * Writes each car with CONFLICT_REPLACE in one transaction, so a car whose user_car_model_id
     * is already stored replaces that row and gets a new id. Any failure rolls the whole list
     * back.
     */
    public void updateCarsInGarage(List<GarageContract> garageContracts) {
        final String LOG_UCI = LOG_TAG + ".updateCarsInGarage()";

        // Start a transaction
        db.beginTransaction();

        try {
            // Create a new map of values, where column names are the keys
            for (GarageContract gc : garageContracts) {
                ContentValues values = getGarageContentValues(gc);

                // Insert the row, replacing any conflicting one
                db.insertWithOnConflict("GarageRecords", null,
                        values, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Set the transaction as successful
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_UCI, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_UCI, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets insurance_date on the garage row with this local id. An unknown id updates no row and
     * reports nothing. A later replacing insert of the same car clears the column again, because
     * getGarageContentValues does not carry it.
     */
    public void updateInsuranceData(Integer garageId, String insuranceDate) {
        final String LOG_UID = LOG_TAG + ".updateInsuranceData()";

        // Which row to update, based on garage id
        String whereClause = "id" +
                "='" + garageId + "'";

        try {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("insurance_date", insuranceDate);

            // Update the row
            db.update("GarageRecords", values, whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_UID, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_UID, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Writes the four servicing fields of one garage row, chosen by local id. A null argument
     * stores NULL in its column, and an unknown id changes nothing.
     */
    public void updateServiceData(Integer garageId, Integer odoReading, Integer ageYears,
                                  Integer ageMonths, String lastServicingDate) {
        final String LOG_USD = LOG_TAG + ".updateServicingData()";

        // Which row to update, based on garage id
        String whereClause = "id" +
                "='" + garageId + "'";

        try {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("odometer_reading", odoReading);
            values.put("age_years", ageYears);
            values.put("age_months", ageMonths);
            values.put("last_servicing_date", lastServicingDate);

            // Update the row
            db.update("GarageRecords", values, whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_USD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_USD, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Unlike the other garage updates, this one selects by user_car_model_id rather than the local
     * row id. That column is unique, so at most one row changes.
     */
    public void updateLicenseData(Integer userCarModelId, String license) {
        final String LOG_ULD = LOG_TAG + ".updateLicenseData()";

        // Which row to update, based on user car model id
        String whereClause = "user_car_model_id" +
                "='" + userCarModelId + "'";

        try {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("license", license);

            // Update the row
            db.update("GarageRecords", values, whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_ULD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_ULD, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Makes one row the default when garageId exists. First every other row gets car_default 0,
     * then the chosen row gets 1, all in one transaction. With rows 1, 2 and 3 and garageId 2,
     * rows 1 and 3 end at 0 and row 2 at 1. An unknown id leaves every row at 0.
     */
    public void setDefaultCar(Integer garageId) {
        final String LOG_UDC = LOG_TAG + ".setDefaultCar()";

        // Start a transaction
        db.beginTransaction();

        try {
            // Reset the default car, then set the new one
            String sql = "UPDATE GarageRecords" +
                    " SET car_default" + "=0" +
                    " WHERE id" + "<>" + garageId;
            // Runs in the same transaction as the update below, so a failure after this line rolls
            // back the reset too and the old default survives. A null garageId builds id<>null,
            // which is never true, and the update below also matches nothing, so no row changes.
            db.execSQL(sql);

            // Create a map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put("car_default", 1);

            // Which row to update, based on garage id
            String selection = "id" +
                    "='" + garageId + "'";

            // Update the row
            db.update("GarageRecords", values, selection, null);

            // Set the transaction as successful
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_UDC, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_UDC, "SQLException: " + sqe.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills only the nine columns that readCarsFromGarage projects. The other GarageContract
     * fields keep their defaults. A projection change there must be mirrored here, since a missing
     * column gives index -1.
     */
    private GarageContract getGarageFromCursor(Cursor cGarageRecords) {
        GarageContract garageRecords = new GarageContract();
        int id = cGarageRecords.getInt(
                cGarageRecords.getColumnIndex("id"));
        garageRecords.setId(id);
        String carName = cGarageRecords.getString(
                cGarageRecords.getColumnIndex("car_name"));
        garageRecords.setCarName(carName);
        int carModelId = cGarageRecords.getInt(
                cGarageRecords.getColumnIndex("car_model_id"));
        garageRecords.setCarModelId(carModelId);
        String carModelName = cGarageRecords.getString(
                cGarageRecords.getColumnIndex("car_model_name"));
        garageRecords.setCarModelName(carModelName);
        String carFuel = cGarageRecords.getString(
                cGarageRecords.getColumnIndex("fuel"));
        garageRecords.setCarFuel(carFuel);
        String carLicense = cGarageRecords.getString(
                cGarageRecords.getColumnIndex("license"));
        garageRecords.setCarLicense(carLicense);
        String carAvatar = cGarageRecords.getString(
                cGarageRecords.getColumnIndex("avatar"));
        garageRecords.setCarAvatar(carAvatar);
        int carDbId = cGarageRecords.getInt(
                cGarageRecords.getColumnIndex("user_car_model_id"));
        garageRecords.setUserCarModelId(carDbId);
        int carDefault = cGarageRecords.getInt(
                cGarageRecords.getColumnIndex("car_default"));
        garageRecords.setCarDefault(carDefault);

        return garageRecords;
    }

    /**
     * Returns every garage car in SQLite's own row order, with no ORDER BY, or an empty list on
     * failure.
     */
    public List<GarageContract> readCarsFromGarage() {
        final String LOG_RCG = LOG_TAG + ".readCarsFromGarage()";

        Cursor c = null;
        List<GarageContract> garageContractData = new ArrayList<>();

        String[] projection = {"id",
                "car_name",
                "car_model_id",
                "car_model_name",
                "fuel",
                "license",
                "avatar",
                "user_car_model_id",
                "car_default"};

        try {
            c = db.query("GarageRecords", projection, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    GarageContract garageContract = getGarageFromCursor(c);
                    garageContractData.add(garageContract);
                } while (c.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(LOG_RCG, "SQLException: " + sqe.getMessage());
            garageContractData.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return garageContractData;
    }


    /*
     * Read car name, license concatenated  for default car
     * from GarageRecords table of the database
     */
    public String readLicenseFromDefaultCar() {

        String methodName = ".readLicenseFromDefaultCar()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        String carLisence = null;
        String[] columns = {
                "license",
                "car_name"
        };
        // Matches the text '1', which the integer affinity of car_default turns into 1. If several
        // rows are flagged, the loop keeps the last one read. With none, the method returns null.
        String condition = "car_default='1'";

        try {
            // querying GarageRecords for car license
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String license = cursor.getString(cursor.getColumnIndex("license"));
                        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
                        // A missing or empty license yields the bare car name.
                        if (license == null || license.isEmpty()) {
                            carLisence = carName;
                        } else {
                            int licenseLength = license.length();
                            // Only the last four characters of a license are shown. Name MyCar
                            // with license AB12CD3456 (ten characters) takes substring(6, 10) =
                            // 3456 and gives MyCar | 3456. A license of four characters or fewer
                            // is shown whole.
                            if (licenseLength > 4) {
                                // The three %s slots take the name, the separator and the license
                                // tail. The locale does not change how plain strings are
                                // formatted.
                                carLisence = String.format(Locale.getDefault(), "%s%s%s", carName, " | ",
                                        license.substring(licenseLength - 4, licenseLength));
                            } else {
                                carLisence = String.format(Locale.getDefault(), "%s%s%s", carName, " | ",
                                        license);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            // A failed query returns null, the same value as when no default car exists, so
            // callers cannot tell the two apart.
            carLisence = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return carLisence;
    }

    /*
     * Read car name with license from GarageRecords table of the database
     */
    public String readCarNameWithLicense(Integer carId) {

        String methodName = ".readCarNameWithLicense()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        String carNameWithLicense = null;
        String[] columns = {
                "car_name",
                "license"
        };
        // Selects by the local row id. An unknown id or a failed query leaves the result null.
        String condition = "id='" + carId + "'";

        try {
            // querying GarageRecords for car name lisence
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
                        String license = cursor.getString(cursor.getColumnIndex("license"));
                        // Follows the same labelling rule as readLicenseFromDefaultCar: the bare
                        // name when the license is blank, otherwise the name, a separator and the
                        // license's last four characters.
                        if (license == null || license.isEmpty()) {
                            carNameWithLicense = carName;
                        } else {
                            int licenseLength = license.length();
                            if (licenseLength > 4) {
                                carNameWithLicense = String.format(Locale.getDefault(), "%s%s%s", carName, " | ",
                                        license.substring(licenseLength - 4, licenseLength));
                            } else {
                                carNameWithLicense = String.format(Locale.getDefault(), "%s%s%s", carName, " | ",
                                        license);
                            }
                        }

                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            carNameWithLicense = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return carNameWithLicense;
    }

    /*
     * Get car details from cursor object
     */
    private GarageContract getCarSelectValuesFromCursor(Cursor cursor) {
        // Fills id, car name, license, user_car_model_id and car_default, the five columns that
        // readCarSelectDetailsFromGarage projects.
        GarageContract garageContract = new GarageContract();

        int garageId = cursor.getInt(cursor.getColumnIndex("id"));
        garageContract.setId(garageId);
        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
        garageContract.setCarName(carName);
        String carLicense = cursor.getString(cursor.getColumnIndex("license"));
        garageContract.setCarLicense(carLicense);
        int userCarModelId = cursor.getInt(cursor.getColumnIndex("user_car_model_id"));
        garageContract.setUserCarModelId(userCarModelId);
        int carDefault = cursor.getInt(cursor.getColumnIndex("car_default"));
        garageContract.setCarDefault(carDefault);

        return garageContract;
    }

    /*
     * Read car details from GarageRecords table of the database
     */
    public List<GarageContract> readCarSelectDetailsFromGarage() {

        String methodName = ".readCarSelectDetailsFromGarage()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        List<GarageContract> garageContractList = new ArrayList<>();
        String[] columns = {
                "id",
                "car_name",
                "license",
                "user_car_model_id",
                "car_default"
        };
        // A null selection returns every garage row, in SQLite's own order.
        String condition = null;

        try {
            // querying GarageRecords for car details
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        GarageContract garageContract = getCarSelectValuesFromCursor(cursor);
                        garageContractList.add(garageContract);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            garageContractList.clear();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return garageContractList;
    }

    /*
     * Get car parameters from cursor object
     */
    private GarageContract getCarParametersFromCursor(Cursor cursor) {
        // Fills the numeric car parameters. engine_displacement is read as float to match its
        // declared type, while max_power and max_mileage come back as double.
        GarageContract garageContract = new GarageContract();

        int garageId = cursor.getInt(cursor.getColumnIndex("id"));
        garageContract.setId(garageId);
        int carModelId = cursor.getInt(cursor.getColumnIndex("car_model_id"));
        garageContract.setCarModelId(carModelId);
        int userCarModelId = cursor.getInt(cursor.getColumnIndex("user_car_model_id"));
        garageContract.setUserCarModelId(userCarModelId);
        float carEd = cursor.getFloat(cursor.getColumnIndex("engine_displacement"));
        garageContract.setCarEd(carEd);
        int carMaxRpm = cursor.getInt(cursor.getColumnIndex("max_rpm"));
        garageContract.setCarMaxRpm(carMaxRpm);
        double carMaxPower = cursor.getDouble(cursor.getColumnIndex("max_power"));
        garageContract.setCarMaxPower(carMaxPower);
        double carMaxMileage = cursor.getDouble(cursor.getColumnIndex("max_mileage"));
        garageContract.setCarMaxMileage(carMaxMileage);
        int carFuelType = cursor.getInt(cursor.getColumnIndex("fuel_type"));
        garageContract.setCarFuelType(carFuelType);

        return garageContract;
    }

    /*
     * Read car parameters from GarageRecords table of the database
     */
    public GarageContract readCarParameters(Integer userCarModelId) {

        String methodName = ".readCarParameters()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        // Starts as an empty contract, so an unmatched userCarModelId returns an object with
        // default fields rather than null. Null comes back only after an SQLException.
        GarageContract garageContract = new GarageContract();
        String[] columns = {
                "id",
                "car_model_id",
                "user_car_model_id",
                "engine_displacement",
                "max_rpm",
                "max_power",
                "max_mileage",
                "fuel_type"
        };
        // user_car_model_id is unique, so at most one row matches and the loop body runs at most
        // once.
        String condition = "user_car_model_id='" + userCarModelId + "'";
        try {
            // querying GarageRecords for car parameters
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        garageContract = getCarParametersFromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            garageContract = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return garageContract;
    }

    /*
     * Get garage details from cursor object
     */
    private GarageContract getGarageContractFromCursor(Cursor cursor) {
        // Fills the fifteen columns that readGarageFromGarageId projects, including the insurance
        // and servicing fields that updateInsuranceData and updateServiceData write.
        GarageContract garageContract = new GarageContract();

        int garageId = cursor.getInt(cursor.getColumnIndex("id"));
        garageContract.setId(garageId);
        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
        garageContract.setCarName(carName);
        String carModelName = cursor.getString(cursor.getColumnIndex("car_model_name"));
        garageContract.setCarModelName(carModelName);
        int carModelId = cursor.getInt(cursor.getColumnIndex("car_model_id"));
        garageContract.setCarModelId(carModelId);
        int carFuelType = cursor.getInt(cursor.getColumnIndex("fuel_type"));
        garageContract.setCarFuelType(carFuelType);
        String carFuel = cursor.getString(cursor.getColumnIndex("fuel"));
        garageContract.setCarFuel(carFuel);
        String carLicense = cursor.getString(cursor.getColumnIndex("license"));
        garageContract.setCarLicense(carLicense);
        String insuranceDate = cursor.getString(cursor.getColumnIndex("insurance_date"));
        garageContract.setCarInsuranceDate(insuranceDate);
        int ageYears = cursor.getInt(cursor.getColumnIndex("age_years"));
        garageContract.setCarAgeYears(ageYears);
        int ageMonths = cursor.getInt(cursor.getColumnIndex("age_months"));
        garageContract.setCarAgeMonths(ageMonths);
        int odometerReading = cursor.getInt(cursor.getColumnIndex("odometer_reading"));
        garageContract.setCarOdoReading(odometerReading);
        String lastServieDate = cursor.getString(cursor.getColumnIndex("last_servicing_date"));
        garageContract.setCarLastServiceDate(lastServieDate);
        String carAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
        garageContract.setCarAvatar(carAvatar);
        int carDefault = cursor.getInt(cursor.getColumnIndex("car_default"));
        garageContract.setCarDefault(carDefault);
        int userCarModel = cursor.getInt(cursor.getColumnIndex("user_car_model_id"));
        garageContract.setUserCarModelId(userCarModel);

        return garageContract;
    }

    /*
     * Read car details from GarageRecords table of the database
     */
    public GarageContract readGarageFromGarageId(Integer carId) {

        String methodName = ".readGarageFromGarageId()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        // An unknown id returns this empty contract. Null means the query itself failed.
        GarageContract garageContract = new GarageContract();
        String[] columns = {
                "id",
                "car_name",
                "car_model_name",
                "car_model_id",
                "fuel_type",
                "fuel",
                "license",
                "insurance_date",
                "age_years",
                "age_months",
                "odometer_reading",
                "last_servicing_date",
                "avatar",
                "car_default",
                "user_car_model_id"
        };
        String condition = "id='" + carId + "'";
        try {
            // querying GarageRecords for car details
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        garageContract = getGarageContractFromCursor(cursor);

                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            garageContract = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return garageContract;
    }

    /*
     * Read all car names with license from GarageRecords table of the database
     */
    public List<String> readCarNamesWithLicenseFromGarage() {

        String methodName = ".readCarNamesWithLicenseFromGarage()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        List<String> carNameList = new ArrayList<>();
        String[] columns = {
                "car_name",
                "license"
        };

        // Labels follow ascending id, so their positions line up with readCarIdsFromGarage, which
        // uses the same order, as long as no row is added or removed between the two calls.
        try {
            // querying GarageRecords for list of all car names with license
            cursor = db.query("GarageRecords",
                    columns, null,
                    null, null, null, "id ASC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("car_name"));
                        String license = cursor.getString(cursor.getColumnIndex("license"));
                        String carName;
                        if (license == null || license.isEmpty()) {
                            carName = name;
                        } else {
                            int licenseLength = license.length();
                            if (licenseLength > 4) {
                                carName = String.format(Locale.getDefault(), "%s%s%s", name, " | ",
                                        license.substring(licenseLength - 4, licenseLength));
                            } else {
                                carName = String.format(Locale.getDefault(), "%s%s%s", name, " | ",
                                        license);
                            }
                        }
                        // Every row adds exactly one label, even when car_name is NULL and the
                        // license is blank, so this list stays the same length as the id list.
                        carNameList.add(carName);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            carNameList.clear();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return carNameList;
    }

    /*
     * Read all car ids from GarageRecords table of the database
     */
    public List<Integer> readCarIdsFromGarage() {

        String methodName = ".readCarIdsFromGarage()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        List<Integer> carIdList = new ArrayList<>();
        String[] columns = {
                "id"
        };

        // Returns one id per garage row in ascending order, matching the label order of
        // readCarNamesWithLicenseFromGarage. The list is empty on failure.
        try {
            // querying GarageRecords for list of all car ids
            cursor = db.query("GarageRecords",
                    columns, null,
                    null, null, null, "id ASC", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int carId = cursor.getInt(cursor.getColumnIndex("id"));
                        carIdList.add(carId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            carIdList.clear();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return carIdList;
    }

    /*
     * Get default car details from cursor object
     */
    private GarageContract getDefaultCarFromCursor(Cursor cursor) {
        // Fills id, car name, model id and license of the default car only.
        GarageContract garageContract = new GarageContract();

        int garageId = cursor.getInt(cursor.getColumnIndex("id"));
        garageContract.setId(garageId);
        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
        garageContract.setCarName(carName);
        int carModelId = cursor.getInt(cursor.getColumnIndex("car_model_id"));
        garageContract.setCarModelId(carModelId);
        String licence = cursor.getString(cursor.getColumnIndex("license"));
        garageContract.setCarLicense(licence);

        return garageContract;
    }

    /*
     * Read default car details from GarageRecords table of the database
     */
    public GarageContract readDefaultCarFromGarage() {

        String methodName = ".readDefaultCarFromGarage()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        GarageContract garageContract = new GarageContract();
        String[] columns = {
                "id",
                "car_name",
                "car_model_id",
                "license"
        };
        // Matches rows flagged 1. With none, the empty contract is returned; with several, the
        // last one read.
        String condition = "car_default='1'";

        try {
            // querying GarageRecords for default car details
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        garageContract = getDefaultCarFromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            garageContract = null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return garageContract;
    }

    /*
     * Delete car details from GarageRecords table of the database
     */
    public void deleteCarFromGarage(Integer carId) {

        String methodName = ".deleteCarFromGarage()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        // Touches GarageRecords only. Fault, trip, notification and OBD device rows that store
        // this id as their garage_id stay in place.
        String condition = "id='" + carId + "'";

        try {
            // deleting from GarageRecords
            db.delete("GarageRecords", condition, null);

        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /*
     * Add fault contract values to contentValues object
     */
    private ContentValues getFaultContentValues(FaultContract faultContract) {
        // Builds the insert row for FaultRecords. backend_id and resolved_at are absent, so a new
        // row holds NULL there until syncFaultCode and resolveClientFaultCodes fill them.
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", faultContract.getCode());
        contentValues.put("raw_code", faultContract.getRawCode());
        contentValues.put("class", faultContract.getCodeClass());
        contentValues.put("created_at", faultContract.getCreatedAt());
        contentValues.put("garage_id", faultContract.getGarageId());
        contentValues.put("model_id", faultContract.getModelId());
        contentValues.put("client_is_resolved", faultContract.getClientIsResolved());
        contentValues.put("server_is_resolved", faultContract.getServerIsResolved());
        contentValues.put("device", faultContract.getDevice());
        contentValues.put("product_id", faultContract.getProductId());
        // is_synced comes from the contract. readSyncedFaults later needs it at 1, together with
        // server_is_resolved, before the row can be deleted.
        contentValues.put("is_synced", faultContract.getSync());

        return contentValues;
    }

    /*
     * Add details in FaultRecords table of the database
     */
    public void storeFault(FaultContract faultContract) {

        String methodName = ".storeFault()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;

        // A single insert outside any transaction. A failure is only logged, so the fault is lost
        // without any sign to the caller.
        try {
            // inserting in FaultRecords
            db.insertOrThrow("FaultRecords", null,
                    getFaultContentValues(faultContract));

        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /*
     * Add details in FaultRecords table of the database
     */
    public void storeFaults(List<FaultContract> faultContractList) {

        String methodName = ".storeFaults()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;

        // All faults go in under one transaction, so one failing row leaves none of the list
        // stored.
        db.beginTransaction();

        try {
            for (FaultContract faultContract : faultContractList) {
                // inserting in FaultRecords
                db.insertOrThrow("FaultRecords", null,
                        getFaultContentValues(faultContract));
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

    /*
     * Mark the given faults as resolved on the client in FaultRecords table of the database
     */
    public void resolveClientFaultCodes(List<FaultContract> unresolvedFaultList, String lastSyncDate) {

        String methodName = ".resolveClientFaultCodes()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        ContentValues contentValues;
        String condition;
        db.beginTransaction();

        try {
            // One ContentValues is shared by every update. For each listed fault,
            // client_is_resolved becomes 1 and resolved_at takes lastSyncDate.
            contentValues = new ContentValues();
            contentValues.put("client_is_resolved", 1);
            contentValues.put("resolved_at", lastSyncDate);
            for (FaultContract faultContract : unresolvedFaultList) {
                // Only the contract's id is used, so a list from readUnresolvedFaults, which
                // carries ids, is enough. Ids that no longer exist update nothing.
                condition = "id='" + faultContract.getId() + "'";
                db.update("FaultRecords",
                        contentValues, condition, null);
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

    /*
     * Mark the given faults whose codes are not among the newline-separated
     * pending codes as resolved on the client in FaultRecords table of the database
     */
    public void resolveClientFaultCodes(List<FaultContract> unresolvedFaultList,
                                        String pendingCodes, String lastSyncDate) {

        String methodName = ".resolveClientFaultCodes()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        ContentValues contentValues;
        String condition;
        boolean isPending;
        db.beginTransaction();

        try {
            contentValues = new ContentValues();
            contentValues.put("client_is_resolved", 1);
            contentValues.put("resolved_at", lastSyncDate);
            for (FaultContract faultContract : unresolvedFaultList) {
                isPending = false;
                // pendingCodes is split on newline characters, and a piece must equal the fault's
                // code exactly. With pendingCodes A1\nB2 and faults coded B2 and C3, only C3 is
                // marked resolved. A null pendingCodes throws NullPointerException at the first
                // fault, which escapes after endTransaction rolls back.
                for (String pendingCode : pendingCodes.split("\n")) {
                    if (pendingCode.equals(faultContract.getCode())) {
                        isPending = true;
                        break;
                    }
                }
                // A fault still reported as pending keeps client_is_resolved 0 and its old
                // resolved_at.
                if (!isPending) {
                    condition = "id='" + faultContract.getId() + "'";
                    db.update("FaultRecords",
                            contentValues, condition, null);
                }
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

    /*
     * Mark fault as synced and store its backend id in FaultRecords table of the database
     */
    public void syncFaultCode(FaultContract faultContract) {

        String methodName = ".syncFaultCode()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        ContentValues contentValues;
        String condition = "id='" + faultContract.getId() + "'";

        try {
            // updating in FaultRecords
            contentValues = new ContentValues();
            // Stores the contract's backend id and sets is_synced to 1. An unknown local id
            // changes nothing.
            contentValues.put("is_synced", 1);
            contentValues.put("backend_id", faultContract.getBackendId());
            db.update("FaultRecords",
                    contentValues, condition, null);

        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /*
     * Mark fault as resolved on the server in FaultRecords table of the database
     */
    public void resolveServerFaultCode(FaultContract faultContract) {

        String methodName = ".resolveServerFaultCode()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        ContentValues contentValues;
        String condition = "id='" + faultContract.getId() + "'";

        try {
            // updating in FaultRecords
            contentValues = new ContentValues();
            // Only server_is_resolved changes. With is_synced already 1, this makes the row
            // eligible for deleteSyncedFaults.
            contentValues.put("server_is_resolved", 1);
            db.update("FaultRecords",
                    contentValues, condition, null);

        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /*
     * Get fault id, code and garage id from cursor
     */
    private FaultContract getFaultCodeIdsFromCursor(Cursor cursor) {
        // Fills only id, code and garage_id, the three columns readUnresolvedFaults projects.
        FaultContract faultContract = new FaultContract();
        faultContract.setId(cursor.getInt(cursor.getColumnIndex("id")));
        faultContract.setCode(cursor.getString(cursor.getColumnIndex("code")));
        faultContract.setGarageId(cursor.getInt(cursor.getColumnIndex("garage_id")));

        return faultContract;
    }

    /*
     * Read unresolved fault code ids from FaultRecords table of the database
     */
    public List<FaultContract> readUnresolvedFaults() {

        String methodName = ".readUnresolvedFaults()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;
        Cursor cursor = null;
        List<FaultContract> unresolvedFaultList = new ArrayList<>();
        FaultContract faultContract;
        String[] columns = {
                "id",
                "code",
                "garage_id"
        };
        // Rows whose client_is_resolved is NULL do not match '0' and are never returned.
        String condition = "client_is_resolved='0'";

        try {
            // querying FaultRecords for unresolved fault code ids
            cursor = db.query("FaultRecords",
                    columns, condition,
                    null, null, null, "id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        faultContract = getFaultCodeIdsFromCursor(cursor);
                        // Faults stored without a code are skipped, so the caller never sees a
                        // null code.
                        if (faultContract.getCode() != null)
                            unresolvedFaultList.add(faultContract);
                    } while (cursor.moveToNext());
                }
            }
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            unresolvedFaultList.clear();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return unresolvedFaultList;
    }

    /*
     * Reads, writes and updates fault and trip records in the local SQLite database.
     */

// -------------------------------------------------------------------------------------------------
    //                                          FaultContract
    // -------------------------------------------------------------------------------------------------
    public List<String> readUnresolvedFaultsFromGarageId(Integer id) {
        // Returns the code strings, not contracts, of one garage's faults that are still
        // unresolved on the client, newest first. NULL codes are skipped.
        final String methodName = LOG_TAG + ".readUnresolvedFaultsFromGarageId()";
        Cursor cursor = null;
        List<String> faultList = new ArrayList<>();
        final String[] columns = new String[]{"code"};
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
            faultList.clear();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return faultList;
    }

    /**
     * Fills only id, code and raw code; every other field keeps the FaultContract default. The
     * cursor must contain these columns, since getColumnIndex returns -1 for a missing one and
     * reading index -1 throws.
     */
    private FaultContract getFaultCodeFromCursor(Cursor cursor) {
        FaultContract faultContract = new FaultContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        faultContract.setId(id);
        String code = cursor.getString(cursor.getColumnIndex("code"));
        faultContract.setCode(code);
        faultContract.setRawCode(cursor.getString(cursor.getColumnIndex("raw_code")));
        return faultContract;
    }

    public List<FaultContract> readUnresolvedFaults(Integer id) {
        final String methodName = LOG_TAG + ".readUnresolvedFaults()";
        Cursor cursor = null;
        List<FaultContract> unresolvedFaults = new ArrayList<>();
        final String[] columns = new String[]{"id", "code", "raw_code"};
        // Narrower than readUnresolvedFaultsFromGarageId: only rows with class 1, returned as
        // contracts with id, code and raw code. Rows with a NULL code are kept here.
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

    public List<FaultContract> readUnresolvedPendingFaults(Integer id) {
        final String methodName = LOG_TAG + ".readUnresolvedPendingFaults()";
        Cursor cursor = null;
        List<FaultContract> unresolvedFaults = new ArrayList<>();
        final String[] columns = new String[]{"id", "code", "raw_code"};
        // Differs from readUnresolvedFaults(Integer) only in matching class 2.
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
     * Reads all fourteen FaultRecords columns, so the cursor must project every one of them, as
     * readFaultsOfTrip does.
     */
    private FaultContract getFaultContractFromCursor(Cursor cursor) {
        FaultContract faultContract = new FaultContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        faultContract.setId(id);
        // getInt returns a primitive, so the boxed backendId is never null, even for a fault not
        // yet synced.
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
        faultContract.setModelId(cursor.getInt(cursor.getColumnIndex("model_id")));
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
        // BETWEEN on these varchar timestamps compares text and includes both ends. created_at,
        // the start and the end must share one fixed-width format for text order to match time
        // order.
        final String whereClause = "created_at BETWEEN ? AND ?";
        // String.valueOf keeps a null date as the text "null"
        final String[] whereArgs = new String[]{String.valueOf(tripStartDate), String.valueOf(tripEndDate)};
        final String[] columns = new String[]{"id", "backend_id", "code", "raw_code", "class", "created_at",
                "garage_id", "model_id", "client_is_resolved", "server_is_resolved", "resolved_at", "device",
                "product_id", "is_synced"};
        try {
            // Oldest first, with no limit: every fault created inside the window, whatever its
            // garage or resolution state.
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
            // Only faults that are both synced and resolved on the server qualify. Ids of 0 or
            // below are skipped.
            cursor = db.query("FaultRecords", columns, "is_synced='1' AND server_is_resolved='1'", null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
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

    /**
     * Deletes the ids from readSyncedFaults one statement at a time in a single transaction. An
     * empty list skips the transaction entirely.
     */
    public void deleteSyncedFaults() {
        final String methodName = LOG_TAG + ".deleteSyncedFaults()";
        List<Integer> faultIds = readSyncedFaults();
        if (!faultIds.isEmpty()) {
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
        // The full trip row, id included, for trips written in bulk. model_id, garage_id,
        // user_car_model_id and is_synced are not set, so rows written through it hold NULL in
        // those columns.
        ContentValues contentValues = new ContentValues();
        // Carrying the id is what lets CONFLICT_REPLACE in storeOldTrips overwrite a stored trip
        // with the same id instead of adding a row.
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

    /**
     * Upserts each trip by id inside one transaction. is_synced stays NULL, so these rows match
     * neither readUnsyncedTrips nor readSyncedTrips, and deleteSyncedTrips never removes them.
     */
    public void storeOldTrips(List<TripContract> trips) {
        final String methodName = LOG_TAG + ".storeOldTrips()";
        db.beginTransaction();
        try {
            for (TripContract tripContract : trips) {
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
     * The row written when a trip is recorded: dates, ownership and sync fields. There is no id,
     * so the database assigns one. updateTripParams fills the statistics later.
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

    /**
     * Returns the new trip id cast to int, or 0 after a logged failure. TripRecords has no unique
     * column besides id, so CONFLICT_REPLACE never replaces anything here. A null start date fails
     * the NOT NULL constraint instead, because that column has no default, and the method returns
     * 0.
     */
    public int storeTrip(TripContract tripContract) {
        final String methodName = LOG_TAG + ".storeTrip()";
        long newTripId;
        try {
            newTripId = db.insertWithOnConflict("TripRecords", null, getEndTripContentValues(tripContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
            return (int) newTripId;
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
        return 0;
    }

    /**
     * The twelve computed statistics, without dates or ids, for updateTripParams.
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

    /**
     * Fills in the statistics of an existing trip chosen by id, such as the id storeTrip returned.
     * An unknown id updates nothing.
     */
    public void updateTripParams(TripContract tripContract) {
        final String methodName = LOG_TAG + ".updateTripParams()";
        String whereClause = "id='" + tripContract.getId() + "'";
        try {
            db.update("TripRecords", getTripParamsContentValues(tripContract), whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Sets is_synced to 1 for one trip. After that readSyncedTrips can see it and
     * deleteSyncedTrips may remove it.
     */
    public void syncTrip(TripContract tripContract) {
        final String methodName = LOG_TAG + ".syncTrip()";
        String whereClause = "id='" + tripContract.getId() + "'";
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_synced", 1);
            db.update("TripRecords", contentValues, whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Fills the eight summary columns that readFiveLatestTripRecords projects. Dates are read as
     * strings even though the columns are declared integer.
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
        // Java string concatenation turns null into the text null, so the clause reads
        // end_date<>'null'. A trip whose end_date is SQL NULL makes that comparison NULL, so trips
        // with no end date are left out as well.
        final String whereClause = "end_date<>'" + null + "'";
        final String[] columns = new String[]{"id", "start_date", "end_date", "distance", "driving_score",
                "total_time", "mileage", "speed_avg"};
        try {
            // Newest ids first, at most five rows. deleteSyncedTrips spares exactly these five.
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
     * Fills the twelve columns that readTripFromClientId projects.
     */
    private TripContract getTripDetailsFromCursor(Cursor cursor) {
        TripContract tripContract = new TripContract();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        tripContract.setId(id);
        String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
        tripContract.setStartDate(startDate);
        String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
        tripContract.setEndDate(endDate);
        float avgSpeed = cursor.getFloat(cursor.getColumnIndex("speed_avg"));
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
        // An unknown id returns this empty contract with TripContract's default fields. Null comes
        // back only when the query throws.
        TripContract tripContract = new TripContract();
        final String[] columns = new String[]{"id", "start_date", "end_date", "speed_avg", "fuel_spent",
                "speed_max", "rpm_max", "distance", "mileage", "garage_id", "driving_score", "total_time"};
        final String whereClause = "id='" + id + "'";
        try {
            cursor = db.query("TripRecords", columns, whereClause, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tripContract = getTripDetailsFromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            tripContract = null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tripContract;
    }

    /**
     * Reads the twenty columns that readUnsyncedTrips projects, which is the full trip apart from
     * garage_id.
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
        float avgSpeed = cursor.getFloat(cursor.getColumnIndex("speed_avg"));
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

    /*
     * Reads, stores and deletes trip, location, address, behaviour and prediction coefficient
     * records in the local SQLite database.
     */

    public List<TripContract> readUnsyncedTrips() {
        // Trips still flagged 0, oldest first. Rows whose is_synced is NULL are not included.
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

        String whereClause = "is_synced='0'";
        try {
            cursor =
                    db.query("TripRecords", columns, whereClause, null, null, null, "id ASC", null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tripContractList.add(getTripContractFromCursor(cursor));
                } while (cursor.moveToNext());
            }

        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
            tripContractList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tripContractList;
    }

    /**
     * Ids of trips flagged 1. Their descending order does not matter to deleteSyncedTrips, which
     * checks each id against the five latest.
     */
    private List<Integer> readSyncedTrips() {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".readSyncedTrips()";

        Cursor cursor = null;

        List<Integer> tripIdList = new ArrayList<>();

        String columns[] = {"id"};

        String whereClause = "is_synced='1'";
        try {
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

        // Read before the transaction starts. If this read fails, it returns an empty list and no
        // synced trip is spared.
        List<TripContract> tripContracts = readFiveLatestTripRecords();

        if (!tripIds.isEmpty()) {
            /** Delete the synced trips, except the five latest ones **/
            db.beginTransaction();
            // Synced trips whose id matches one in tripContracts are kept. Every other synced trip
            // loses its synced locations and then its row. All deletes share one transaction, so a
            // SQLiteConstraintException is logged and rolls back every delete. Any other
            // SQLException also rolls back, then reaches the caller.
            try {
                for (Integer id : tripIds) {
                    boolean isTripNew = false;
                    for (TripContract tripContract : tripContracts) {
                        if (id.equals(tripContract.getId())) {
                            isTripNew = true;
                        }
                    }
                    if (!isTripNew) {
                        /** Delete synced locations too, while the trip's dates can still be read **/
                        deleteSyncedLocations(id);
                        String whereClause = ("id='" + id + "'");
                        db.delete("TripRecords", whereClause, null);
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
     * No id, so each insert gets a new one. created_at is the unique key that decides replacement.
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

    /**
     * Two fixes stamped with the same created_at text keep only the later one. CONFLICT_REPLACE
     * deletes the earlier row, so its id disappears and its sync flag is replaced by this
     * contract's.
     */
    public void storeLocation(LocationContract locationContract) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".storeLocation()";

        try {
            db.insertWithOnConflict("LocationRecords", null, getLocationContentValues(locationContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Marks each listed location synced by id in one transaction. Unknown ids are passed over
     * without notice, and any failure undoes all of them.
     */
    public void syncLocations(List<LocationContract> locationContracts) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".syncLocations()";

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

        // Any location, synced or not, whose created_at falls between the trip bounds, both
        // included, compared as text.
        String whereClause = "created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartDate), String.valueOf(tripEndDate)};

        try {
            // There is no ORDER BY, so the path follows the order in which SQLite returns the
            // rows.
            cursor = db.query("LocationRecords", columns, whereClause, whereArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    double latitude =
                            cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude =
                            cursor.getDouble(cursor.getColumnIndex("longitude"));
                    // A point with latitude or longitude exactly 0 counts as no fix and is
                    // dropped. This also drops any point lying exactly on either zero line.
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
                // Scanning backwards from the last row finds the last valid point. With rows
                // (0,0), (1.5,2.5), (3.5,4.5), (0,0) the result is (1.5,2.5) then (3.5,4.5). A
                // trip with one valid point returns that point twice; one with none returns an
                // empty list.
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
     * Needs all nine LocationRecords columns, as readUnsyncedLocationsOfTrip projects them.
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
        // Returned oldest id first. Rows with a NULL is_synced are not included.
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

    /**
     * Reads only ids, for deleteSyncedLocations. Ids of 0 or below are skipped.
     */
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

    /**
     * Looks up the trip's start and end dates, then deletes the synced locations between them. If
     * the trip is not found and its contract's dates are null, String.valueOf turns them into the
     * text null, and the range then matches no ordinary timestamp.
     */
    public void deleteSyncedLocations(Integer tripClientId) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".deleteSyncedLocations()";

        /** First read synced locations for a particular trip **/
        TripContract tripContract = readTripFromClientId(tripClientId);
        List<Integer> locationIdList =
                readSyncedLocations(tripContract.getStartDate(), tripContract.getEndDate());

        if (!locationIdList.isEmpty()) {
            // When called from deleteSyncedTrips, this transaction is nested inside that one, so
            // its deletes take effect only when the outer transaction commits.
            db.beginTransaction();
            try {
                for (Integer id : locationIdList) {
                    String whereClause =
                            "id='" + id + "'";
                    db.delete("LocationRecords", whereClause, null);
                }
                db.setTransactionSuccessful();
            } catch (SQLiteConstraintException sqe) {
                // Only constraint exceptions are caught. Other SQL errors roll back through
                // finally and reach the caller.
                Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * trip_id and start_or_end form the table's unique pair, declared ON CONFLICT REPLACE, so each
     * trip holds at most one row per start_or_end value.
     */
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
            // A second address for the same trip and start_or_end overwrites the first and gets a
            // new id.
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

        // Applies the same replacement rule to a list in one transaction. A failure undoes the
        // whole list.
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

    /**
     * Fills all four address columns. The cursor must project each of them.
     */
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

    /**
     * No id, and BehaviourRecords has no unique column, so every store adds a row.
     * readBehaviourContracts later trims the older ones.
     */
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
            // CONFLICT_REPLACE has nothing to conflict on in this table, so the call always
            // inserts a new row.
            db.insertWithOnConflict("BehaviourRecords", null, getBehaviourContentValues(behaviourContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Fills all five behaviour columns, which readBehaviourContracts projects.
     */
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
            cursor =
                    db.query("BehaviourRecords", columns, null, null, null, null, "id DESC", null);

            if (cursor != null && cursor.moveToFirst()) {
                int counter = 0;
                do {
                    BehaviourContract behaviourContract = getBehaviourFromCursor(cursor);
                    // counter counts rows from the newest. Ids 9, 7, 4 and 2 return 9 and 7 and
                    // delete 4 and 2. Each delete is its own statement outside any transaction,
                    // and a failed delete is only logged.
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

    /**
     * Removes one behaviour row by id. A missing id deletes nothing.
     */
    private void deleteBehaviourContract(Integer id) {
        final String LOG_TAG_METHOD =
                LOG_TAG + ".deleteBehaviourContract()";

        String whereClause = ("id='" + id + "'");
        try {
            db.delete("BehaviourRecords", whereClause, null);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Eleven coefficient columns and no id, so every store adds a row. readPredictionContract
     * later keeps only the newest.
     */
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
            // No unique column other than id, which is not supplied, so this always inserts.
            db.insertWithOnConflict("PredictionCoefficientRecords", null, getCoefficientContentValues(predictionContract), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_TAG_METHOD, "SQLException: " + sqe.getMessage());
        }
    }


    /**
     * Fills the id and all eleven coefficients. The cursor must project each one.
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

    public PredictionContract readPredictionContract(){
        final String methodName = LOG_TAG + ".readPredictionContract()";
        Cursor cursor = null;
        int counter = 0;
        // Stays null when the table is empty, and is set back to null if the query fails.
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
                    // counter < 1 keeps only the first row, which has the highest id because of
                    // the descending order. Ids 12, 8 and 3 return 12 and delete 8 and 3, each
                    // with its own statement.
                    if (counter < 1) {
                        predictionContract = prediction;
                    } else {
                        deletePredictions(prediction.getId());
                    }
                    counter++;
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
            predictionContract = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return predictionContract;
    }

    /**
     * Removes one coefficient row by id. A failure is only logged.
     */
    private void deletePredictions(Integer id) {
        final String methodName = LOG_TAG + ".deletePredictions()";

        String whereClause = "id='" + id + "'";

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
     * model_id is unique in BestMileageRecords, so storing a second record for the same model
     * replaces the first.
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

    public void storeBtr(BtrContract btrContract) {
        final String methodName = LOG_TAG + ".storeBtr()";

        try {
            // The replace deletes the old row for this model and inserts a new one with a new id.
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

    /**
     * Fills the id, model id and the eleven value columns. The cursor must project each of them.
     */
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
     * With model_id unique, at most one row matches. None returns an empty contract; a failure
     * returns null.
     */
    public BtrContract readBtrContractFromModelId(Integer modelId) {
        final String methodName = LOG_TAG + ".readBtrContractFromModelId()";
        Cursor cursor = null;
        BtrContract btrContract = new BtrContract();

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
                    // The flag reflects the last row read. With model_id unique there is at most
                    // one, so the result is true exactly when the model has a row with a positive
                    // id.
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
     * Removes one best-mileage row by id. A missing id deletes nothing.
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
     * The recommendation text, its trip and its priority. There is no id, so each store adds a
     * row.
     */
    private ContentValues getRecoContentValues(RecoContract recoContract) {
        ContentValues values = new ContentValues();
        values.put("text", recoContract.getText());
        values.put("trip_id", recoContract.getTripId());
        values.put("priority", recoContract.getPriority());

        return values;
    }

    public void storeRecommendation(RecoContract recoContract) {
        final String methodName = LOG_TAG + ".storeRecommendations()";

        try {
            // insert reports failure by returning -1 rather than throwing, and the returned id is
            // not kept.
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
     * Returns the texts of the three highest ids, newest first. NULL texts are added as null
     * entries.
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
            recoTextList.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recoTextList;
    }

    /**
     * No id and no unique column, so every store appends a row.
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
     * Each call appends one row. Nothing in this class removes leaderboard rows, so reads pick
     * recent rows by id order.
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

        float score = cursor.getFloat(cursor.getColumnIndex("driving_score"));
        leaderboardContract.setDrivingScore(score);

        int rank = cursor.getInt(cursor.getColumnIndex("rank"));
        leaderboardContract.setRank(rank);

        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        leaderboardContract.setUserId(userId);

        return leaderboardContract;
    }

    /**
     * Returns the three highest ids, newest first, not the three best ranks.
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
     * The rank from the newest row for this user, or 0 when there is none or the query fails.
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

    /**
     * No id is supplied, so each store creates a new row.
     */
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
     * Only id is unique and it is not supplied, so each call adds a row, even for a name that is
     * already stored.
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

    /**
     * Fills all seven notification columns.
     */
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

        int garageId = cursor.getInt(cursor.getColumnIndex("garage_id"));
        notificationContract.setGarageId(garageId);

        return notificationContract;
    }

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

            // With several rows of the same name, the last one the cursor returns is kept. With
            // none, the result stays null.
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
     * address is the unique key. The id comes from the insert.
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
     * row. The contract gets the new row's id.
     */
    public void storeObdDevice(ObdDeviceContract obdDeviceContract) {
        final String methodName = LOG_TAG + ".storeObdDevice()";

        try {
            long rowId = db.insertWithOnConflict(
                    "ObdDeviceRecords",
                    null,
                    getObdDeviceContentValues(obdDeviceContract),
                    SQLiteDatabase.CONFLICT_REPLACE);
            // If the insert throws, this line is skipped and the contract keeps its old id.
            obdDeviceContract.setId((int) rowId);
        } catch (SQLiteConstraintException sqe) {
            Log.e(methodName, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(methodName, "SQLException: " + sqe.getMessage());
        }
    }

    /**
     * Flags one device as primary by id without clearing the others. updatePrimaryObdDevice clears
     * the rest. The two are separate statements with no shared transaction.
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
     * Sets obd_primary to 0 on every other device. The id is concatenated unquoted, so a null id
     * builds id <> null, which SQL never treats as true, and nothing changes.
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
     * Fills all six device columns.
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


   // OBD_DEVICE_RECORDS ---------------------------------------------------------------------
   public List<ObdDeviceContract> readObdDevices() {
      // All devices, newest id first, or an empty list on failure.
      String   m_LOG_TAG = LOG_TAG + ".readObdDevices()";
      Cursor   cursor;
      List<ObdDeviceContract>          obdDeviceList;

      obdDeviceList = new ArrayList<>();
      cursor = null;

      final String[] columns = {
         "id",
         "name",
         "address",
         "car",
         "garage_id",
         "obd_primary"
      };

      try {
         cursor = db.query(
            "ObdDeviceRecords",
            columns,
            null,
            null,
            null,
            null,
            "id DESC",
            null
         );

         if (cursor != null && cursor.moveToFirst()) {
            do {
               ObdDeviceContract  obdDeviceContract = this.getObdDeviceContractFromCursor(cursor);

               obdDeviceList.add(obdDeviceContract);

            } while (cursor.moveToNext());
         }

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

         obdDeviceList.clear();

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return obdDeviceList;
   }

   /**
    * An empty contract if no device is flagged, the last one read if several are, null on failure.
    */
   public ObdDeviceContract readPrimaryObdDevice() {
      String   m_LOG_TAG = LOG_TAG + ".readPrimaryObdDevice()";
      Cursor   cursor;
      ObdDeviceContract  obdDeviceContract;

      cursor = null;
      obdDeviceContract = new ObdDeviceContract();

      final String[] columns = {
         "id",
         "name",
         "address",
         "car",
         "garage_id",
         "obd_primary"
      };

      try {
         cursor = db.query(
            "ObdDeviceRecords",
            columns,
            "obd_primary='1'",
            null,
            null,
            null,
            null,
            null
         );

         if (cursor != null && cursor.moveToFirst()) {
            do {
               obdDeviceContract = getObdDeviceContractFromCursor(cursor);
            } while (cursor.moveToNext());
         }

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

         obdDeviceContract = null;

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return obdDeviceContract;
   }

   /**
    * The device stored for one garage. An empty contract if none, the last one read if several,
    * null on failure.
    */
   public ObdDeviceContract readObdDeviceFromGarageId(Integer garageId) {
      String   m_LOG_TAG = LOG_TAG + ".readObdDeviceFromGarageId()";
      Cursor   cursor;
      ObdDeviceContract  obdDeviceContract;

      cursor = null;
      obdDeviceContract = new ObdDeviceContract();

      String   whereClause;

         whereClause = "garage_id='" + garageId + "'";

      final String[] columns = {
         "id",
         "name",
         "address",
         "car",
         "garage_id",
         "obd_primary"
      };

      try {
         cursor = db.query(
            "ObdDeviceRecords",
            columns,
            whereClause,
            null,
            null,
            null,
            null,
            null
         );

         if (cursor != null && cursor.moveToFirst()) {
            do {
               obdDeviceContract = getObdDeviceContractFromCursor(cursor);
            } while (cursor.moveToNext());
         }

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

         obdDeviceContract = null;

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return obdDeviceContract;
   }

   // PRIMARY_READING_RECORDS ----------------------------------------------------------------------
   private ContentValues getInitialPrimaryReadingContentValues(PrimaryReadingsContract primaryReadingsContract) {
      // Starts a reading row with protocol details, battery voltage and bookkeeping only. Every
      // measured value stays NULL.
      ContentValues  contentValues;

      contentValues = new ContentValues();
      contentValues.put("client_created_at", primaryReadingsContract.getClientCreatedAt());
      contentValues.put("obd_protocol", primaryReadingsContract.getObdProtocol());
      contentValues.put("obd_protocol_number", primaryReadingsContract.getObdProtocolNumber());
      contentValues.put("battery_voltage", primaryReadingsContract.getBatteryVoltage());
      contentValues.put("device", primaryReadingsContract.getDevice());
      contentValues.put("is_synced", primaryReadingsContract.getSync());
      contentValues.put("product_id", primaryReadingsContract.getProductId());

      return(contentValues);
   }

   /**
    * A single insert outside any transaction. A failure is only logged.
    */
   public void storeInitialPrimaryReading(PrimaryReadingsContract primaryReadingsContract) {
      String            m_LOG_TAG = LOG_TAG + ".storeInitialPrimaryReading()";

      ContentValues     contentValues;

      try {
         contentValues = getInitialPrimaryReadingContentValues(primaryReadingsContract);

         db.insertOrThrow("PrimaryReadingRecords", null, contentValues);

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());
      }
   }

   /**
    * The frequent subset: speed, rpm, load, manifold pressure, intake temperature, MAF, runtime,
    * fuel figures and timing. Throttle, fuel trims, coolant temperature and the other slower
    * values stay NULL in these rows.
    */
   private ContentValues getDisplayReadingContentValues(PrimaryReadingsContract primaryReadingsContract) {
      ContentValues  contentValues;

      contentValues = new ContentValues();
      contentValues.put("client_created_at", primaryReadingsContract.getClientCreatedAt());
      contentValues.put("speed", primaryReadingsContract.getSpeed());
      contentValues.put("rpm", primaryReadingsContract.getEngineRpm());
      contentValues.put("engine_load", primaryReadingsContract.getEngineLoad());
      contentValues.put("intake_manifold_pressure", primaryReadingsContract.getIntakeManifoldPressure());
      contentValues.put("air_intake_temp", primaryReadingsContract.getAirIntakeTemp());
      contentValues.put("maf", primaryReadingsContract.getMaf());
      contentValues.put("engine_runtime", primaryReadingsContract.getEngineRuntime());
      contentValues.put("fuel_consumption", primaryReadingsContract.getFuelConsumption());
      contentValues.put("fuel_economy", primaryReadingsContract.getFuelEconomy());
      contentValues.put("avg_fuel_economy", primaryReadingsContract.getAvgFuelEconomy());
      contentValues.put("timing_advanced", primaryReadingsContract.getTimingAdvance());
      contentValues.put("device", primaryReadingsContract.getDevice());
      contentValues.put("product_id", primaryReadingsContract.getProductId());
      contentValues.put("is_synced", primaryReadingsContract.getSync());

      return(contentValues);
   }

   /**
    * Each contract becomes its own new row. Rows are never merged with an existing row of the same
    * timestamp. All inserts share one transaction.
    */
   public void storeFastPrimaryReadings(List<PrimaryReadingsContract> primaryReadingsContracts) {
      String            m_LOG_TAG = LOG_TAG + ".storeFastPrimaryReadings()";
      ContentValues     contentValues;

      db.beginTransaction();

      try {

         for (PrimaryReadingsContract primaryReadingsContract : primaryReadingsContracts) {
            contentValues = getDisplayReadingContentValues(primaryReadingsContract);

            db.insertOrThrow("PrimaryReadingRecords", null, contentValues);
         }

         db.setTransactionSuccessful();

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

      } finally {
         db.endTransaction();
      }
   }

   /**
    * Every reading column except obd_protocol and obd_protocol_number.
    */
   private ContentValues getReadingContentValues(PrimaryReadingsContract primaryReadingsContract) {
      ContentValues  contentValues;

      contentValues = new ContentValues();

      contentValues.put("client_created_at", primaryReadingsContract.getClientCreatedAt());
      contentValues.put("speed", primaryReadingsContract.getSpeed());
      contentValues.put("rpm", primaryReadingsContract.getEngineRpm());
      contentValues.put("maf", primaryReadingsContract.getMaf());
      contentValues.put("engine_load", primaryReadingsContract.getEngineLoad());
      contentValues.put("throttle_pos", primaryReadingsContract.getThrottlePos());
      contentValues.put("fuel_rail_gauge_pressure", primaryReadingsContract.getFuelRailGaugePressure());
      contentValues.put("intake_manifold_pressure", primaryReadingsContract.getIntakeManifoldPressure());
      contentValues.put("control_module_voltage", primaryReadingsContract.getControlModuleVoltage());
      contentValues.put("timing_advanced", primaryReadingsContract.getTimingAdvance());
      contentValues.put("distance_traveled_after_codes_cleared", primaryReadingsContract.getDistanceTraveledAfterCodesCleared());
      contentValues.put("distance_traveled_mil_on", primaryReadingsContract.getDistanceTraveledMilOn());
      contentValues.put("long_term_bank_1", primaryReadingsContract.getLongTermBank1());
      contentValues.put("long_term_bank_2", primaryReadingsContract.getLongTermBank2());
      contentValues.put("short_term_bank_1", primaryReadingsContract.getShortTermBank1());
      contentValues.put("short_term_bank_2", primaryReadingsContract.getShortTermBank2());
      contentValues.put("air_fuel_ratio", primaryReadingsContract.getAirFuelRatio());
      contentValues.put("engine_coolant_temp", primaryReadingsContract.getEngineCoolantTemp());
      contentValues.put("air_intake_temp", primaryReadingsContract.getAirIntakeTemp());
      contentValues.put("monitor_status_since_dtc_cleared", primaryReadingsContract.getMonitorStatusSinceDtcCleared());
      contentValues.put("battery_voltage", primaryReadingsContract.getBatteryVoltage());
      contentValues.put("fuel_consumption", primaryReadingsContract.getFuelConsumption());
      contentValues.put("fuel_economy", primaryReadingsContract.getFuelEconomy());
      contentValues.put("avg_fuel_economy", primaryReadingsContract.getAvgFuelEconomy());
      contentValues.put("engine_runtime", primaryReadingsContract.getEngineRuntime());
      contentValues.put("device", primaryReadingsContract.getDevice());
      contentValues.put("product_id", primaryReadingsContract.getProductId());
      contentValues.put("is_synced", primaryReadingsContract.getSync());

      return(contentValues);
   }


   /**
    * Inserts the full set per contract in one transaction. One failure stores none of the list.
    */
   public void storeSlowPrimaryReadings(List<PrimaryReadingsContract> primaryReadingsContracts) {
      String            m_LOG_TAG = LOG_TAG + ".storeSlowPrimaryReadings()";
      ContentValues     contentValues;

      db.beginTransaction();

      try {

         for (PrimaryReadingsContract primaryReadingsContract : primaryReadingsContracts) {
            contentValues = getReadingContentValues(primaryReadingsContract);

            db.insertOrThrow("PrimaryReadingRecords", null, contentValues);
         }

         db.setTransactionSuccessful();

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

      } finally {
         db.endTransaction();
      }
   }

   /**
    * Marks each reading by its table id in one transaction. The ids come from rows read back, such
    * as those from readUnsyncedPrimaryReadingsOfTrip.
    */
   public void syncPrimaryReadings(List<PrimaryReadingsContract> primaryReadingsContracts) {
      String         m_LOG_TAG = LOG_TAG + ".syncPrimaryReadings()";
      ContentValues  contentValues;
      String         selection;

      db.beginTransaction();

      try {

         contentValues = new ContentValues();
         contentValues.put("is_synced", 1);

         for (PrimaryReadingsContract primaryReadingsContract : primaryReadingsContracts) {
            selection = "id='" + primaryReadingsContract.getId() + "'";

            db.update("PrimaryReadingRecords", contentValues, selection, null);

         }

         db.setTransactionSuccessful();

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

      } finally {
         db.endTransaction();
      }
   }

   /**
    * Marks one reading synced by id. An unknown id changes nothing.
    */
   public void syncPrimaryReading(Integer readingId) {
      String         m_LOG_TAG = LOG_TAG + ".syncPrimaryReading()";
      String         whereClause;
      ContentValues  contentValues;


      whereClause = "id='" + readingId + "'";

      try {

         contentValues = new ContentValues();
         contentValues.put("is_synced", 1);

         db.update("PrimaryReadingRecords", contentValues, whereClause, null);

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

      }
   }


   /**
    * Rewrites client_created_at as the previous timestamp plus 3 seconds, in the same pattern. For
    * example, 10:15:58.250 becomes 10:16:01.250. An unreadable previous timestamp leaves the row as
    * it is.
    */
   public void updateClientCreatedAtInPrimaryReading(Integer id, String previousCreatedAt) {
      String         m_LOG_TAG = LOG_TAG + ".updateClientCreatedAtInPrimaryReading()";

      Date           datePrevious;
      SimpleDateFormat simpleDateFormat;
      Calendar          calendar;

      String         whereClause;
      ContentValues  contentValues;

      // The pattern ends in Z, so the text carries a numeric zone offset such as +0530. Parsing
      // honours the offset in the input, and format writes the default zone's offset.
      simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
      simpleDateFormat.setTimeZone(TimeZone.getDefault());

      calendar = Calendar.getInstance();

      try {
         datePrevious = simpleDateFormat.parse(previousCreatedAt);
         calendar.setTime(datePrevious);
      } catch (ParseException e) {
         // A parse failure is printed rather than logged through Log, and the row keeps its old
         // value.
         e.printStackTrace();
         return;
      }

      // Calendar.add carries over into minutes, hours and days as needed.
      calendar.add(Calendar.SECOND, 3);

      whereClause = "id='" + id + "'";

      try {

         contentValues = new ContentValues();
         contentValues.put("client_created_at", simpleDateFormat.format(calendar.getTime()));

         db.update("PrimaryReadingRecords", contentValues, whereClause, null);

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe);

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe);

      }
   }

   /**
    * Fills only the ten columns that readPrimaryReadingsOfTrip projects. The other fields keep
    * their defaults.
    */
   private PrimaryReadingsContract getPrimaryReadingsFromCursor(Cursor cursor) {
      PrimaryReadingsContract primaryReadingsContract = new PrimaryReadingsContract();
      int   id = cursor.getInt(cursor.getColumnIndex("id"));
      primaryReadingsContract.setId(id);

      String   createdAt = cursor.getString(cursor.getColumnIndex("client_created_at"));
      primaryReadingsContract.setClientCreatedAt(createdAt);

      int      speed = cursor.getInt(cursor.getColumnIndex("speed"));
      primaryReadingsContract.setSpeed(speed);

      int      rpm = cursor.getInt(cursor.getColumnIndex("rpm"));
      primaryReadingsContract.setEngineRpm(rpm);

      float    engineLoad = cursor.getFloat(cursor.getColumnIndex("engine_load"));
      primaryReadingsContract.setEngineLoad(engineLoad);

      float   throttle = cursor.getFloat(cursor.getColumnIndex("throttle_pos"));
      primaryReadingsContract.setThrottlePos(throttle);

      float   fuelConsumption = cursor.getFloat(cursor.getColumnIndex("fuel_consumption"));
      primaryReadingsContract.setFuelConsumption(fuelConsumption);

      float   fuelEconomy = cursor.getFloat(cursor.getColumnIndex("fuel_economy"));
      primaryReadingsContract.setFuelEconomy(fuelEconomy);

      float   avgFuelEconomy = cursor.getFloat(cursor.getColumnIndex("avg_fuel_economy"));
      primaryReadingsContract.setAvgFuelEconomy(avgFuelEconomy);

      float   coolantTemp = cursor.getFloat(cursor.getColumnIndex("engine_coolant_temp"));
      primaryReadingsContract.setEngineCoolantTemp(coolantTemp);

      return(primaryReadingsContract);
   }

   public List<PrimaryReadingsContract> readPrimaryReadingsOfTrip(String startDate, String endDate) {
      String   m_LOG_TAG = LOG_TAG + ".readPrimaryReadingsOfTrip()";
      List<PrimaryReadingsContract>  readingsList;
      String   whereClause;
      String[] whereArgs;
      PrimaryReadingsContract  readingsContract;
      Cursor   cursor;

      readingsList = new ArrayList<>();
      cursor = null;

      final String[] columns = {
         "id",
         "client_created_at",
         "speed",
         "rpm",
         "engine_load",
         "throttle_pos",
         "fuel_consumption",
         "fuel_economy",
         "avg_fuel_economy",
         "engine_coolant_temp"
      };

      // Synced and unsynced readings alike, oldest first, within the inclusive text range of
      // client_created_at.
      whereClause = "client_created_at BETWEEN ? AND ?";
      whereArgs = new String[] { String.valueOf(startDate), String.valueOf(endDate) };

      try {
         cursor = db.query(
            "PrimaryReadingRecords",          // The table to query
            columns,                          // The array of columns to return (pass null to get all)
            whereClause,                      // The WHERE clause
            whereArgs,                        // The values for the WHERE clause
            null,                             // don't group the rows
            null,                             // don't filter by row groups
            "id ASC"                          // The sort order
         );

         if (cursor != null && cursor.moveToFirst()) {
            do {
               readingsContract = getPrimaryReadingsFromCursor(cursor);

               readingsList.add(readingsContract);
            } while (cursor.moveToNext());
         }

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

         readingsList.clear();

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return(readingsList);
   }

   /**
    * Reads all thirty-one columns of PrimaryReadingRecords, as readUnsyncedPrimaryReadingsOfTrip
    * projects them.
    */
   private PrimaryReadingsContract getReadingFromCursor(Cursor cursor) {
      int      id;
      PrimaryReadingsContract reading;

      reading = new PrimaryReadingsContract();

      id = cursor.getInt(cursor.getColumnIndex("id"));
      reading.setId(id);

      String   createdAt = cursor.getString(cursor.getColumnIndex("client_created_at"));
      reading.setClientCreatedAt(createdAt);

      int      speed = cursor.getInt(cursor.getColumnIndex("speed"));
      reading.setSpeed(speed);

      int      rpm = cursor.getInt(cursor.getColumnIndex("rpm"));
      reading.setEngineRpm(rpm);

      float    maf = cursor.getFloat(cursor.getColumnIndex("maf"));
      reading.setMaf(maf);

      float    engineLoad = cursor.getFloat(cursor.getColumnIndex("engine_load"));
      reading.setEngineLoad(engineLoad);

      float   throttle = cursor.getFloat(cursor.getColumnIndex("throttle_pos"));
      reading.setThrottlePos(throttle);

      int      fuelRailGauge = cursor.getInt(cursor.getColumnIndex("fuel_rail_gauge_pressure"));
      reading.setFuelRailGaugePressure(fuelRailGauge);

      int      map = cursor.getInt(cursor.getColumnIndex("intake_manifold_pressure"));
      reading.setIntakeManifoldPressure(map);

      float   volt = cursor.getFloat(cursor.getColumnIndex("control_module_voltage"));
      reading.setControlModuleVoltage(volt);

      float   timingAdvanced = cursor.getFloat(cursor.getColumnIndex("timing_advanced"));
      reading.setTimingAdvance(timingAdvanced);

      int   distCodesCleared = cursor.getInt(cursor.getColumnIndex("distance_traveled_after_codes_cleared"));
      reading.setDistanceTraveledAfterCodesCleared(distCodesCleared);

      int distMilOn = cursor.getInt(cursor.getColumnIndex("distance_traveled_mil_on"));
      reading.setDistanceTraveledMilOn(distMilOn);

      float ltft1 = cursor.getFloat(cursor.getColumnIndex("long_term_bank_1"));
      reading.setLongTermBank1(ltft1);

      float ltft2 = cursor.getFloat(cursor.getColumnIndex("long_term_bank_2"));
      reading.setLongTermBank2(ltft2);

      float stft1 = cursor.getFloat(cursor.getColumnIndex("short_term_bank_1"));
      reading.setShortTermBank1(stft1);

      float stft2 = cursor.getFloat(cursor.getColumnIndex("short_term_bank_2"));
      reading.setShortTermBank2(stft2);

      float afr = cursor.getFloat(cursor.getColumnIndex("air_fuel_ratio"));
      reading.setAirFuelRatio(afr);

      float coolantTemp = cursor.getFloat(cursor.getColumnIndex("engine_coolant_temp"));
      reading.setEngineCoolantTemp(coolantTemp);

      float iat = cursor.getFloat(cursor.getColumnIndex("air_intake_temp"));
      reading.setAirIntakeTemp(iat);

      String monitorStatus = cursor.getString(cursor.getColumnIndex("monitor_status_since_dtc_cleared"));
      reading.setMonitorStatusSinceDtcCleared(monitorStatus);

      String protocol = cursor.getString(cursor.getColumnIndex("obd_protocol"));
      reading.setObdProtocol(protocol);

      String protocolNum = cursor.getString(cursor.getColumnIndex("obd_protocol_number"));
      reading.setObdProtocolNumber(protocolNum);

      String batteryVolt = cursor.getString(cursor.getColumnIndex("battery_voltage"));
      reading.setBatteryVoltage(batteryVolt);

      float   fuelConsumption = cursor.getFloat(cursor.getColumnIndex("fuel_consumption"));
      reading.setFuelConsumption(fuelConsumption);

      float   fuelEconomy = cursor.getFloat(cursor.getColumnIndex("fuel_economy"));
      reading.setFuelEconomy(fuelEconomy);

      float   avgFuelEconomy = cursor.getFloat(cursor.getColumnIndex("avg_fuel_economy"));
      reading.setAvgFuelEconomy(avgFuelEconomy);

      String engRuntime = cursor.getString(cursor.getColumnIndex("engine_runtime"));
      reading.setEngineRuntime(engRuntime);

      int device = cursor.getInt(cursor.getColumnIndex("device"));
      reading.setDevice(device);

      int productId = cursor.getInt(cursor.getColumnIndex("product_id"));
      reading.setProductId(productId);

      int sync = cursor.getInt(cursor.getColumnIndex("is_synced"));
      reading.setSync(sync);

      return(reading);
   }

    /*
     * Database operations for the primary, zeta, alpha and beta reading tables:
     * storing, syncing, reading and deleting rows.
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
            // Oldest first, so readings are returned in recording order.
            cursor = db.query("PrimaryReadingRecords",
                    columns,
                    where,
                    whereArgs,
                    null,
                    null,
                    "id ASC",
                    null);
            if ((cursor != null) && (cursor.moveToFirst()) ) {
                do {
                    PrimaryReadingsContract primaryReadingsContract = getReadingFromCursor(cursor);
                    readings.add(primaryReadingsContract);
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe.getMessage());
            readings.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return readings;
    }

    /**
     * Ids of every synced reading, whatever its trip. Ids of 0 or below are skipped.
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
     * Deletes every synced reading in one transaction, whatever trip it belongs to. Only
     * constraint exceptions are caught; other SQL errors roll back and reach the caller.
     */
    public void deleteSyncedPrimaryReadings() {
        final String METHOD_TAG = LOG_TAG + ".deleteSyncedPrimaryReadings()";
        List<Integer> readingIds = readSyncedPrimaryReadings();

        if(!readingIds.isEmpty()) {
            db.beginTransaction();
            try {
                for (Integer id : readingIds) {
                    String where = "id='" + id + "'";
                    db.delete("PrimaryReadingRecords", where, null);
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
     * Removes one reading by id, synced or not.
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
     * Zeta rows use is_synced, like the primary table, not the sync column of the other pid
     * tables.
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
     * Inserts every contract in one transaction. One failure stores none of the list.
     */
    public void storeZetaReadings(List<ZetaReadingsContract> zetaReadingsContracts) {
        final String METHOD_TAG = LOG_TAG + ".storeZetaReadings()";

        db.beginTransaction();
        try {
            for (ZetaReadingsContract zetaReadingsContract : zetaReadingsContracts) {
                ContentValues values = getZetaReadingContentValues(zetaReadingsContract);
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
     * Matches on getZetaId, the id that getZetaReadingFromCursor fills from the table. A contract
     * built but never read back carries no table id to match.
     */
    public void syncZetaReadings(List<ZetaReadingsContract> zetaReadingsContracts) {
        final String METHOD_TAG = LOG_TAG + ".syncZetaReadings()";
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("is_synced", 1);

            for(ZetaReadingsContract zetaReadingsContract : zetaReadingsContracts) {
                String where = "id='" + zetaReadingsContract.getZetaId() + "'";

                db.update("ZetaReadingRecords", values, where, null);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqce) {
            // Logs the exception object rather than getMessage, so the exception class is
            // included.
            Log.e(METHOD_TAG, "SQLiteConstraintException: " + sqce);
        } catch (SQLException sqe) {
            Log.e(METHOD_TAG, "SQLException: " + sqe);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills all seven zeta columns. The table id goes into setZetaId.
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
            // Oldest first, like the primary readings. The alpha, beta, iota and kappa reads
            // return newest first.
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
            // Ids of every synced zeta row. Ids of 0 or below are skipped.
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
     * Deletes all synced zeta rows in one transaction, catching only constraint exceptions.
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
     * The flag column here is sync. product_id is declared varchar in this table but read back
     * with getInt.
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
     * Inserts every alpha reading in one transaction. One failure stores none of them.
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
     * Marks each reading by getAlphaId, the table id filled when the row was read back.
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
     * Fills all seven alpha columns. The table id goes into setAlphaId.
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

        // getInt returns a primitive, so the boxed productId is never null.
        Integer productId= cursor.getInt(cursor.getColumnIndex("product_id"));
        readingsContract.setProductId(productId);

        int isSynced= cursor.getInt(cursor.getColumnIndex("sync"));
        readingsContract.setSync(isSynced);

        return readingsContract;
    }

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
            // Newest first, the reverse of the zeta and primary trip reads.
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
     * All unsynced alpha rows with no time window, newest first.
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
                    // Unlike the zeta and primary versions, every id is added without a check that
                    // it is positive.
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
     * Deletes all synced alpha rows in one transaction, catching only constraint exceptions.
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

    /**
     * Same shape as the alpha row, with sync as the flag and product_id declared varchar.
     */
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
     * Inserts every beta reading in one transaction. One failure stores none of them.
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
     * Marks each reading by getBetaId, the table id from getBetaReadingsFromCursor.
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
     * Fills all seven beta columns. The table id goes into setBetaId.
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


    public List<BetaReadingsContract> readUnsyncedBetaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedBetaReadingsOfTrip()";

        Cursor cursor = null;
        List<BetaReadingsContract> betaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};

        try {
            // Newest first, within the inclusive text range of created_at.
            cursor = db.query("BetaReadingRecords", BETA_READINGS_TABLE_COLUMNS,
                    whereClause, whereArgs, null, null, "id DESC", null);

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

    /*BETA READINGS AREA*/
    public List<BetaReadingsContract> readUnsyncedBetaReadings() {

        // All unsynced beta rows with no time window, newest first.
        String tag = LOG_TAG + ".readUnsyncedBetaReadings()";

        Cursor cursor = null;
        List<BetaReadingsContract> betaReadingsContracts = new ArrayList<>();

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
                    // Every synced id is added, with no positive check.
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
     * Deletes all synced beta rows in one transaction, catching only constraint exceptions.
     */
    public void deleteSyncedBetaReadings() {

        String tag = LOG_TAG + ".deleteSyncedBetaReadings()";

        List<Integer> betaIds = readSyncedBetaReadings();
        if (!betaIds.isEmpty()) {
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

        // Same shape as the alpha and beta rows, with sync as the flag.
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
     * Inserts every iota reading in one transaction. One failure stores none of them.
     */
    public void storeIotaReadings(List<IotaReadingsContract> iotaReadingsContracts) {

        String tag = LOG_TAG + ".storeIotaReadings()";

        db.beginTransaction();
        try {
            for (IotaReadingsContract iotaReadingsContract : iotaReadingsContracts) {
                db.insertOrThrow("IotaReadingRecords", null,
                        getIotaReadingsContentValues(iotaReadingsContract));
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
     * Marks each reading by getIotaId, the table id from getIotaReadingsFromCursor.
     */
    public void syncIotaReadings(List<IotaReadingsContract> iotaReadingsContracts) {

        String tag = LOG_TAG + ".syncIotaReadings()";

        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("sync", 1);

            String whereClause;
            for (IotaReadingsContract iotaReadingsContract : iotaReadingsContracts) {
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
     * Fills all seven iota columns. The table id goes into setIotaId.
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

    public List<IotaReadingsContract> readUnsyncedIotaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedIotaReadingsOfTrip()";

        Cursor cursor = null;
        List<IotaReadingsContract> iotaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};
        try {
            // Newest first, within the inclusive text range of created_at.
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

    /**
     * All unsynced iota rows with no time window, newest first.
     */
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
                    // Every synced id is added, with no positive check.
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
     * Deletes all synced iota rows in one transaction, catching only constraint exceptions.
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

        // Same shape as the other pid tables, with sync as the flag.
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
     * Inserts every kappa reading in one transaction. One failure stores none of them.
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
     * Marks each reading by getKappaId, the table id from getKappaReadingsFromCursor.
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
     * Fills all seven kappa columns. The table id goes into setKappaId.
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

    public List<KappaReadingsContract> readUnsyncedKappaReadingsOfTrip(String tripStartedAt, String tripFinishedAt) {

        String tag = LOG_TAG + ".readUnsyncedKappaReadingsOfTrip()";

        Cursor cursor = null;
        List<KappaReadingsContract> kappaReadingsContracts = new ArrayList<>();

        // Trip bounds are bound as arguments instead of being concatenated into the SQL
        String whereClause = "sync='0' AND created_at BETWEEN ? AND ?";
        String[] whereArgs = {String.valueOf(tripStartedAt), String.valueOf(tripFinishedAt)};
        try {
            // Newest first, within the inclusive text range of created_at.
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

    /**
     * All unsynced kappa rows with no time window, newest first.
     */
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
                    // Every synced id is added, with no positive check.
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
     * Deletes all synced kappa rows in one transaction, catching only constraint exceptions. An
     * empty id list skips the transaction.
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
