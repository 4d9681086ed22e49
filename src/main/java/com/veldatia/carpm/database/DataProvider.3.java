package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.FaultContract;
import com.veldatia.carpm.dataContracts.GarageContract;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes the GarageRecords and FaultRecords tables. SQLException is logged and never
 * rethrown, so a failure reaches callers only as null, an empty list, or an unchanged table.
 */
public class DataProvider {
    private static final String LOG_TAG = DataProvider.class.getSimpleName();
    private final SQLiteDatabase db;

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
        String condition = "car_default='1'";

        try {
            // querying GarageRecords for car license
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every default row is formatted, but each one overwrites the previous result,
                    // so with several default cars the last row read wins. If no car is default,
                    // or a SQLException occurs, the result is null.
                    do {
                        String license = cursor.getString(cursor.getColumnIndex("license"));
                        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
                        if (license == null || license.isEmpty()) {
                            carLisence = carName;
                        } else {
                            // Only the last four characters of a longer license are shown. A
                            // car_name of "Blue" with license "AB1234" gives "Blue | 1234", and
                            // with license "XY9" gives "Blue | XY9". A null or empty license gives
                            // the car name alone.
                            int licenseLength = license.length();
                            if (licenseLength > 4) {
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
        String condition = "id='" + carId + "'";

        try {
            // querying GarageRecords for car name lisence
            cursor = db.query("GarageRecords",
                    columns, condition,
                    null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // If carId matches no row, or the query fails, the result is null. A null
                    // carId becomes the text 'null' in the condition and matches no row.
                    do {
                        String carName = cursor.getString(cursor.getColumnIndex("car_name"));
                        String license = cursor.getString(cursor.getColumnIndex("license"));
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
            // The list is cleared so a failed read returns an empty list, never a partial one.
            // Callers cannot tell this apart from an empty table.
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
        // If no row matches, the caller gets this empty GarageContract, not null. null is returned
        // only after a SQLException. If several rows share the user_car_model_id, the last one
        // read wins.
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
        // An unknown carId returns this empty GarageContract; only a SQLException returns null.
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
        // With no default car, an empty GarageContract is returned; with several, the last row
        // read wins. null is returned only on a SQLException.
        GarageContract garageContract = new GarageContract();
        String[] columns = {
                "id",
                "car_name",
                "car_model_id",
                "license"
        };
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
        contentValues.put("is_synced", faultContract.getSync());

        return contentValues;
    }

    /*
     * Add details in FaultRecords table of the database
     */
    public void storeFault(FaultContract faultContract) {

        String methodName = ".storeFault()";
        String LOG_TAG_METHOD = LOG_TAG + methodName;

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

        // The inserts run in one transaction. If any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls back every insert from this call, so the list is stored
        // all or nothing. An empty list commits nothing.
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
        // All updates share one transaction, so the faults are resolved together or not at all. An
        // id that matches no row updates nothing and does not abort the rest.
        db.beginTransaction();

        try {
            contentValues = new ContentValues();
            contentValues.put("client_is_resolved", 1);
            contentValues.put("resolved_at", lastSyncDate);
            for (FaultContract faultContract : unresolvedFaultList) {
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
            // One ContentValues is reused for every update, so all faults resolved in this call
            // get the same resolved_at value, lastSyncDate.
            contentValues = new ContentValues();
            contentValues.put("client_is_resolved", 1);
            contentValues.put("resolved_at", lastSyncDate);
            for (FaultContract faultContract : unresolvedFaultList) {
                isPending = false;
                // A fault counts as pending only when its code equals one whole line of
                // pendingCodes, compared exactly and case-sensitively. Lines ending in \r keep the
                // \r and never match. pendingCodes must not be null: split would throw outside the
                // SQLException catches, and the transaction would still be rolled back in finally.
                for (String pendingCode : pendingCodes.split("\n")) {
                    if (pendingCode.equals(faultContract.getCode())) {
                        isPending = true;
                        break;
                    }
                }
                // With pendingCodes "P0300\nP0171" and faults coded P0300 and P0420, only the
                // P0420 row is updated. An empty pendingCodes splits to one empty line, so every
                // fault with a non-empty code is resolved.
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
            // The fault is marked synced and given its backend id in one update, so a row never
            // has is_synced set without the backend_id written in the same call.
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
            // Only server_is_resolved is changed; client_is_resolved and resolved_at are left as
            // they were.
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
                        // Rows with a null code are left out, so every fault returned has a code
                        // to compare against the pending codes in resolveClientFaultCodes.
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

}
