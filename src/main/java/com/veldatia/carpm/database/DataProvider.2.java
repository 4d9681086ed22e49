package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.GarageContract;
import java.util.ArrayList;
import java.util.List;

/**
 * Read helper over the car catalogue tables (CarCompanyRecords, CarModelsRecords) and the user's
 * GarageRecords table. Read methods return false, an empty list or null on SQLException, and every
 * cursor is closed in finally, including on error.
 */
public class DataProvider {

    private static final String LOG_TAG = DataProvider.class.getSimpleName();

    private final SQLiteDatabase db;

    /**
     * True as soon as one row has a company_id that reads as non-zero. A table holding only zero
     * ids counts as empty.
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
                c.close();
            }
        }

        return status;
    }

    private Integer getCarIdFromCursor(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("car_id"));
    }

    public boolean isCarsAvailable(Integer fuel) {
        final String LOG_CAA = LOG_TAG + ".isCarsAvailable()";

        Cursor c = null;
        boolean status = false;

        String[] projection = {"car_id"};
        // The fuel value is inlined as a quoted literal. For fuel 2 the clause is fuel_type='2'. A
        // null fuel gives fuel_type='null'.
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
     * Distinct model ids for one fuel and company, newest id first. Non-positive ids are skipped.
     * Returns an empty list on error.
     */
    public ArrayList<Integer> readCarModelIds(Integer fuel, Integer carMakeId) {
        final String LOG_CID = LOG_TAG + ".readCarModelIds()";

        Cursor c = null;
        ArrayList<Integer> carModelIdList = new ArrayList<>();

        String[] projection = {"car_id"};
        String selection = "fuel_type" +
                "='" + fuel + "'" + " AND " +
                "car_company_id" + "='" + carMakeId + "'";
        // The sort is on id, which is not in the projection. SQLite accepts this, but duplicates
        // are then judged on car_id alone.
        String sortOrder = "id DESC";

        try {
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
            carModelIdList = new ArrayList<>();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carModelIdList;
    }

    private String getCarNameFromCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("car_name"));
    }

    /**
     * Same filter and sort as readCarModelIds, but null names are dropped independently, so the
     * two lists need not have equal length.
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
     * Only companies that have at least one model row for this fuel are returned, because of the
     * inner join. distinct removes the repeats from companies with several models.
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
            carMakeIdList.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return carMakeIdList;
    }

    /**
     * Same join as readCarCompanyIds. Names are de-duplicated by text, not by id.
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
     * Same check as isCarsAvailable, but on model_id, and only ids above 0 count.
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

    private Integer getCarModelIdFromCursor(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("model_id"));
    }

    /**
     * Distinct variant (model_id) values for one car and fuel, newest id first. Ids of 0 or below
     * are skipped.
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

    private String getCarModelNameFromCursor(Cursor cursor) {
        return cursor.getString(
                cursor.getColumnIndex("model_name"));
    }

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
     * Returns null when no row matches or a query fails. The limit "1" makes the loop run at most
     * once.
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
     * If several rows share the id, the name from the last row read is kept. Returns null when
     * nothing matches.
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
     * Maps the contract onto GarageRecords columns. id is not included, so the row id is assigned
     * by the insert or found by the conflict.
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
        values.put("user_car_model_id", garageContract.getUserCarModelId());
        values.put("avatar", garageContract.getCarAvatar());
        values.put("car_default", garageContract.getCarDefault());
        values.put("device", garageContract.getDevice());
        values.put("product_id", garageContract.getProductId());

        return values;
    }

    public int createGarage(GarageContract garageContract) {
        final String LOG_CGD = LOG_TAG + ".createGarage()";

        try {
            // Create a new map of values, where column names are the keys
            ContentValues values = getGarageContentValues(garageContract);

            // Insert the new row, returning the primary key value of the new row
            long rowId = db.insertWithOnConflict("GarageRecords", null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);

            // insertWithOnConflict returns -1 when the row is not inserted. Callers can get -1
            // from here, or 0 from the catch path. A row id above Integer.MAX_VALUE is truncated
            // by this cast.
            return (int) rowId;
        } catch (SQLiteConstraintException sqe) {
            Log.e(LOG_CGD, "SQLiteConstraintException: " + sqe.getMessage());
        } catch (SQLException sqe) {
            Log.e(LOG_CGD, "SQLException: " + sqe.getMessage());
        }

        return 0;
    }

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

    public void setDefaultCar(Integer garageId) {
        final String LOG_UDC = LOG_TAG + ".setDefaultCar()";

        // Start a transaction
        db.beginTransaction();

        try {
            // Reset the default car, then set the new one
            String sql = "UPDATE GarageRecords" +
                    " SET car_default" + "=0" +
                    " WHERE id" + "<>" + garageId;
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
            // Rolls back both updates unless setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * Reads only the nine columns projected by readCarsFromGarage. Other GarageContract fields
     * stay at their defaults. The cursor must contain each of these columns, or getColumnIndex
     * returns -1.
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
            // No sort order is given, so rows come back in whatever order SQLite returns them.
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
}
