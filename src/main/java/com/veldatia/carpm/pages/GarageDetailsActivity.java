/*
 * Shows one stored car and lets the user record its insurance date and servicing data. onCreate
 * reads the car by the garage id in the launching intent. It then fills the header, the car image,
 * the list of unresolved faults and four reminder fields, and marks each field as filled or
 * unfilled with a ripple and a slot in mFieldCounter. Each edit icon switches its section between
 * showing values and showing a date picker; the second tap writes the values to DataProvider,
 * posts them on a background AsyncTask and refreshes the filled count. Scrolling the app bar fades
 * the license block and the toolbar title, and a license changed on the edit screen is reported
 * back to the caller when Back is pressed.
 */
package com.veldatia.carpm.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.veldatia.carpm.BitmapTaskCompletion;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.LoadBitmap;
import com.veldatia.carpm.R;
import com.veldatia.carpm.adapters.FaultRecyclerViewAdapter;
import com.veldatia.carpm.apiCalls.garageInsurance.Insurance;
import com.veldatia.carpm.apiCalls.garageInsurance.InsuranceService;
import com.veldatia.carpm.apiCalls.garageInsurance.PostInsurance;
import com.veldatia.carpm.apiCalls.garageService.PostServiceHistory;
import com.veldatia.carpm.apiCalls.garageService.ServiceHistory;
import com.veldatia.carpm.apiCalls.garageService.ServiceHistoryService;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.dataContracts.NotificationContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * The activity is its own listener for app bar offsets, for clicks on the three edit icons and for
 * bitmap loading results, so all screen state lives in the fields below. The two posting tasks
 * touch no views.
 */
@SuppressWarnings("deprecation")
public class GarageDetailsActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, BitmapTaskCompletion {

    /**
     * Both thresholds are fractions of the app bar's total scroll range. The license block fades
     * out from 30% collapse and the toolbar title fades in from 90%, so between 30% and 90%
     * neither is shown.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    /**
     * Fade length in milliseconds for both title animations. onCreate passes 0 instead, so the
     * toolbar title is hidden at once.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    /**
     * Request code used when onClick starts the car edit screen. onActivityResult reads a license
     * only when the result carries this code together with RESULT_OK.
     */
    private static final int EDIT_LICENSE_REQUEST_CODE = 1001;

    /**
     * These flags record the last fade so that an animation starts only when a threshold is
     * crossed, not on every offset callback. The starting values match onCreate, where the toolbar
     * title is hidden and the license block is shown.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    private RelativeLayout mGarageLayout;
    private FrameLayout mGarageLicenseLayout;
    private TextView mToolbarTitle;
    private TextView mGarageLicense;
    private CircleImageView mGarageImage;
    private TextView mGarageInsuranceReminder;
    private ImageView mGarageInsuranceEdit;
    private DatePicker mGarageInsuranceDatePicker;
    private LinearLayout mGarageInsuranceDateLayout;
    private LinearLayout mGarageInsuranceUnderlineLayout;
    private TextView mGarageInsuranceDay;
    private TextView mGarageInsuranceMonth;
    private TextView mGarageInsuranceYear;
    private ImageView mGarageServiceEdit;
    private EditText mGarageServiceDistance;
    private EditText mGarageServiceAgeYears;
    private EditText mGarageServiceAgeMonths;
    private DatePicker mGarageServiceDatePicker;
    private LinearLayout mGarageServiceDateLayout;
    private LinearLayout mGarageServiceUnderlineLayout;
    private TextView mGarageServiceDay;
    private TextView mGarageServiceMonth;
    private TextView mGarageServiceYear;
    /**
     * There is one ripple and one icon per reminder field: red for insurance, blue for odometer,
     * green for car age and purple for last service. A running ripple with the light circle marks
     * an unfilled field; a filled field stops its ripple and switches to the dark circle drawable.
     */
    private RippleBackground  mRippleRed;
    private RippleBackground  mRippleBlue;
    private RippleBackground  mRippleGreen;
    private RippleBackground  mRipplePurple;
    private ImageView mRippleRedIcon;
    private ImageView mRippleBlueIcon;
    private ImageView mRippleGreenIcon;
    private ImageView mRipplePurpleIcon;
    /**
     * Holds the sentence built by displayFieldsFilled.
     */
    private TextView mGarageFieldsFilledText;

    /**
     * Four slots, one per reminder field: 0 insurance date, 1 odometer reading, 2 car age, 3 last
     * service date. A value of 1 marks the field as filled for the car on this screen.
     */
    private Integer[] mFieldCounter = new Integer[] {0,0,0,0};

    private SessionManager sessionManager;
    private DataProvider dataProvider;
    /**
     * The car on this screen, read once in onCreate. Its id keys every local update, and its user
     * car model id keys every server post.
     */
    private GarageContract mGarageContract;
    /**
     * Set by onActivityResult when a new license comes back, and returned to the caller by
     * onBackPressed.
     */
    private boolean isLicenseChanged;

