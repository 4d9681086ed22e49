package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.apiCalls.garage.CarCompanies;
import com.veldatia.carpm.apiCalls.garage.CarModel;
import java.util.List;

/**
 * Process-wide singleton around one writable SQLite handle; it also holds every table and column
 * name used to build the schema below.
 */
public class DataProvider {

    private static final String ADDRESS_ID = "id";
    private static final String ADDRESS_NAME = "name";
    /**
     * Together with trip_id this column forms a unique pair declared "on conflict replace", so a
     * second insert for the same trip and the same start_or_end value silently replaces the
     * earlier address row instead of failing.
     */
    private static final String ADDRESS_START_OR_END = "start_or_end";
    private static final String ADDRESS_TABLE = "AddressRecords";
    private static final String ADDRESS_TRIP_ID = "trip_id";
    /**
     * Reading-table names and columns from here on are package-visible rather than private, so
     * renaming one changes the SQL built from it anywhere in this package, not just in this class.
     */
    static final String ALPHA_CREATED_AT = "created_at";
    static final String ALPHA_DEVICE = "device";
    static final String ALPHA_ID = "id";
    static final String ALPHA_PID = "pid";
    /**
     * Declared varchar in its table, as are the Beta, Iota and Kappa product_id columns, so SQLite
     * stores these values as text, unlike the integer product_id columns of the other tables.
     */
    static final String ALPHA_PRODUCT_ID = "product_id";
    static final String ALPHA_READINGS_TABLE = "AlphaReadingRecords";
    /**
     * The Alpha, Beta, Iota and Kappa tables name their sync flag "sync", while Zeta and the other
     * tables use "is_synced"; queries shared across tables must use each table's own constant.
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
    /**
     * Unique in BestMileageRecords, so at most one row per model_id; a plain insert of a second
     * row for the same model fails.
     */
    private static final String BTR_MODEL_ID = "model_id";
    private static final String BTR_TABLE = "BestMileageRecords";
    /**
     * The CarCompanyRecords and CarModelsRecords create statements spell their column names
     * literally rather than using these constants, so renaming a constant here does not rename the
     * column, and the two must be kept equal by hand.
     */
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
    private static final String GARAGE_DEFAULT = "car_default";
    private static final String GARAGE_DEVICE = "device";
    private static final String GARAGE_ID = "id";
    private static final String GARAGE_PRODUCT_ID = "product_id";
    private static final String GARAGE_TABLE = "GarageRecords";
    /**
     * Unique in GarageRecords, so two garage rows cannot share a user_car_model_id. This is a
     * different column from car_model_id above, which has no such rule.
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
    /**
     * Unique in LocationRecords, so two fixes with the same created_at string cannot both be
     * stored; the second insert hits a constraint violation.
     */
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
    /**
     * Unique in ObdDeviceRecords, so one row per device address.
     */
    private static final String OBD_DEVICE_ADDRESS = "address";
    private static final String OBD_DEVICE_CAR = "car";
    private static final String OBD_DEVICE_GARAGE_ID = "garage_id";
    private static final String OBD_DEVICE_ID = "id";
    private static final String OBD_DEVICE_NAME = "name";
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
    /**
     * Holds one row per sample with a column per parameter. The Zeta, Alpha, Beta, Iota and Kappa
     * tables instead store one pid/value pair per row, both as text.
     */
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
    /**
     * Several trip constants differ from their column strings: speed_avg, speed_max, rpm_max,
     * fuel_spent, and "mileage" for fuel economy. Search by the string when tracing a column
     * through raw SQL.
     */
    private static final String TRIP_AVG_SPEED = "speed_avg";
    private static final String TRIP_CAR_MODEL_ID = "model_id";
    private static final String TRIP_DEVICE = "device";
    private static final String TRIP_DISTANCE = "distance";
    private static final String TRIP_DRIVING_SCORE = "driving_score";
    private static final String TRIP_END_DATE = "end_date";
    private static final String TRIP_FUEL_CONSUMED = "fuel_spent";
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
    /**
     * Declared not null, so a trip row inserted without start_date fails.
     */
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
     * Each method appends its own name to this tag, e.g. "DataProvider.updateCarCompanies()", so
     * log lines show which batch failed.
     */
    private static final String LOG_TAG = DataProvider.class.getSimpleName();

    /**
     * Opened once in the constructor and held for the singleton's lifetime; no method here closes
     * it.
     */
    private final SQLiteDatabase db;
    private final Context mContext;
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static DataProvider instance = null;

    /**
     * One complete CREATE TABLE statement per array element. Each must hold exactly one statement,
     * and the column lists must stay in step with the constants above and with the *_COLUMNS
     * arrays below.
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
     * Lists every Alpha column in creation order; it must be updated alongside the Alpha create
     * statement. The Beta, Iota and Kappa arrays below follow the same rule.
     */
    private static final String[] ALPHA_READINGS_TABLE_COLUMNS = {ALPHA_ID, ALPHA_PID, ALPHA_VALUE
            , ALPHA_CREATED_AT, ALPHA_DEVICE, ALPHA_PRODUCT_ID, ALPHA_SYNC };

