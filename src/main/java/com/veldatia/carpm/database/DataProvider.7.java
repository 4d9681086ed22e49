package com.veldatia.carpm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.veldatia.carpm.dataContracts.ObdDeviceContract;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the ObdDeviceRecords and PrimaryReadingRecords tables through one
 * SQLiteDatabase. SQLExceptions are logged and never rethrown, so callers see a failure only as an
 * empty list, a null result, or nothing at all.
 */
public class DataProvider {

   private static final String LOG_TAG = DataProvider.class.getSimpleName();

   private final SQLiteDatabase db;

   // OBD_DEVICE_RECORDS ---------------------------------------------------------------------
   public List<ObdDeviceContract> readObdDevices() {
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

         // moveToFirst is false on an empty result, so the do-while body runs only when there is
         // at least one row.
         if (cursor != null && cursor.moveToFirst()) {
            do {
               ObdDeviceContract  obdDeviceContract = this.getObdDeviceContractFromCursor(cursor);

               obdDeviceList.add(obdDeviceContract);

            } while (cursor.moveToNext());
         }

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

         // Drops any rows read before the failure, so callers never get a partial list.
         obdDeviceList.clear();

      } finally {
         // Runs on every path, including the exception path, so the cursor is always released.
         if (cursor != null) {
            cursor.close();
         }
      }

      return obdDeviceList;
   }

   /**
    * Returns an empty ObdDeviceContract when no row has obd_primary '1', and null on SQLException.
    * With no sort order given, if several rows match, the last one the cursor yields overwrites
    * the others.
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
    * Same result rules as readPrimaryObdDevice: empty contract when nothing matches, null on
    * SQLException, and the last matching row wins.
    */
   public ObdDeviceContract readObdDeviceFromGarageId(Integer garageId) {
      String   m_LOG_TAG = LOG_TAG + ".readObdDeviceFromGarageId()";
      Cursor   cursor;
      ObdDeviceContract  obdDeviceContract;

      cursor = null;
      obdDeviceContract = new ObdDeviceContract();

      String   whereClause;

         // The id is put inside the clause as text; a garageId of 7 gives garage_id='7'.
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
    * Inserts one row and reports nothing back. A failed insert is only logged, and the new row id
    * is not returned.
    */
   public void storeInitialPrimaryReading(PrimaryReadingsContract primaryReadingsContract) {
      String            m_LOG_TAG = LOG_TAG + ".storeInitialPrimaryReading()";

      ContentValues     contentValues;

      try {
         contentValues = getInitialPrimaryReadingContentValues(primaryReadingsContract);

         // insertOrThrow is used so that a failed insert raises an exception and reaches the log.
         db.insertOrThrow("PrimaryReadingRecords", null, contentValues);

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());
      }
   }

   /**
    * The smaller column set used for fast readings. It has no throttle, coolant, fuel-trim or
    * protocol columns.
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
    * Inserts the whole batch in one transaction. If any insert throws, setTransactionSuccessful is
    * skipped and endTransaction rolls back every row of the batch. An empty list commits nothing.
    */
   public void storeFastPrimaryReadings(List<PrimaryReadingsContract> primaryReadingsContracts) {
      String            m_LOG_TAG = LOG_TAG + ".storeFastPrimaryReadings()";
      ContentValues     contentValues;

      // Called outside the try, so endTransaction in finally only runs once a transaction has
      // actually begun.
      db.beginTransaction();

      try {

         for (PrimaryReadingsContract primaryReadingsContract : primaryReadingsContracts) {
            contentValues = getDisplayReadingContentValues(primaryReadingsContract);

            db.insertOrThrow("PrimaryReadingRecords", null, contentValues);
         }

         // Must stay the last statement in the try, so the batch commits only after every insert
         // has succeeded.
         db.setTransactionSuccessful();

      } catch (SQLiteConstraintException sqe) {
         Log.e(m_LOG_TAG, "SQLiteConstraintException: " + sqe.getMessage());

      } catch (SQLException sqe) {
         Log.e(m_LOG_TAG, "SQLException: " + sqe.getMessage());

      } finally {
         // Ends the transaction on every path, including an uncaught exception from the loop. It
         // commits only if the success flag above was set.
         db.endTransaction();
      }
   }

   /**
    * The full column set for slow readings. The obd_protocol columns are not included; those come
    * from getInitialPrimaryReadingContentValues.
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
    * Same all-or-nothing transaction rule as storeFastPrimaryReadings. One failed insert rolls
    * back the whole list.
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
    * Sets is_synced to 1 for each listed id in one transaction. Either every update commits or
    * none does. An id with no row matches zero rows and raises no error.
    */
   public void syncPrimaryReadings(List<PrimaryReadingsContract> primaryReadingsContracts) {
      String         m_LOG_TAG = LOG_TAG + ".syncPrimaryReadings()";
      ContentValues  contentValues;
      String         selection;

      db.beginTransaction();

      try {

         // Built once and reused for every row, because the value written never changes.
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
    * Single update with no transaction. An id with no row changes nothing, and the method gives no
    * signal either way.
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
    * example, 10:15:58.250 becomes 10:16:01.250.
    */
   public void updateClientCreatedAtInPrimaryReading(Integer id, String previousCreatedAt) {
      String         m_LOG_TAG = LOG_TAG + ".updateClientCreatedAtInPrimaryReading()";

      Date           datePrevious;
      SimpleDateFormat simpleDateFormat;
      Calendar          calendar;

      String         whereClause;
      ContentValues  contentValues;

      simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
      // Output is written in the device's default zone, so the stored offset may differ from the
      // offset in previousCreatedAt. The instant itself is kept.
      simpleDateFormat.setTimeZone(TimeZone.getDefault());

      calendar = Calendar.getInstance();

      try {
         datePrevious = simpleDateFormat.parse(previousCreatedAt);
         calendar.setTime(datePrevious);
      } catch (ParseException e) {
         e.printStackTrace();
      }

      // Calendar.add carries into minutes, hours and days, so 23:59:59 moves past midnight into
      // the next day.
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
    * Reads only the columns in the readPrimaryReadingsOfTrip projection, and the two lists must
    * stay in step. A column missing from the cursor makes getColumnIndex return -1, and the read
    * then fails.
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

   /**
    * Returns the readings whose client_created_at lies between startDate and endDate, with both
    * ends included. Rows come in id order, which is insertion order, not timestamp order. An empty
    * list means either no match or a query failure.
    */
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

      // BETWEEN compares the stored values as strings. The bounds only select the right rows when
      // they use the same format and offset as the stored timestamps.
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

         // Discards rows read before the failure, so the caller never receives a partial trip.
         readingsList.clear();

      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      return(readingsList);
   }

   /**
    * Expects a cursor that has every PrimaryReadingRecords column read below, including the
    * obd_protocol and battery_voltage columns. A narrower projection makes getColumnIndex return
    * -1 and the read fails.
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

}