    /**
     * Builds the whole screen from the stored car in one pass. The order is header and image, then
     * faults, then the four reminder sections (each ending with its ripple state and mFieldCounter
     * slot), and finally listeners, date limits and the locked servicing inputs. A missing garage
     * id extra falls back to 0, which is looked up like any other id.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_details);
        // Lock the screen orientation to Portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GlobalApplication.getSingleton().trackScreenView(GarageDetailsActivity.class.getSimpleName());
        dataProvider = DataProvider.getInstance(this);
        sessionManager = new SessionManager(this);
        Intent intent = getIntent();
        Integer garageId = intent.getIntExtra(getString(R.string.key_garage_id),0);
        mGarageContract = dataProvider.readGarageFromGarageId(garageId);
        isLicenseChanged = false;
        mGarageLayout = findViewById(R.id.garage_details_layout);
        AppBarLayout mGarageAppBar = findViewById(R.id.garage_appbar);
        ImageView mGarageEdit = findViewById(R.id.garage_edit);
        ImageView mGarageHeaderIcon = findViewById(R.id.garage_header_icon);
        TextView mGarageHeaderTitle = findViewById(R.id.garage_header_title);
        mGarageLicenseLayout = findViewById(R.id.garage_header_license_layout);
        mGarageLicense = findViewById(R.id.garage_header_license);
        Toolbar mToolbar = findViewById(R.id.garage_toolbar);
        mToolbarTitle = findViewById(R.id.garage_toolbar_title);
        mGarageImage = findViewById(R.id.garage_header_image);
        CardView mGarageFaultsCard = findViewById(R.id.garage_faults);
        RecyclerView mGarageFaultsRecyclerView = findViewById(R.id.garage_fault_list);
        mRippleRed = findViewById(R.id.ripple_red);
        mRippleBlue = findViewById(R.id.ripple_blue);
        mRippleGreen = findViewById(R.id.ripple_green);
        mRipplePurple = findViewById(R.id.ripple_purple);
        mRippleRedIcon = findViewById(R.id.ripple_red_icon);
        mRippleBlueIcon = findViewById(R.id.ripple_blue_icon);
        mRippleGreenIcon = findViewById(R.id.ripple_green_icon);
        mRipplePurpleIcon = findViewById(R.id.ripple_purple_icon);
        mGarageFieldsFilledText = findViewById(R.id.garage_fields_field_text);
        mGarageInsuranceEdit = findViewById(R.id.insurance_edit);
        mGarageInsuranceDatePicker = findViewById(R.id.insurance_datepicker);
        mGarageInsuranceDateLayout = findViewById(R.id.insurance_date_layout);
        mGarageInsuranceUnderlineLayout = findViewById(R.id.insurance_underline_layout);
        mGarageInsuranceDay = findViewById(R.id.insurance_day);
        mGarageInsuranceMonth = findViewById(R.id.insurance_month);
        mGarageInsuranceYear = findViewById(R.id.insurance_year);
        mGarageInsuranceReminder = findViewById(R.id.insurance_reminder);
        mGarageServiceEdit = findViewById(R.id.servicing_edit);
        mGarageServiceDistance = findViewById(R.id.servicing_distance);
        mGarageServiceAgeYears = findViewById(R.id.servicing_age_years);
        mGarageServiceAgeMonths = findViewById(R.id.servicing_age_months);
        mGarageServiceDatePicker = findViewById(R.id.servicing_datepicker);
        mGarageServiceDateLayout = findViewById(R.id.servicing_date_layout);
        mGarageServiceUnderlineLayout = findViewById(R.id.servicing_underline_layout);
        mGarageServiceDay = findViewById(R.id.servicing_day);
        mGarageServiceMonth = findViewById(R.id.servicing_month);
        mGarageServiceYear = findViewById(R.id.servicing_year);

        // The toolbar's own title is blanked so that only mToolbarTitle shows the car name. That
        // view starts invisible through a zero-length fade and appears through
        // handleToolbarTitleVisibility once the bar is nearly collapsed.
        mToolbar.setTitle("");
        mToolbarTitle.setText(mGarageContract.getCarName());
        mGarageAppBar.addOnOffsetChangedListener(this);
        setSupportActionBar(mToolbar);
        startAlphaAnimation(mToolbarTitle, 0, View.INVISIBLE);
        mGarageHeaderTitle.setText(mGarageContract.getCarName());
        // The small header icon is shown only when the car's default flag is non-zero.
        if (mGarageContract.getCarDefault() == 0) {
            mGarageHeaderIcon.setVisibility(View.GONE);
        } else {
            mGarageHeaderIcon.setVisibility(View.VISIBLE);
        }
        // A null license shows the text_no_available string, which onActivityResult later treats
        // as meaning no license was set.
        if (mGarageContract.getCarLicense() != null) {
            mGarageLicense.setText(mGarageContract.getCarLicense());
        } else {
            mGarageLicense.setText(getString(R.string.text_no_available));
        }
        // The cache key and file name come from the model id; for example, model 42 gives
        // car_image_42.jpeg.
        String carImageName = String.format(Locale.getDefault(), "%s%d%s",
                "car_image_", mGarageContract.getCarModelId(), ".jpeg");
        LoadBitmap.instantiateMemCache();
        // A memory cache hit sets the image at once. Otherwise the placeholder is shown while a
        // task looks further, with this activity passed as the BitmapTaskCompletion callback whose
        // methods below set the real image.
        Bitmap carImageBitmap = LoadBitmap.getBitmapFromMemCache(carImageName);
        if (carImageBitmap != null) {
            mGarageImage.setImageBitmap(carImageBitmap);
        } else {
            mGarageImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_grey_car_placeholder));
            // get the image from internal storage or fetch it from server if it is not found in memory cache
            new LoadBitmap.FetchBitmapTask(this, carImageName).execute();
        }
        // Faults
        List<String> notificationIdentifiers = dataProvider.readUnresolvedFaultsFromGarageId(mGarageContract.getId());
        // Each unresolved fault identifier for this car is looked up as its stored notification,
        // and the results fill the faults list. With no identifiers the faults card is hidden.
        if (!notificationIdentifiers.isEmpty()) {
            List<NotificationContract> notificationContractList = new ArrayList<>();
            for (String identifier : notificationIdentifiers) {
                notificationContractList.add(dataProvider.readNotificationValue(identifier));
            }
            if (notificationContractList.isEmpty()) {
                mGarageFaultsCard.setVisibility(View.GONE);
            } else {
                mGarageFaultsCard.setVisibility(View.VISIBLE);
                FaultRecyclerViewAdapter faultRecyclerViewAdapter = new FaultRecyclerViewAdapter(notificationContractList);
                mGarageFaultsRecyclerView.setAdapter(faultRecyclerViewAdapter);
            }
        } else {
            mGarageFaultsCard.setVisibility(View.GONE);
        }
        // Insurance
        String lastInsuranceDate = mGarageContract.getCarInsuranceDate();
        // A null date leaves the day, month and year views at their layout text and starts the red
        // ripple. onClick relies on the day view still holding hint_day to know that no date was
        // ever set.
        if (lastInsuranceDate == null) {
            mRippleRedIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_red));
            mRippleRed.startRippleAnimation();
        } else {
            // parse date in string
            SimpleDateFormat simpleDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // The stored form is dd-MM-yyyy, for example 07-03-2021. If parsing fails, the
            // exception is only printed and calendar keeps the current time, so today's date is
            // shown and the field still counts as filled.
            simpleDF.setTimeZone(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(simpleDF.parse(lastInsuranceDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // set data in views
            SimpleDateFormat df = new SimpleDateFormat("dd", Locale.getDefault());
            // The date is split across three views: 07-03-2021 shows as 07, the locale's short
            // month name such as Mar, and 2021. onClick later parses these three texts back to
            // seed the picker.
            mGarageInsuranceDay.setText(df.format(calendar.getTime()));
            mGarageInsuranceDay.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            df = new SimpleDateFormat("MMM", Locale.getDefault());
            mGarageInsuranceMonth.setText(df.format(calendar.getTime()));
            mGarageInsuranceMonth.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            df = new SimpleDateFormat("yyyy", Locale.getDefault());
            mGarageInsuranceYear.setText(df.format(calendar.getTime()));
            mGarageInsuranceYear.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRippleRedIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_red));
            mRippleRed.stopRippleAnimation();
            mFieldCounter[0] = 1;
        }
        // Service
        Integer carDistance = mGarageContract.getCarOdoReading();
        // Only a positive reading counts as filled, and it is shown with a KM suffix, so 1234
        // becomes 1234 KM. The servicing edit branch of onClick strips the suffix again before
        // editing.
        if (carDistance != null && carDistance > 0) {
            String distance = String.format(Locale.getDefault(), "%d%s", carDistance, " KM");
            mGarageServiceDistance.setText(distance);
            mGarageServiceDistance.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRippleBlueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_blue));
            mRippleBlue.stopRippleAnimation();
            mFieldCounter[1] = 1;
        } else {
            mRippleBlueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_blue));
            mRippleBlue.startRippleAnimation();
        }
        // Both age parts being zero means unfilled. If either part is positive the field counts as
        // filled and the other part shows as 0; for example, 3 years and 0 months shows 3 yrs and
        // 0 mon. Any case where neither part is positive also leaves the field unfilled.
        Integer carAgeYears = mGarageContract.getCarAgeYears();
        Integer carAgeMonths = mGarageContract.getCarAgeMonths();
        if (carAgeYears == 0 && carAgeMonths == 0) {
            mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_green));
            mRippleGreen.startRippleAnimation();
        } else if (carAgeYears > 0 && carAgeMonths > 0) {
            String ageYears = String.format(Locale.getDefault(), "%d%s", carAgeYears, " yrs");
            String ageMonths = String.format(Locale.getDefault(), "%d%s", carAgeMonths, " mon");
            mGarageServiceAgeYears.setText(ageYears);
            mGarageServiceAgeYears.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mGarageServiceAgeMonths.setText(ageMonths);
            mGarageServiceAgeMonths.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
            mRippleGreen.stopRippleAnimation();
            mFieldCounter[2] = 1;
        } else if (carAgeYears > 0) {
            String ageYears = String.format(Locale.getDefault(), "%d%s", carAgeYears, " yrs");
            String ageMonths = String.format(Locale.getDefault(), "%d%s", 0, " mon");
            mGarageServiceAgeYears.setText(ageYears);
            mGarageServiceAgeYears.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mGarageServiceAgeMonths.setText(ageMonths);
            mGarageServiceAgeMonths.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
            mRippleGreen.stopRippleAnimation();
            mFieldCounter[2] = 1;
        } else if (carAgeMonths > 0) {
            String ageYears = String.format(Locale.getDefault(), "%d%s", 0, " yrs");
            String ageMonths = String.format(Locale.getDefault(), "%d%s", carAgeMonths, " mon");
            mGarageServiceAgeYears.setText(ageYears);
            mGarageServiceAgeYears.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mGarageServiceAgeMonths.setText(ageMonths);
            mGarageServiceAgeMonths.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
            mRippleGreen.stopRippleAnimation();
            mFieldCounter[2] = 1;
        } else {
            mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_green));
            mRippleGreen.startRippleAnimation();
        }
        // The last service date uses the same parse and display steps as insurance, with the
        // purple ripple and slot 3.
        String lastServiceDate = mGarageContract.getCarLastServiceDate();
        if (lastServiceDate == null) {
            mRipplePurpleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_purple));
            mRipplePurple.startRippleAnimation();
        } else {
            // parse date in string
            SimpleDateFormat simpleDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // Same dd-MM-yyyy format as insurance; a failed parse again leaves the current time in
            // calendar.
            simpleDF.setTimeZone(TimeZone.getDefault());
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(simpleDF.parse(lastServiceDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // set data in views
            SimpleDateFormat df = new SimpleDateFormat("dd", Locale.getDefault());
            mGarageServiceDay.setText(df.format(calendar.getTime()));
            mGarageServiceDay.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            df = new SimpleDateFormat("MMM", Locale.getDefault());
            mGarageServiceMonth.setText(df.format(calendar.getTime()));
            mGarageServiceMonth.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            df = new SimpleDateFormat("yyyy", Locale.getDefault());
            mGarageServiceYear.setText(df.format(calendar.getTime()));
            mGarageServiceYear.setTextColor(ContextCompat.getColor(this, R.color.colorBlueThree));
            mRipplePurpleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_purple));
            mRipplePurple.stopRippleAnimation();
            mFieldCounter[3] = 1;
        }

        // All three edit icons share onClick, which tells them apart by view id.
        mGarageEdit.setOnClickListener(this);
        mGarageInsuranceEdit.setOnClickListener(this);
        mGarageServiceEdit.setOnClickListener(this);

        // Both pickers stop at the moment the screen was created, so neither an insurance date nor
        // a service date can be later than that.
        mGarageInsuranceDatePicker.setMaxDate(System.currentTimeMillis());
        mGarageServiceDatePicker.setMaxDate(System.currentTimeMillis());

        // disable servicing fields
        mGarageServiceDistance.setClickable(false);
        // The three servicing inputs stay read-only while values are displayed. The servicing
        // branch of onClick unlocks them while its picker is open and locks them again after
        // saving, always flipping the same four flags together.
        mGarageServiceDistance.setCursorVisible(false);
        mGarageServiceDistance.setFocusable(false);
        mGarageServiceDistance.setFocusableInTouchMode(false);
        mGarageServiceAgeYears.setClickable(false);
        mGarageServiceAgeYears.setCursorVisible(false);
        mGarageServiceAgeYears.setFocusable(false);
        mGarageServiceAgeYears.setFocusableInTouchMode(false);
        mGarageServiceAgeMonths.setClickable(false);
        mGarageServiceAgeMonths.setCursorVisible(false);
        mGarageServiceAgeMonths.setFocusable(false);
        mGarageServiceAgeMonths.setFocusableInTouchMode(false);
    }

    /**
     * The offset is 0 when the bar is fully expanded and grows negative as it collapses. With a
     * 400 px range, an offset of -120 gives 0.3, which hides the license block, and -360 gives
     * 0.9, which shows the toolbar title.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * Takes the license returned by the edit screen. The text is replaced and the change flagged
     * when the screen still shows text_no_available or when the returned plate differs; returning
     * the same plate leaves isLicenseChanged as it was. Other request codes and cancelled results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_LICENSE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String licensePlate = data.getStringExtra(getString(R.string.key_license));
            String originalLicense = String.valueOf(mGarageLicense.getText());
            if (originalLicense.equals(getString(R.string.text_no_available)) || !originalLicense.equals(licensePlate)) {
                mGarageLicense.setText(licensePlate);
                isLicenseChanged = true;
            }
        }
    }

    /**
     * Always finishes with RESULT_OK and the key_license_change flag, so the caller learns whether
     * the license changed. The flag is sent as false when no edit happened.
     */
    @Override
    public void onBackPressed() {
        // Return a boolean stating whether the license was changed or not
        Intent returnIntent = new Intent();
        returnIntent.putExtra(getString(R.string.key_license_change), isLicenseChanged);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Each of the insurance and servicing icons toggles its section. With the picker gone, a tap
     * opens edit mode and shows a check icon; with the picker visible, a tap saves and brings back
     * the edit icon. The picker's visibility is the only record of which mode a section is in.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.garage_edit:
                // Opens the car edit screen with key_initial_car set to 3 and this car's contract.
                // The result comes back through onActivityResult under EDIT_LICENSE_REQUEST_CODE.
                Intent intent = new Intent(this, AddCarActivity.class);
                intent.putExtra(getString(R.string.key_initial_car), 3);
                intent.putExtra(getString(R.string.key_garage_contract), mGarageContract);
                startActivityForResult(intent, EDIT_LICENSE_REQUEST_CODE);
                break;
            case R.id.insurance_edit:
                // Entering insurance edit mode hides the date texts, the underline and the
                // reminder, and shows the picker in their place.
                if (mGarageInsuranceDatePicker.getVisibility() == View.GONE) {
                    mGarageInsuranceEdit.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_black));
                    mGarageInsuranceDateLayout.setVisibility(View.GONE);
                    mGarageInsuranceUnderlineLayout.setVisibility(View.GONE);
                    mGarageInsuranceReminder.setVisibility(View.GONE);
                    mGarageInsuranceDatePicker.setVisibility(View.VISIBLE);
                    // If the day view still holds hint_day, no date was ever set, so the picker
                    // opens at today. Otherwise the picker is seeded from the three displayed
                    // texts.
                    String mDay = String.valueOf(mGarageInsuranceDay.getText());
                    if (mDay.equals(getString(R.string.hint_day))) {
                        Calendar calendar = Calendar.getInstance();
                        mGarageInsuranceDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    } else {
                        String mMonth = String.valueOf(mGarageInsuranceMonth.getText());
                        String mYear = String.valueOf(mGarageInsuranceYear.getText());
                        // Parse the month name to get its month number
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(new SimpleDateFormat("MMM", Locale.getDefault()).parse(mMonth));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Parsing MMM alone gives a date in 1970, so only its MONTH is kept. For
                        // example, 07, Mar and 2021 give month index 2, and the picker opens at 7
                        // March 2021. If the month text fails to parse, the current month is used.
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Integer.parseInt(mYear), calendar.get(Calendar.MONTH), Integer.parseInt(mDay));
                        mGarageInsuranceDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    }
                } else {
                    // Saving reads the picker, whose month is 0-based: 7 March 2021 reads as day
                    // 7, month 2, year 2021. GregorianCalendar takes the same 0-based month and
                    // formats it as 07-03-2021 for local storage.
                    int mDay = mGarageInsuranceDatePicker.getDayOfMonth();
                    int mMonth = mGarageInsuranceDatePicker.getMonth();
                    int mYear = mGarageInsuranceDatePicker.getYear();
                    Calendar calendar = new GregorianCalendar(mYear, mMonth, mDay);
                    SimpleDateFormat simDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    simDF.setTimeZone(TimeZone.getDefault());
                    String insuranceDate = simDF.format(calendar.getTime());
                    SimpleDateFormat setMonth = new SimpleDateFormat("MMM", Locale.getDefault());
                    String monthForInsurance = setMonth.format(calendar.getTime());
                    SimpleDateFormat setDay = new SimpleDateFormat("dd", Locale.getDefault());
                    String dayForInsurance = setDay.format(calendar.getTime());
                    SimpleDateFormat setYear = new SimpleDateFormat("yyyy", Locale.getDefault());
                    String yearForInsurance = setYear.format(calendar.getTime());
                    // The local database is written first and the server post runs afterwards on a
                    // background thread, so the screen and the local copy show the new date
                    // whatever the network outcome. The post sends unpadded parts, for example 7,
                    // 3 and 2021.
                    dataProvider.updateInsuranceData(mGarageContract.getId(), insuranceDate);
                    // post data to server
                    new PostInsuranceDateTask(mGarageContract.getUserCarModelId(), String.valueOf(mDay),
                            String.valueOf(mMonth + 1), String.valueOf(mYear)).execute();  // DatePicker months are 0 to 11
                    // The texts are rebuilt in the dd, MMM and yyyy forms that the edit-mode
                    // branch parses back on the next tap.
                    mGarageInsuranceDay.setText(dayForInsurance);
                    mGarageInsuranceDay.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageInsuranceMonth.setText(monthForInsurance);
                    mGarageInsuranceMonth.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageInsuranceYear.setText(yearForInsurance);
                    mGarageInsuranceYear.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageInsuranceEdit.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_edit_black));
                    mGarageInsuranceDatePicker.setVisibility(View.GONE);
                    mGarageInsuranceDateLayout.setVisibility(View.VISIBLE);
                    mGarageInsuranceUnderlineLayout.setVisibility(View.VISIBLE);
                    mGarageInsuranceReminder.setVisibility(View.VISIBLE);
                    mRippleRedIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_red));
                    mRippleRed.stopRippleAnimation();
                    // Insurance counts as filled after any save, because the picker always holds a
                    // date.
                    mFieldCounter[0] = 1;
                    displayFieldsFilled();
                }
                break;
            case R.id.servicing_edit:
                // Servicing edit mode shows the picker, unlocks the three inputs, then seeds the
                // picker exactly as the insurance branch does.
                if (mGarageServiceDatePicker.getVisibility() == View.GONE) {
                    mGarageServiceEdit.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_check_black));
                    mGarageServiceDateLayout.setVisibility(View.GONE);
                    mGarageServiceUnderlineLayout.setVisibility(View.GONE);
                    mGarageServiceDatePicker.setVisibility(View.VISIBLE);
                    // enable servicing fields
                    mGarageServiceDistance.setClickable(true);
                    mGarageServiceDistance.setCursorVisible(true);
                    mGarageServiceDistance.setFocusable(true);
                    mGarageServiceDistance.setFocusableInTouchMode(true);
                    mGarageServiceAgeYears.setClickable(true);
                    mGarageServiceAgeYears.setCursorVisible(true);
                    mGarageServiceAgeYears.setFocusable(true);
                    mGarageServiceAgeYears.setFocusableInTouchMode(true);
                    mGarageServiceAgeMonths.setClickable(true);
                    mGarageServiceAgeMonths.setCursorVisible(true);
                    mGarageServiceAgeMonths.setFocusable(true);
                    mGarageServiceAgeMonths.setFocusableInTouchMode(true);
                    String mDay = String.valueOf(mGarageServiceDay.getText());
                    if (mDay.equals(getString(R.string.hint_day))) {
                        Calendar calendar = Calendar.getInstance();
                        mGarageServiceDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    } else {
                        String mMonth = String.valueOf(mGarageServiceMonth.getText());
                        String mYear = String.valueOf(mGarageServiceYear.getText());
                        Calendar calendar = Calendar.getInstance();
                        try {
                            calendar.setTime(new SimpleDateFormat("MMM", Locale.getDefault()).parse(mMonth));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Integer.parseInt(mYear), calendar.get(Calendar.MONTH), Integer.parseInt(mDay));
                        mGarageServiceDatePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                    }
                    // The display suffixes are stripped so the user edits bare numbers: 1234 KM
                    // becomes 1234 and 3 yrs becomes 3. Splitting on a space and keeping the first
                    // word does this.
                    String mDistance = String.valueOf(mGarageServiceDistance.getText());
                    if (!mDistance.isEmpty()) {
                        String[] d = mDistance.split(" ");
                        mGarageServiceDistance.setText(d[0]);
                    }
                    String mAgeYears = String.valueOf(mGarageServiceAgeYears.getText());
                    if (!mAgeYears.isEmpty()) {
                        String[] y = mAgeYears.split(" ");
                        mGarageServiceAgeYears.setText(y[0]);
                    }
                    String mAgeMonths = String.valueOf(mGarageServiceAgeMonths.getText());
                    if (!mAgeMonths.isEmpty()) {
                        String[] m = mAgeMonths.split(" ");
                        mGarageServiceAgeMonths.setText(m[0]);
                    }
                } else {
                    // An empty field, or one that is not a whole number of up to nine digits,
                    // counts as 0, and 0 is treated as "not filled" below.
                    Integer mDistance = 0;
                    Integer mAgeYears = 0;
                    Integer mAgeMonths = 0;
                    String d = String.valueOf(mGarageServiceDistance.getText());
                    // One to nine digits always fit in an int (at most 999999999), so parseInt
                    // cannot overflow. A ten-digit entry, a sign, a decimal point or leftover text
                    // such as 1234 KM fails the match and stays 0.
                    if (d.matches("[0-9]{1,9}")) {
                        mDistance = Integer.parseInt(d);
                    }
                    String y = String.valueOf(mGarageServiceAgeYears.getText());
                    if (y.matches("[0-9]{1,9}")) {
                        mAgeYears = Integer.parseInt(y);
                    }
                    String m = String.valueOf(mGarageServiceAgeMonths.getText());
                    if (m.matches("[0-9]{1,9}")) {
                        mAgeMonths = Integer.parseInt(m);
                    }
                    // The service date is read and formatted as for insurance: 7 March 2021 gives
                    // 07-03-2021 for the database and 7, 3 and 2021 for the post.
                    int mDay = mGarageServiceDatePicker.getDayOfMonth();
                    int mMonth = mGarageServiceDatePicker.getMonth();
                    int mYear = mGarageServiceDatePicker.getYear();
                    Calendar calendar = new GregorianCalendar(mYear, mMonth, mDay);
                    SimpleDateFormat simDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    simDF.setTimeZone(TimeZone.getDefault());
                    String serviceDate = simDF.format(calendar.getTime());
                    SimpleDateFormat setMonth = new SimpleDateFormat("MMM", Locale.getDefault());
                    String monthForService = setMonth.format(calendar.getTime());
                    SimpleDateFormat setDay = new SimpleDateFormat("dd", Locale.getDefault());
                    String dayForService = setDay.format(calendar.getTime());
                    SimpleDateFormat setYear = new SimpleDateFormat("yyyy", Locale.getDefault());
                    String yearForService = setYear.format(calendar.getTime());
                    // Distance and age are saved even when 0, so clearing a field stores 0 both
                    // locally and on the server.
                    dataProvider.updateServiceData(mGarageContract.getId(), mDistance, mAgeYears, mAgeMonths, serviceDate);
                    // post data to server
                    new PostServiceDataTask(mGarageContract.getUserCarModelId(), mDistance, mAgeYears, mAgeMonths,
                            String.valueOf(mDay), String.valueOf(mMonth + 1),
                            String.valueOf(mYear)).execute();  // DatePicker months are 0 to 11
                    // A distance of 0 empties the field, restarts the blue ripple and unmarks slot
                    // 1. A reading that was filled before can therefore become unfilled here.
                    if (mDistance != 0) {
                        mGarageServiceDistance.setText(String.format(Locale.getDefault(), "%d%s", mDistance, " KM"));
                        mGarageServiceDistance.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                        mRippleBlueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_blue));
                        mRippleBlue.stopRippleAnimation();
                        mFieldCounter[1] = 1;
                    } else {
                        mGarageServiceDistance.setText("");
                        mRippleBlueIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_blue));
                        mRippleBlue.startRippleAnimation();
                        mFieldCounter[1] = 0;
                    }
                    // Same age rules as in onCreate, except that any non-zero value counts; the
                    // digits-only match rules out negatives. For example, 0 years and 5 months
                    // shows 0 yrs and 5 mon and stays filled. Both zero clears both inputs and
                    // unmarks slot 2.
                    if (mAgeYears != 0 && mAgeMonths != 0) {
                        mGarageServiceAgeYears.setText(String.format(Locale.getDefault(), "%d%s", mAgeYears, " yrs"));
                        mGarageServiceAgeMonths.setText(String.format(Locale.getDefault(), "%d%s", mAgeMonths, " mon"));
                        mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
                        mRippleGreen.stopRippleAnimation();
                        mFieldCounter[2] = 1;
                    } else if (mAgeYears != 0) {
                        mGarageServiceAgeYears.setText(String.format(Locale.getDefault(), "%d%s", mAgeYears, " yrs"));
                        mGarageServiceAgeMonths.setText(String.format(Locale.getDefault(), "%d%s", 0, " mon"));
                        mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
                        mRippleGreen.stopRippleAnimation();
                        mFieldCounter[2] = 1;
                    } else if (mAgeMonths != 0) {
                        mGarageServiceAgeYears.setText(String.format(Locale.getDefault(), "%d%s", 0, " yrs"));
                        mGarageServiceAgeMonths.setText(String.format(Locale.getDefault(), "%d%s", mAgeMonths, " mon"));
                        mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_green));
                        mRippleGreen.stopRippleAnimation();
                        mFieldCounter[2] = 1;
                    } else {
                        mGarageServiceAgeYears.setText("");
                        mGarageServiceAgeMonths.setText("");
                        mRippleGreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_green));
                        mRippleGreen.startRippleAnimation();
                        mFieldCounter[2] = 0;
                    }
                    mGarageServiceDay.setText(dayForService);
                    mGarageServiceDay.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageServiceMonth.setText(monthForService);
                    mGarageServiceMonth.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageServiceYear.setText(yearForService);
                    mGarageServiceYear.setTextColor(ContextCompat.getColor(view.getContext(), R.color.colorBlueThree));
                    mGarageServiceEdit.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_edit_black));
                    mGarageServiceDatePicker.setVisibility(View.GONE);
                    mGarageServiceDateLayout.setVisibility(View.VISIBLE);
                    mGarageServiceUnderlineLayout.setVisibility(View.VISIBLE);
                    // disable servicing fields
                    mGarageServiceDistance.setClickable(false);
                    mGarageServiceDistance.setCursorVisible(false);
                    mGarageServiceDistance.setFocusable(false);
                    mGarageServiceDistance.setFocusableInTouchMode(false);
                    mGarageServiceAgeYears.setClickable(false);
                    mGarageServiceAgeYears.setCursorVisible(false);
                    mGarageServiceAgeYears.setFocusable(false);
                    mGarageServiceAgeYears.setFocusableInTouchMode(false);
                    mGarageServiceAgeMonths.setClickable(false);
                    mGarageServiceAgeMonths.setCursorVisible(false);
                    mGarageServiceAgeMonths.setFocusable(false);
                    mGarageServiceAgeMonths.setFocusableInTouchMode(false);
                    // The last service date always counts as filled after a save, since the picker
                    // always holds a date.
                    mRipplePurpleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.shape_circle_dark_purple));
                    mRipplePurple.stopRippleAnimation();
                    mFieldCounter[3] = 1;
                    displayFieldsFilled();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of the lookup started in onCreate. A bitmap replaces the placeholder;
     * null starts a download keyed by model id from the car's avatar address, again with this
     * activity as the callback.
     */
    @Override
    public void onBitmapTaskCompleted(Bitmap bitmap) {
        if (bitmap != null) {
            mGarageImage.setImageBitmap(bitmap);
        } else {
            // load from server
            new LoadBitmap.FetchBitmapFromServerTask(this, mGarageContract.getCarModelId()).execute(mGarageContract.getCarAvatar());
        }
    }

    /**
     * Last step of the image chain. On null the placeholder stays and a long Snackbar says that
     * the car image could not be loaded.
     */
    @Override
    public void onBitmapFromServerTaskCompleted(Bitmap bitmap) {
        if (bitmap != null) {
            mGarageImage.setImageBitmap(bitmap);
        } else {
            Snackbar.make(mGarageLayout, R.string.text_unable_load_car_image, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the saved servicing data. The values are captured in the constructor on the main
     * thread. doInBackground then builds the ServiceHistory body, creates a service with the
     * session email and token, and runs the call synchronously on the task's worker thread. The
     * response is not read and an IOException is swallowed, so nothing reaches the screen in
     * either case.
     */
    private class PostServiceDataTask extends AsyncTask<Void, Void, Void> {

        private Integer mUserCarModelId;
        private Integer mDistance;
        private Integer mAgeYears;
        private Integer mAgeMonths;
        private String mDay;
        private String mMonth;
        private String mYear;

        PostServiceDataTask(Integer userCarModelId, Integer distance, Integer ageYears,
                            Integer ageMonths, String day, String month, String year) {
            mUserCarModelId = userCarModelId;
            mDistance = distance;
            mAgeYears = ageYears;
            mAgeMonths = ageMonths;
            mDay = day;
            mMonth = month;
            mYear = year;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ServiceHistory serviceHistory = new ServiceHistory();
            serviceHistory.setUserCarModelId(mUserCarModelId);
            serviceHistory.setTotalDistance(mDistance);
            serviceHistory.setCarAgeYear(mAgeYears);
            serviceHistory.setCarAgeMonth(mAgeMonths);
            serviceHistory.setLastServiceDay(mDay);
            serviceHistory.setLastServiceMonth(mMonth);
            serviceHistory.setLastServiceYear(mYear);
            PostServiceHistory postServiceHistory = new PostServiceHistory();
            postServiceHistory.setServiceHistory(serviceHistory);
            // The session email and token are read when the task runs, not when it was created.
            ServiceHistoryService historyService = RetrofitService.createService(ServiceHistoryService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<Void> serviceCall = historyService.postCarServiceHistory(postServiceHistory);
            try {
                // execute blocks this worker thread until the request finishes, and its result is
                // discarded.
                serviceCall.execute();
            } catch (IOException i) {
                // network failures are ignored
            }
            return null;
        }
    }

    /**
     * Same flow as PostServiceDataTask, but for the insurance date alone. It sends the day, the
     * 1-based month and the year as strings, keyed by the user car model id.
     */
    private class PostInsuranceDateTask extends AsyncTask<Void, Void, Void> {

        private Integer mUserCarModelId;
        private String mDay;
        private String mMonth;
        private String mYear;

        PostInsuranceDateTask(Integer userCarModelId, String day, String month, String year) {
            mUserCarModelId = userCarModelId;
            mDay = day;
            mMonth = month;
            mYear = year;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Insurance insurance = new Insurance();
            insurance.setUserCarModelId(mUserCarModelId);
            insurance.setLastInsuranceDay(mDay);
            insurance.setLastInsuranceMonth(mMonth);
            insurance.setLastInsuranceYear(mYear);
            PostInsurance postInsurance = new PostInsurance();
            postInsurance.setInsurance(insurance);
            // Builds a service with the current session email and token, as the servicing task
            // does.
            InsuranceService insuranceService = RetrofitService.createService(InsuranceService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<Void> call = insuranceService.postCarInsurance(postInsurance);
            try {
                call.execute();
            } catch (IOException i) {
                // network failures are ignored
            }
            return null;
        }
    }

    /**
     * Counts the slots equal to 1; for example, {1, 0, 1, 1} gives You've 3 fields filled!. Only
     * the two save branches of onClick call it, so the text keeps its layout value until the first
     * save.
     */
    private void displayFieldsFilled() {
        int counter = 0;
        for (int a: mFieldCounter) {
            if (a == 1) counter ++;
        }
        mGarageFieldsFilledText.setText(String.format(Locale.getDefault(), "%s%d%s", "You've ", counter, " fields filled!"));
    }

    /**
     * Fades the license block out at or above 30% collapse and back in below it. The flag check
     * means each crossing starts one animation only.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mGarageLicenseLayout, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mGarageLicenseLayout, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Fades the toolbar title in at or above 90% collapse and out below it, guarded by its own
     * flag in the same way.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Fades alpha from 0 to 1 for VISIBLE and from 1 to 0 for any other value. setFillAfter keeps
     * the end alpha after the animation ends, which is what keeps a faded view hidden; the view's
     * visibility property itself is never changed.
     */
    private void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }
}