    private static final String[] BETA_READINGS_TABLE_COLUMNS = {BETA_ID, BETA_PID, BETA_VALUE
            , BETA_CREATED_AT, BETA_DEVICE, BETA_PRODUCT_ID, BETA_SYNC };

    private static final String[] IOTA_READINGS_TABLE_COLUMNS = {IOTA_ID, IOTA_PID, IOTA_VALUE
            , IOTA_CREATED_AT, IOTA_DEVICE, IOTA_PRODUCT_ID, IOTA_SYNC };

    private static final String[] KAPPA_READINGS_TABLE_COLUMNS = {KAPPA_ID, KAPPA_PID, KAPPA_VALUE
            , KAPPA_CREATED_AT, KAPPA_DEVICE, KAPPA_PRODUCT_ID, KAPPA_SYNC };

    /**
     * Private, so getInstance is the only way in. Opening the writable database here means the
     * first getInstance call does the disk work of opening the database file.
     */
    private DataProvider(Context context) {
        // Only the context given to the first getInstance call is kept; contexts passed on later
        // calls are ignored.
        mContext = context;
        DataDbHelper dbHelper = new DataDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the same instance on every call once one exists, whatever context is passed.
     */
    public static DataProvider getInstance(Context context) {
        if(instance==null) {
            instance = new DataProvider(context);
        }
        return instance;
    }

    // CAR COMPANY RECORDS TABLE
    public void deleteCarCompanyTable() {
        // Removes all rows but keeps the table. Because the id column is autoincrement, ids of
        // rows inserted afterwards continue past the highest id ever used rather than restarting
        // at 1.
        db.execSQL("DELETE FROM " + CAR_COMPANY_TABLE);
    }

    /**
     * Only inserts and never matches or removes existing rows. company_id has no unique rule, so
     * calling this twice with the same list stores every company twice. The whole list is
     * committed together or not at all. An empty list commits nothing.
     */
    public void updateCarCompanies(List<CarCompanies> carCompaniesList) {
        String funcName = ".updateCarCompanies()";
        String TAG = LOG_TAG + funcName;

        // Begun before the try so that the finally block always has a transaction to end, even
        // when the first insert fails.
        db.beginTransaction();

        try {
            for (CarCompanies carCompanies: carCompaniesList) {
                ContentValues values = new ContentValues();
                values.put(CAR_COMPANY_COMPANY_ID, carCompanies.getId());
                values.put(CAR_COMPANY_NAME, carCompanies.getName());
                // insertOrThrow throws on failure instead of returning -1, which is what routes a
                // failed row into the catch blocks and so rolls back the whole batch.
                db.insertOrThrow( CAR_COMPANY_TABLE, null, values);
            }
            // Reached only after every row was inserted. Without this call endTransaction rolls
            // back, and nothing in the list is kept.
            db.setTransactionSuccessful();
        } catch (SQLiteConstraintException sqe) {
            // SQLiteConstraintException is a subclass of SQLException, so it must be caught first;
            // the reverse order does not compile. Both catches only log, so the caller gets no
            // signal that the batch was rolled back.
            Log.e(TAG, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(TAG, "SQLException: " + sqe.getMessage());
        } finally {
            // Commits if the transaction was marked successful, otherwise rolls back. It also runs
            // when a non-SQL exception such as a NullPointerException escapes, which then
            // propagates to the caller after the rollback.
            db.endTransaction();
        }
    }

    /**
     * Maps one API model onto a CarModelsRecords row. The model's own id goes into model_id, not
     * the autoincrement id column. The company id is taken from the nested car, not from the model
     * itself.
     */
    private ContentValues getCarModelContentValues( CarModel carModel ) {
        ContentValues values = new ContentValues();
        values.put(CAR_MODELS_MODEL_ID, carModel.getId());
        values.put(CAR_MODELS_NAME, carModel.getName());
        // getCar() is called three times and must return non-null. A null car throws a
        // NullPointerException that neither catch block handles, so the batch rolls back and the
        // exception reaches the caller.
        values.put(CAR_MODELS_CAR_ID, carModel.getCar().getId());
        values.put(CAR_MODELS_CAR_NAME, carModel.getCar().getName());
        values.put(CAR_MODELS_FUEL_TYPE, carModel.getFuelTypeId());
        values.put(CAR_MODELS_COMPANY_ID, carModel.getCar().getCarCompanyId());
        return values;
    }

    /**
     * Same behaviour as deleteCarCompanyTable: all rows go, and autoincrement ids keep counting
     * from the previous highest.
     */
    public void deleteCarModelsTable() {
        db.execSQL("DELETE FROM " + CAR_MODELS_TABLE);
    }

    /**
     * Same all-or-nothing pattern as updateCarCompanies. It appends without de-duplicating, so
     * clearing the table first with deleteCarModelsTable is what avoids duplicate models. A null
     * list throws before any insert, and the empty transaction is rolled back.
     */
    public void storeCarModels(List<CarModel> carModelList ) {
        String funcName = ".storeCarModels()";
        String TAG = LOG_TAG + funcName;

        db.beginTransaction();
        try {
            for (CarModel carModel: carModelList) {
                // The values are built inside the transaction, so a failure while mapping a later
                // model also undoes rows already inserted for earlier models in the same list.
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

}
