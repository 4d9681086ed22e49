/*
 * Drives the car screens through their UI. It fills the add-car screen by clicking a fuel button
 * and choosing make, model and variant from dropdowns, then checks the local DataProvider, the
 * SessionManager flags and the garage read back from the backend through RetrofitService. Each
 * test starts from AppRun.reset and AppRun.backend. firstCar and snackbar are package-visible so
 * FaultStatusTest can reuse them. The tests cover a first car, a refused session, adding,
 * selecting and removing cars in MainActivity's garage tab, editing car details, image loading in
 * a recycled row, and the fields-filled count kept for each car.
 */
package com.veldatia.carpm.pages;

import static com.veldatia.carpm.AppRun.await;
import static com.veldatia.carpm.AppRun.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldatia.carpm.AppRun;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.GarageRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.garage.GarageService;
import com.veldatia.carpm.apiCalls.garage.UserCarModel;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Adding a car, the garage tab and car details, as a new user meets them against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GarageJobsTest {

    private SessionManager session;
    private DataProvider db;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        AppRun.backend();
        session = new SessionManager(RuntimeEnvironment.getApplication());
        db = DataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    private static AddCarActivity addCarScreen(Intent intent) {
        // setup and visible take the screen to resumed and shown, so its menu items and dropdowns
        // can be used.
        return Robolectric.buildActivity(AddCarActivity.class, intent).setup().visible().get();
    }

    private static void pick(AutoCompleteTextView field, String item) throws Exception {
        // Waits until the field is enabled, then opens its dropdown and clicks every entry equal
        // to item. If no entry matches, nothing is chosen and no error is raised here; a later
        // check fails instead.
        await(field::isEnabled);
        field.showDropDown();
        // Idles so the dropdown popup is showing before one of its entries is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter items = field.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i))) {
                ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
            }
        }
    }

    /** Fills the add-car screen as a user does and presses Done. */
    static void addCar(AddCarActivity screen, int fuel, String make, String model, String variant, String licence)
            throws Exception {
        // fuel is a button id such as R.id.button_diesel. Make, model and variant are picked in
        // that order, and each waits for its own field to be enabled.
        screen.findViewById(fuel).performClick();
        pick((AutoCompleteTextView) screen.findViewById(R.id.input_car_name), make);
        pick((AutoCompleteTextView) screen.findViewById(R.id.input_car_model), model);
        pick((AutoCompleteTextView) screen.findViewById(R.id.input_car_variant), variant);
        ((EditText) screen.findViewById(R.id.input_car_license)).setText(licence);
        // Presses Done through its menu item.
        shadowOf(screen).clickMenuItem(R.id.action_add_car_done);
    }

    private List<UserCarModel> carsOnBackend() throws Exception {
        // Reads the garage straight from the backend with the session's email and token, so it
        // shows what was posted, not the local database.
        return RetrofitService.createService(GarageService.class, session.getKeyEmail(), session.getKeyAuthToken())
                .getGarageHistory().execute().body().getUserCarModels();
    }

    /** The text of the snackbar a screen shows, once it shows one. */
    static String snackbar(android.app.Activity screen) throws Exception {
        // The lambda gives null while no snackbar text view exists, and the text once one is
        // shown.
        return await(() -> {
            TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
            return text == null ? null : text.getText().toString();
        });
    }

    /**
     * Clicks the positive button of the latest dialog, so the caller must have just opened an
     * AlertDialog.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A new user's first car, added on the add-car screen the launcher opens; gives the MainActivity start. */
    static Intent firstCar(String email) throws Exception {
        // Signs in through AppRun, then adds the same diesel car with its licence and no spaces.
        // It returns the intent the add-car screen starts next, which userWithFirstCar builds
        // MainActivity from.
        AppRun.signIn("Driver", email);
        addCar(addCarScreen(new Intent().putExtra("initial_car", 1)), R.id.button_diesel, "Aurel", "Aurel Ridge",
                "Ridge 2.2 Diesel", "KA05MN2024");
        return nextActivity();
    }

    private static MainActivity userWithFirstCar(String email) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, firstCar(email)).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so the list has laid out its rows. The holder is null, and this throws, for
        // a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstCarIsPostedStoredAsDefaultAndOpensMain() throws Exception {
        AppRun.signIn("Kiran", "kiran@example.org");
        AddCarActivity screen = addCarScreen(new Intent().putExtra("initial_car", 1));
        // Done with nothing filled only toasts error_proceed_car_details and leaves the screen
        // open for the real entry below.
        shadowOf(screen).clickMenuItem(R.id.action_add_car_done);
        assertEquals(screen.getString(R.string.error_proceed_car_details), ShadowToast.getTextOfLatestToast());

        // The licence is typed with spaces. The asserts below find it without spaces both in the
        // database and on the backend.
        addCar(screen, R.id.button_diesel, "Aurel", "Aurel Ridge", "Ridge 2.2 Diesel", "KA 05 MN 2024");
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        GarageContract car = db.readDefaultCarFromGarage();
        assertEquals("KA05MN2024", car.getCarLicense());
        // The chosen make, model and variant resolve to car model id 3.
        assertEquals(3, (int) car.getCarModelId());
        // The garage flag turns true with the first car. The launcher test shows this flag sends
        // the user to MainActivity.
        assertTrue(session.getKeyIsGarage());
        assertEquals("KA05MN2024", carsOnBackend().get(0).getCarLicense());
    }

    @Test
    public void aRefusedSessionSignsOut() throws Exception {
        // A session whose token the backend refuses. The first call, made on the petrol click,
        // must end the session and open LoginActivity.
        session.createLoginSession(1, "Old", "old@example.org", "stale", 1);
        AddCarActivity screen = addCarScreen(new Intent().putExtra("initial_car", 1));
        screen.findViewById(R.id.button_petrol).performClick();
        Intent login = nextActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(session.getKeyIsLogin());
    }

    @Test
    public void garageTabAddsTicksAndRemovesCars() throws Exception {
        MainActivity main = userWithFirstCar("garage@example.org");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.garage_list);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the started-activity queue holds only what the clicks below start.
        shadowOf(app).clearNextStartedActivities();

        main.findViewById(R.id.fab_add_car).performClick();
        Intent addCar = shadowOf(main).getNextStartedActivityForResult().intent;
        // initial_car is 2 when adding from the garage. It is 1 for a first car and 3 when editing
        // an existing car.
        assertEquals(2, addCar.getIntExtra("initial_car", 0));
        AddCarActivity second = addCarScreen(addCar);
        addCar(second, R.id.button_petrol, "Kestrel", "Kestrel Nova", "Nova 1.5 Petrol", "MH12XY9");
        await(second::isFinishing);
        // The second screen's result is handed to MainActivity by hand, passing its result code
        // and intent as returned.
        shadowOf(main).receiveResult(addCar, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // Waits until row 1 shows a decoded bitmap. The next check finds that car's image stored
        // in the app's files as car_image_4.jpeg.
        await(() -> ((ImageView) row(list, 1).findViewById(R.id.car_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(app.getFileStreamPath("car_image_4.jpeg").exists());

        // The selector on row 0 makes the first car the default again. The database default, the
        // session's user car model id (matched against the backend's first car) and
        // ObdConnection's mGarageContract must all switch to it.
        row(list, 0).findViewById(R.id.car_selector_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GarageContract first = db.readDefaultCarFromGarage();
        assertEquals("KA05MN2024", first.getCarLicense());
        assertEquals(carsOnBackend().get(0).getId(), session.getKeyUserCarModelId());
        assertEquals(first.getId(), ((GarageContract) ReflectionHelpers.getField(
                GlobalApplication.getSingleton().getObdConnection(), "mGarageContract")).getId());
        Intent btr = null;
        // Drains the started-service queue and keeps the last intent. Its extras bundle must carry
        // car_model_id 3, the selected car's model.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            btr = i;
        }
        assertEquals(3, btr.getBundleExtra("extras").getInt("car_model_id"));

        // A long press then yes on the default car is refused with text_remove_primary_car, and
        // the car stays.
        row(list, 0).findViewById(R.id.card_garage_car).performLongClick();
        yes();
        assertEquals(main.getString(R.string.text_remove_primary_car), snackbar(main));
        // Removing the other car must take effect in the list, the local database and the backend,
        // leaving one car in each.
        row(list, 1).findViewById(R.id.card_garage_car).performLongClick();
        yes();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, db.readCarsFromGarage().size());
        assertEquals(1, carsOnBackend().size());

        // Row buttons: details opens GarageDetailsActivity for a result with the car's garage_id.
        // Faults starts FaultStatusActivity without asking for a result. The bluetooth button
        // opens BluetoothDeviceActivity for a result.
        row(list, 0).findViewById(R.id.button_car_details).performClick();
        Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GarageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals((int) first.getId(), details.getIntExtra("garage_id", 0));
        row(list, 0).findViewById(R.id.button_car_faults).performClick();
        assertEquals(FaultStatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fab_bluetooth).performClick();
        assertEquals(BluetoothDeviceActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void carDetailsAreEditedStoredAndPosted() throws Exception {
        MainActivity main = userWithFirstCar("details@example.org");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.garage_list);
        row(list, 0).findViewById(R.id.button_car_details).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        // Builds the details screen from the intent MainActivity tried to start, so it gets the
        // same garage_id.
        GarageDetailsActivity details = Robolectric.buildActivity(GarageDetailsActivity.class, open).setup().get();
        assertEquals("Aurel Ridge", text(details, R.id.garage_header_title));
        assertEquals("KA05MN2024", text(details, R.id.garage_header_license));
        assertEquals(View.VISIBLE, details.findViewById(R.id.garage_header_icon).getVisibility());
        // Waits for the header image to become a decoded bitmap.
        await(() -> ((ImageView) details.findViewById(R.id.garage_header_image)).getDrawable() instanceof BitmapDrawable);

        // Each picker must open on the current month. The first click on an edit button opens its
        // section and the second saves it.
        Calendar today = Calendar.getInstance();
        details.findViewById(R.id.insurance_edit).performClick();
        DatePicker insurance = details.findViewById(R.id.insurance_datepicker);
        assertEquals(today.get(Calendar.MONTH), insurance.getMonth());
        // Month index 2 shows as Mar and is stored as 03, since DatePicker months count from zero.
        insurance.updateDate(2025, 2, 15);
        details.findViewById(R.id.insurance_edit).performClick();
        assertEquals("Mar", text(details, R.id.insurance_month));

        details.findViewById(R.id.servicing_edit).performClick();
        DatePicker service = details.findViewById(R.id.servicing_datepicker);
        assertEquals(today.get(Calendar.MONTH), service.getMonth());
        ((EditText) details.findViewById(R.id.servicing_distance)).setText("42000");
        ((EditText) details.findViewById(R.id.servicing_age_years)).setText("3");
        // A slip of the finger: more months than an int holds count as none
        ((EditText) details.findViewById(R.id.servicing_age_months)).setText("99999999999");
        service.updateDate(2025, 5, 1);
        // After both saves, distance shows with a KM suffix and the screen counts 4 filled fields.
        // The stored months are 0.
        details.findViewById(R.id.servicing_edit).performClick();
        assertEquals("42000 KM", text(details, R.id.servicing_distance));
        assertEquals("You've 4 fields filled!", text(details, R.id.garage_fields_field_text));
        GarageContract stored = db.readGarageFromGarageId(open.getIntExtra("garage_id", 0));
        assertEquals("15-03-2025", stored.getCarInsuranceDate());
        assertEquals("01-06-2025", stored.getCarLastServiceDate());
        assertEquals(42000, (int) stored.getCarOdoReading());
        assertEquals(3, (int) stored.getCarAgeYears());
        assertEquals(0, (int) stored.getCarAgeMonths());
        // Waits until each endpoint has received exactly one post before reading what was sent.
        await(() -> AppRun.server.posted("/car_insurances").size() == 1 && AppRun.server.posted("/car_histories").size() == 1);
        JsonObject posted = AppRun.server.posted("/car_insurances").get(0);
        // The insurance post sends the month part under last_insurance_date(2i) as 3, matching the
        // stored month.
        assertEquals("3", posted.get("last_insurance_date(2i)").getAsString());
        assertEquals((int) stored.getUserCarModelId(), posted.get("user_car_model_id").getAsInt());
        assertEquals(42000, AppRun.server.posted("/car_histories").get(0).get("total_distance").getAsInt());

        details.findViewById(R.id.garage_edit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        // Edit opens AddCarActivity with initial_car 3, filled in with the car's current make.
        assertEquals(3, edit.getIntExtra("initial_car", 0));
        AddCarActivity editor = addCarScreen(edit);
        assertEquals("Aurel", text(editor, R.id.input_car_name));
        ((EditText) editor.findViewById(R.id.input_car_license)).setText("");
        shadowOf(editor).clickMenuItem(R.id.action_add_car_done);
        assertEquals(editor.getString(R.string.error_proceed_license_details), snackbar(editor));
        ((EditText) editor.findViewById(R.id.input_car_license)).setText("KA 05 MN 2025");
        shadowOf(editor).clickMenuItem(R.id.action_add_car_done);
        await(editor::isFinishing);
        // The editor's result is fed to the details screen by hand. The header then shows the new
        // licence without spaces, and the backend holds it too.
        shadowOf(details).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("KA05MN2025", text(details, R.id.garage_header_license));
        assertEquals("KA05MN2025", carsOnBackend().get(0).getCarLicense());

        // Back finishes the details screen with a result. Fed to MainActivity, it refreshes row 0
        // so its model name ends with the new licence.
        details.onBackPressed();
        shadowOf(main).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.car_model_name)).getText().toString().endsWith("KA05MN2025"));
    }

    /** Whether this process holds a file of that name open. */
    private static boolean isOpen(String name) throws Exception {
        // Walks this process's open descriptors under /proc/self/fd, resolving each to the file it
        // points at. It needs a Linux /proc, since listFiles gives null where the directory is
        // missing.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRecycledGarageRowShowsItsOwnCarsImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 6-wide JPEG is saved for car 1 and a 3-wide bitmap is cached under car 2's name, so
        // the width shows which image a row ended up with.
        try (FileOutputStream file = app.openFileOutput("car_image_1.jpeg", 0)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 60, file);
        }
        LruCache<String, Bitmap> cache = new LruCache<>(1024);
        cache.put("car_image_2.jpeg", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        GarageContract other = AppRun.car("Kestrel Nova", "MH12XY9", 2);
        other.setCarModelId(2);
        RecyclerView.Adapter rows = new GarageRecyclerViewAdapter(app, Arrays.asList(
                AppRun.car("Aurel Breeze", "KA01AB1234", 1), other), cache, null);
        // Runs AsyncTask work inline on the calling thread, not on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(new FrameLayout(app), 0);
        rows.onBindViewHolder(row, 0);
        // Once bind returns, car 1's image file must no longer be held open.
        assertFalse(isOpen("car_image_1.jpeg"));
        // Scrolled away before the first car's image is shown
        rows.onBindViewHolder(row, 1);
        // After idling, the reused row must show car 2's 3-wide cached bitmap, not car 1's 6-wide
        // image whose load was started first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.car_image)).getDrawable())
                .getBitmap().getWidth());
    }

    /** Opens a car's details and saves a service date as a user does; gives the count the screen then shows. */
    private static String fieldsFilledAfterService(int garageId) {
        GarageDetailsActivity details = Robolectric.buildActivity(GarageDetailsActivity.class,
                new Intent().putExtra("garage_id", garageId)).setup().get();
        // First click opens the servicing section, second saves the date the picker opened on.
        details.findViewById(R.id.servicing_edit).performClick();
        details.findViewById(R.id.servicing_edit).performClick();
        return text(details, R.id.garage_fields_field_text);
    }

    @Test
    public void eachCarsDetailsCountOnlyItsOwnFields() throws Exception {
        AppRun.signIn("Dev", "two.cars@example.org");
        // createGarage returns the new car's id. Only the first car gets an insurance date, so
        // after the service save it counts 2 and the second car counts 1. Counts carried over
        // between cars would break this.
        int first = db.createGarage(AppRun.car("Aurel Breeze", "KA01AB1234", 1));
        db.updateInsuranceData(first, "15-03-2025");
        int second = db.createGarage(AppRun.car("Kestrel Nova", "MH12XY9", 2));
        assertEquals("You've 2 fields filled!", fieldsFilledAfterService(first));
        assertEquals("You've 1 fields filled!", fieldsFilledAfterService(second));
    }
}
