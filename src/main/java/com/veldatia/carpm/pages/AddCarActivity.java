/*
 * Walks the user through choosing a fuel, a car make, a model and a variant, plus entering a
 * license, and then either registers a new car with the server or changes the license of an
 * existing one. Which of these happens depends on an integer type read from the launching intent:
 * 1 and 2 add a car, and 3 edits the license of the car passed in. Choosing a fuel starts a
 * cascade. It fills the make list, either from the local database or through background fetch
 * tasks, and each later pick fills the next dropdown and resets the levels below it. Every
 * dropdown keeps an id list and a name list side by side. The AsyncTasks make blocking Retrofit
 * calls with the session's credentials and reduce each outcome to an internal code. Their
 * onPostExecute turns that code into a filled list, a snackbar with an optional retry, or a return
 * to login.
 */
package com.veldatia.carpm.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.veldatia.carpm.GlobalApplication;
import com.veldatia.carpm.GlobalStaticKeys;
import com.veldatia.carpm.MainActivity;
import com.veldatia.carpm.R;
import com.veldatia.carpm.apiCalls.garage.Car;
import com.veldatia.carpm.apiCalls.garage.CarCompanies;
import com.veldatia.carpm.apiCalls.garage.CarModel;
import com.veldatia.carpm.apiCalls.garage.CarModelResponse;
import com.veldatia.carpm.apiCalls.garage.CarsResponse;
import com.veldatia.carpm.apiCalls.garage.GarageService;
import com.veldatia.carpm.apiCalls.garage.UserCarModel;
import com.veldatia.carpm.apiCalls.garage.UserCarModelResponse;
import com.veldatia.carpm.dataContracts.GarageContract;
import com.veldatia.carpm.database.DataProvider;
import com.veldatia.carpm.helper.RetrofitService;
import com.veldatia.carpm.helper.SessionManager;
import com.veldatia.carpm.services.UpdateDataTaskService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddCarActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stored by onCreateOptionsMenu; the menu's done item is handled in onOptionsItemSelected.
     */
    private Menu mMenu;
    /**
     * The make adapter is rebuilt after every fuel click and after every successful make or
     * variant fetch, because those steps may swap in new list objects. The model adapter is built
     * in populateCarModels and is later notified in place by FetchCarModelTask.
     */
    private ArrayAdapter<String> mCarMakeAdapter, mCarModelAdapter;
    /**
     * Each id list runs in parallel with its name list: index i in both refers to the same make,
     * model or variant. The item click handlers depend on this to turn a tapped name into its id,
     * so the two lists must always be filled and cleared together.
     */
    private ArrayList<Integer> mCarMakeIdList = new ArrayList<>(), mCarModelIdList = new ArrayList<>(),
            mCarVariantIdList = new ArrayList<>();
    private ArrayList<String> mCarMakeNameList = new ArrayList<>(), mCarModelNameList = new ArrayList<>(),
            mCarVariantNameList = new ArrayList<>();
    /**
     * Selected ids start at -1 and are reset to 0 by a fuel click or by a pick higher up. The save
     * check rejects any value of 0 or less, so both mean "not chosen". onClick sets mFuelId to 1
     * for petrol and 2 for diesel. mType comes from the intent.
     */
    private Integer mFuelId = -1, mCarMakeId = -1, mCarModelId = -1, mCarVariantId = -1, mType;
    /**
     * A null name means that level has not been chosen yet. The touch listeners check mFuelName,
     * mCarMakeName and mCarModelName to decide whether the next dropdown may open.
     */
    private String mFuelName, mCarMakeName, mCarModelName, mCarVariantName;
    private AutoCompleteTextView mCarMakeView, mCarModelView, mCarVariantView;
    private CoordinatorLayout mAddCarLayout;
    private EditText mCarLicenseView;
    private Button mPetrolButton, mDieselButton;

    /**
     * Overlay made visible in each task's onPreExecute and hidden again in onPostExecute, while
     * the form layout is disabled in between.
     */
    private FrameLayout mLoaderLayout;
    private LinearLayout mAddCarLinearLayout;
    private DataProvider dataProvider;
    private SessionManager sessionManager;
    /**
     * Set only when the type is 3. It supplies the prefilled fields in onResume and the user car
     * model id that the license update sends.
     */
    private GarageContract mGarageContract;
    private GlobalApplication globalApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_car);
        // Portrait is forced, so the activity is not rebuilt by rotation while a task is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = GlobalApplication.getSingleton();

        //Get Initial car from intent
        Intent intent = getIntent();
        // When the extra is missing the type is 0. In that case no title is set, back behaves
        // normally, and saving goes down the add-car path.
        mType = intent.getIntExtra(getString(R.string.key_initial_car), 0);
        mGarageContract = null;

        //Setup Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            // The title tells the three entry modes apart. Only mode 3 reads the garage contract,
            // so for every other mode it stays null, and onResume checks for that.
            if (mType == 1) {
                getSupportActionBar().setTitle("ADD A PRIMARY CAR");
            } else if(mType == 2){
                getSupportActionBar().setTitle("ADD A NEW CAR");
            } else if(mType == 3) {
                getSupportActionBar().setTitle("EDIT LICENSE");
                mGarageContract = (GarageContract) intent.getSerializableExtra(getString(R.string.key_garage_contract));
            }

            //Add Back Button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Initializing Database Helper
        dataProvider = DataProvider.getInstance(this);

        //Initializing Session Manager
        sessionManager = new SessionManager(this);

        //Initializing Views
        mAddCarLayout = findViewById(R.id.add_car_layout);
        mAddCarLinearLayout = findViewById(R.id.add_car_linear_layout);
        mLoaderLayout = findViewById(R.id.loader_layout);

        //Setup Fuel Button Panel
        mPetrolButton = findViewById(R.id.button_petrol);
        if(mPetrolButton != null) {
            mPetrolButton.setOnClickListener(this);
        }

        mDieselButton = findViewById(R.id.button_diesel);
        if(mDieselButton != null) {
            mDieselButton.setOnClickListener(this);
        }

        //Setup Car Make
        mCarMakeView = findViewById(R.id.input_car_name);
        mCarMakeView.setOnItemClickListener(new CarMakeItemClickListener());
        // Tapping the make field only opens its dropdown once a fuel is chosen. Returning true in
        // the else branch consumes the touch, so the field gets no focus and the user is prompted
        // to pick a fuel first. Returning false lets the normal touch handling go on.
        mCarMakeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                 if(mFuelName != null) {
                    mCarMakeView.showDropDown();
                    mCarMakeView.requestFocus();
                    return false;
                } else {
                    Snackbar.make(mAddCarLayout, getString(R.string.text_select_fuel_type), Snackbar.LENGTH_SHORT).show();
                    mCarMakeView.clearFocus();
                    return true;
                }
            }
        });
        mCarMakeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // The keyboard's Next action enables and focuses the model field even if nothing
                // was picked from the make list. The ids then stay at 0, so a later save is still
                // refused.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCarMakeView.clearFocus();
                    mCarModelView.setEnabled(true);
                    mCarModelView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // The field starts disabled. It is enabled by onClick when makes are in the database, or
        // by FetchCarMakeTask or FetchCarVariantTask after a successful download.
        mCarMakeView.setEnabled(false);

        //Setup Car Model
        mCarModelView = findViewById(R.id.input_car_model);
        mCarModelView.setOnItemClickListener(new CarModelItemClickListener());
        mCarModelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Model entry is gated on a chosen make. If none is chosen, focus is sent back to
                // the make field so the user can pick one.
                if(mCarMakeName != null) {
                    mCarModelView.showDropDown();
                    mCarModelView.requestFocus();
                    return false;
                } else {
                    Snackbar.make(mAddCarLayout, getString(R.string.text_select_car_make), Snackbar.LENGTH_SHORT).show();
                    mCarModelView.clearFocus();
                    mCarMakeView.requestFocus();
                    return true;
                }
            }
        });
        mCarModelView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCarModelView.clearFocus();
                    mCarVariantView.setEnabled(true);
                    mCarVariantView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Enabled by populateCarModels or by FetchCarModelTask once the model list for the chosen
        // make is ready.
        mCarModelView.setEnabled(false);

        //Setup Car Variant
        mCarVariantView = findViewById(R.id.input_car_variant);
        mCarVariantView.setOnItemClickListener(new CarVariantItemClickListener());
        mCarVariantView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Unlike the make and model listeners, this one returns true in both branches. The
                // touch is always consumed, and the dropdown is opened here explicitly when a
                // model has been chosen.
                if(mCarModelName != null) {
                    mCarVariantView.showDropDown();
                    mCarVariantView.requestFocus();
                } else {
                    Snackbar.make(mAddCarLayout, getString(R.string.text_select_car_model), Snackbar.LENGTH_SHORT).show();
                    mCarVariantView.clearFocus();
                    mCarModelView.requestFocus();
                }
                return true;
            }
        });
        mCarVariantView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mCarVariantView.clearFocus();
                    mCarLicenseView.setEnabled(true);
                    mCarLicenseView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Enabled by CarModelItemClickListener only when variants for the current fuel exist in
        // the local database.
        mCarVariantView.setEnabled(false);

        //Setup Car License
        mCarLicenseView = findViewById(R.id.input_car_license);
        mCarLicenseView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Done on the license field only hides the keyboard and drops focus. Saving
                // happens only through the menu's done item.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(AddCarActivity.this);
                    mCarLicenseView.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Prefilling happens on every resume, not just once, so returning to the screen rewrites
        // the fields from the garage contract.
        super.onResume();

        //Tracking Screen View
        globalApplication.trackScreenView(AddCarActivity.class.getSimpleName());

        //Autofill Car Details if type is change license
        if (mType == 3 && mGarageContract != null) {
            // Fuel type 1 highlights petrol and 2 highlights diesel; any other value highlights
            // neither. This only changes how the buttons look: mFuelId and mFuelName stay unset,
            // since the add path is never taken in mode 3.
            switch (mGarageContract.getCarFuelType()) {
                case 1:
                    activatePetrol();
                    break;
                case 2:
                    activateDiesel();
                default:
                    break;
            }
            // The fuel buttons are made unclickable so onClick cannot clear the prefilled make,
            // model and variant.
            mPetrolButton.setClickable(false);
            mDieselButton.setClickable(false);
            // The make is found from the car's model id through the local database. If its name is
            // not stored, FetchCarCompanyTask refreshes the companies from the server and repeats
            // this same lookup in its onPostExecute.
            Integer carCompanyId = dataProvider.readCarCompanyIdFromModelId(mGarageContract.getCarModelId());

            String carCompanyName = dataProvider.readCarCompanyNameFromId(carCompanyId);
            if(carCompanyName != null) {
                mCarMakeView.setText(carCompanyName);
            } else {
                FetchCarCompanyTask fetchCarCompanyTask = new FetchCarCompanyTask();
                fetchCarCompanyTask.execute();
            }
            // The car-level name goes into the model field and the model-level name into the
            // variant field, matching how PostCarDetails stores car.getName() and
            // carModel.getName().
            mCarModelView.setText(mGarageContract.getCarName());
            mCarVariantView.setText(mGarageContract.getCarModelName());

            // All three cascade fields are locked, so the license is the only value the user can
            // change in this mode.
            mCarMakeView.setClickable(false);
            mCarMakeView.setEnabled(false);
            mCarModelView.setClickable(false);
            mCarModelView.setEnabled(false);
            mCarVariantView.setClickable(false);
            mCarVariantView.setEnabled(false);

            if(mGarageContract.getCarLicense() != null) {
                mCarLicenseView.setText(mGarageContract.getCarLicense());
            }
            mCarLicenseView.setClickable(true);
            mCarLicenseView.setEnabled(true);
        }
    }

    //Menu Inflator
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_add_cars, this.mMenu);
        return super.onCreateOptionsMenu(menu);
    }

    //Option Menu Items Handlers
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get the id for the selected item
        int id = item.getItemId();

        // The toolbar's up arrow just finishes the activity. Back-key handling in onBackPressed is
        // separate and is not applied here.
        if(id == android.R.id.home) {
            finish();
        } else if(id == R.id.action_add_car_done) {
            //Remove all spaces and line breaks from License String
            String mCarLicense = String.valueOf(mCarLicenseView.getText()).replaceAll(" ", "").replaceAll("\n", "");

            // Editing a license needs only the new text and the user car model id from the garage
            // contract. Make, model and variant are not checked.
            if(mType == 3) {
                if(mCarLicense != null && !mCarLicense.isEmpty()) {
                    UpdateLicenseDetails updateLicenseDetails = new UpdateLicenseDetails(mGarageContract.getUserCarModelId(), mCarLicense);
                    updateLicenseDetails.execute();
                } else {
                    Snackbar.make(mAddCarLayout, getString(R.string.error_proceed_license_details), Snackbar.LENGTH_LONG).show();
                    // Reached when the license is empty after stripping, for example when only
                    // spaces were typed. Clearing the field removes those spaces.
                    mCarLicenseView.setText("");
                }
            } else {
                // Every id must be above 0. After a fuel click this can only happen by picking an
                // item from each dropdown, because typed text alone leaves the ids at 0. For
                // example, fuel 1, make 4, model 9, variant 0 is refused with the toast.
                if (mCarLicense == null || mCarLicense.isEmpty() || mFuelId <= 0 || mCarMakeId <= 0 || mCarModelId <= 0 || mCarVariantId <= 0
                        || mCarMakeName.isEmpty() || mCarModelName.isEmpty() || mCarVariantName.isEmpty()) {
                    Toast.makeText(AddCarActivity.this, R.string.error_proceed_car_details, Toast.LENGTH_SHORT).show();
                } else {
                    // Only the variant id and the license are sent. The make and model serve only
                    // to narrow down the variant list.
                    PostCarDetails postCarDetails = new PostCarDetails(mCarVariantId, mCarLicense);
                    postCarDetails.execute();
                }
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // In the primary-car flow, back moves the whole task to the background and finishes this
        // activity instead of returning to the previous screen.
        if(mType == 1) {
            this.moveTaskToBack(true);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    //Fuel Button Click Handler
    @Override
    public void onClick(View view) {
        // The petrol and diesel branches are identical apart from the fuel id (1 or 2) and the
        // fuel name string, so any change to one must also be made to the other.
        switch (view.getId()) {
            case R.id.button_petrol:
                activatePetrol();

                //Clear and Disable Car Make, Car Model and Car Variant Boxes, and Reinitialize fuel fields
                mCarMakeView.setText("");
                mCarModelView.setText("");
                mCarVariantView.setText("");

                mCarMakeView.setEnabled(false);
                mCarModelView.setEnabled(false);
                mCarVariantView.setEnabled(false);

                // The selections are reset to 0 rather than -1. Both fail the save check, so the
                // user has to pick again from the top of the cascade.
                mCarMakeId = 0;
                mCarMakeName = null;
                mCarModelId = 0;
                mCarModelName = null;
                mCarVariantId = 0;
                mCarVariantName = null;
                mFuelId = 1;
                mFuelName = getString(R.string.text_petrol);

                //Refreshing Car Make IdList and Car Names Lists
                mCarMakeIdList.clear();
                mCarMakeNameList.clear();

                //Retrieving Data from Server if Car Companies are not stored
                if (dataProvider.isCarCompaniesAvailable()) {
                    if(dataProvider.isCarsAvailable(mFuelId)) {
                        mCarMakeIdList = dataProvider.readCarCompanyIds(mFuelId);
                        mCarMakeNameList = dataProvider.readCarCompanyNames(mFuelId);
                        mCarMakeView.setEnabled(true);
                    } else {
                        //Executing FetchCarVariant Task
                        FetchCarVariantTask fetchCarVariantTask = new FetchCarVariantTask(mFuelId);
                        fetchCarVariantTask.execute();
                    }
                }
                else {
                    //Executing FetchCarMake Task which will inturn Execute CarVariant once CarVariant List is Null
                    FetchCarMakeTask fetchCarMakeTask = new FetchCarMakeTask(mFuelId);
                    fetchCarMakeTask.execute();
                }

                // When a task was started, this adapter wraps the just-cleared list, so the make
                // dropdown stays empty until the task's onPostExecute builds a new adapter on the
                // lists it loaded.
                mCarMakeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mCarMakeNameList);
                mCarMakeView.setAdapter(mCarMakeAdapter);
                break;
            case R.id.button_diesel:
                activateDiesel();

                //Clear and Disable Car Make, Car Model and Car Variant Boxes, and Reinitialize fuel fields
                mCarMakeView.setText("");
                mCarModelView.setText("");
                mCarVariantView.setText("");

                mCarMakeView.setEnabled(false);
                mCarModelView.setEnabled(false);
                mCarVariantView.setEnabled(false);

                mCarMakeId = 0;
                mCarMakeName = null;
                mCarModelId = 0;
                mCarModelName = null;
                mCarVariantId = 0;
                mCarVariantName = null;
                // Diesel counterpart of the reset and load sequence above, with fuel id 2.
                mFuelId = 2;
                mFuelName = getString(R.string.text_diesel);

                //Refreshing Car Make IdList and Car Names Lists
                mCarMakeIdList.clear();
                mCarMakeNameList.clear();

                //Retrieving Data from Server if Car Companies are not stored
                if (dataProvider.isCarCompaniesAvailable()) {
                    if(dataProvider.isCarsAvailable(mFuelId)) {
                        mCarMakeIdList = dataProvider.readCarCompanyIds(mFuelId);
                        mCarMakeNameList = dataProvider.readCarCompanyNames(mFuelId);
                        mCarMakeView.setEnabled(true);
                    } else {
                        //Executing FetchCarVariant Task
                        FetchCarVariantTask fetchCarVariantTask = new FetchCarVariantTask(mFuelId);
                        fetchCarVariantTask.execute();
                    }
                }
                else {
                    //Executing FetchCarMake Task which will inturn Execute CarVariant once CarVariant List is Null
                    FetchCarMakeTask fetchCarMakeTask = new FetchCarMakeTask(mFuelId);
                    fetchCarMakeTask.execute();
                }

                mCarMakeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mCarMakeNameList);
                mCarMakeView.setAdapter(mCarMakeAdapter);
                break;
            default:
                break;
        }
    }

    //CarMake onItemClick Handler
    private class CarMakeItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Turns the tapped make name into its id and then rebuilds the model list. The name is
         * looked up in the full list because typing filters the dropdown, so the adapter position
         * can differ from the list index. For example, with names [Audi, BMW, Kia] and "Ki" typed,
         * Kia is at position 0 but at index 2, so mCarMakeIdList.get(2) gives the id. If names
         * repeat, the first match wins.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Hide KeyBoard
            hideKeyboard(AddCarActivity.this);

            if(!mCarMakeNameList.isEmpty()) {
                int size = mCarMakeNameList.size();

                //Storing the text value of onItemClick
                mCarMakeName = (String) parent.getItemAtPosition(position);
                int pos = -1;

                //Selecting position from Car Make Name List corresponding to onItemClick text
                for(int i = 0; i < size; i++) {
                    if(mCarMakeNameList.get(i).equals(mCarMakeName)) {
                        pos = i;
                        break;
                    }
                }

                mCarMakeId = mCarMakeIdList.get(pos);
            }

            //Once Car Make is selected populate the Car Models
            populateCarModels();
        }
    }

    //Car Model ItemClick Handler
    private class CarModelItemClickListener implements AdapterView.OnItemClickListener{
        /**
         * Matches the tapped model name to its index in the same way as the make handler, then
         * resets the variant level and loads variants for the chosen model.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Hide Keyboard
            hideKeyboard(AddCarActivity.this);

            if(!mCarModelNameList.isEmpty()) {
                int size = mCarModelNameList.size();

                //Storing the text value of onItemClick
                mCarModelName = (String) parent.getItemAtPosition(position);
                int pos = -1;

                //Selecting position from Car Model Name List corresponding to onItemClick text
                for(int i = 0; i < size; i++){
                    if(mCarModelNameList.get(i).equals(mCarModelName)){
                        pos = i;
                        break;
                    }
                }
                mCarModelId = mCarModelIdList.get(pos);
            }

            // The variant list is emptied here, so a model change never leaves variants from a
            // different model available.
            mCarVariantIdList.clear();
            mCarVariantNameList.clear();
            mCarVariantView.setText("");
            mCarVariantId = 0;
            mCarVariantName = null;

            //Populate Car Variants list from Car Variant table
            if (dataProvider.isCarVariantsAvailable(mFuelId))
            {
                mCarVariantIdList = dataProvider.readCarVariantIds(mFuelId, mCarModelId);
                mCarVariantNameList = dataProvider.readCarVariantNames(mFuelId, mCarModelId);
                mCarVariantView.setEnabled(true);
            }

            // Built after the lists may have been replaced by the database reads, so the adapter
            // wraps the current name list.
            ArrayAdapter<String> mCarVariantAdapter = new ArrayAdapter<>(AddCarActivity.this, android.R.layout.simple_dropdown_item_1line, mCarVariantNameList);
            mCarVariantView.setAdapter(mCarVariantAdapter);

            //Clear Focus
            mCarModelView.clearFocus();
        }
    }

    //Car Variant ItemClick Handler
    private class CarVariantItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //Hide Keyboard
            hideKeyboard(AddCarActivity.this);

            // Stores the chosen variant's name and its id at the matched index. This id is the one
            // PostCarDetails sends.
            if(!mCarVariantNameList.isEmpty()) {
                int size = mCarVariantNameList.size();

                //Storing the text value of onItemClick
                mCarVariantName = (String) parent.getItemAtPosition(position);
                int pos = -1;

                //Selecting position from Car Variant Name List corresponding to onItemClick text
                for(int i = 0; i < size; i++){
                    if(mCarVariantNameList.get(i).equals(mCarVariantName)){
                        pos = i;
                        break;
                    }
                }
                mCarVariantId = mCarVariantIdList.get(pos);
            }

            //Clear Focus before completing onItemClick
            mCarVariantView.clearFocus();
        }
    }

    //Populate Car Models
    private void populateCarModels() {
        // Clears the model and variant levels before loading models for the newly chosen make, so
        // stale ids can never pass the save check.
        mCarModelIdList.clear();
        mCarModelNameList.clear();
        mCarModelView.setText("");
        mCarVariantView.setText("");
        mCarModelId = 0;
        mCarModelName = null;
        mCarVariantId = 0;
        mCarVariantName = null;

        //Populate Car Models list from Car Model table matching carCompanyId
        if(dataProvider.isCarsAvailable(mFuelId)) {
            mCarModelIdList = dataProvider.readCarModelIds(mFuelId, mCarMakeId);
            mCarModelNameList = dataProvider.readCarModelNames(mFuelId, mCarMakeId);
            mCarModelView.setEnabled(true);
        } else {
            FetchCarModelTask fetchCarModelTask = new FetchCarModelTask(mFuelId);
            fetchCarModelTask.execute();
        }

        // This adapter is the one FetchCarModelTask notifies when its download finishes.
        mCarModelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, mCarModelNameList);
        mCarModelView.setAdapter(mCarModelAdapter);

        //Clearing focus of the Car Make View
        mCarMakeView.clearFocus();
    }

    //Fetch CarVariant Task
    private class FetchCarVariantTask extends AsyncTask<Void, Void, Integer> {
        /**
         * The fuel is captured when the task is created, so a retry from the snackbar asks for the
         * same fuel even if the user has since switched.
         */
        private final Integer mSelectedFuelType;

        FetchCarVariantTask(Integer fuel) {
            mSelectedFuelType = fuel;
        }

        /*
           pre - UI updation - show loader and disable layout
        */
        @Override
        protected void onPreExecute() {
            // The form is disabled and the loader shown until onPostExecute, which undoes both for
            // every outcome.
            mAddCarLinearLayout.setEnabled(false);
            mAddCarLinearLayout.setClickable(false);
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        /*
           background thread - fetch car models for the selected fuel
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int returnCode = 200;

            // A new service is built on each run with the session's current email and auth token,
            // so a retry picks up any credentials stored since.
            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            // Downloads every car model for the fuel and stores it in the database. It then reads
            // the make lists from the database filtered by that fuel, which is why this task can
            // fill the make dropdown.
            Call<CarModelResponse> getCarVariantsCall = garageService.getCarModelsFromFuel(mSelectedFuelType);
            Response<CarModelResponse> carModelsResponse = null;

            try {
                carModelsResponse = getCarVariantsCall.execute();
            } catch (IOException e) {
                // A thrown IOException is reported as 404, meaning no network. The response stays
                // null, so the status mapping below is skipped.
                returnCode = 404;
            }

            if (carModelsResponse != null) {
                if (carModelsResponse.isSuccessful()) {
                    // On success the body is used directly and assumed to hold a model list.
                    List<CarModel> carModelList = carModelsResponse.body().getCarModels();
                    dataProvider.storeCarModels(carModelList);

                    //Populate Car Company List for the selected fuel
                    mCarMakeIdList = dataProvider.readCarCompanyIds(mSelectedFuelType);
                    mCarMakeNameList = dataProvider.readCarCompanyNames(mSelectedFuelType);

                    returnCode = 200;
                } else if (carModelsResponse.code() == 500) {
                    returnCode = 500;
                } else if (carModelsResponse.code() == 401) {
                    returnCode = 401;
                } else {
                    returnCode = 400;
                }
            }

            return returnCode;
        }

        /*
           post UI execution - handle result
         */
        @Override
        protected void onPostExecute(final Integer returnCode) {
            // Cleanup runs for every return code, so a failure never leaves the form stuck behind
            // the loader.
            if(mLoaderLayout.isShown()) {
                mLoaderLayout.setVisibility(View.GONE);
            }
            if(!mAddCarLinearLayout.isEnabled()) {
                mAddCarLinearLayout.setEnabled(true);
                mAddCarLinearLayout.setClickable(true);
            }

            switch (returnCode) {
                case 200:
                    // A new adapter is needed because doInBackground replaced the list objects the
                    // old adapter was built on.
                    mCarMakeView.setEnabled(true);
                    mCarMakeAdapter = new ArrayAdapter<>(AddCarActivity.this, android.R.layout.simple_dropdown_item_1line, mCarMakeNameList);
                    mCarMakeView.setAdapter(mCarMakeAdapter);
                    break;
                case 500:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();

                    break;
                case 404:
                    // On a network failure the user can retry with the same fuel through the
                    // snackbar action.
                    Snackbar.make(mAddCarLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FetchCarVariantTask fetchCarVariantTask = new FetchCarVariantTask(mSelectedFuelType);
                                    fetchCarVariantTask.execute();
                                }
                            }).show();
                    break;
                case 401:
                    // An authorization failure wipes the stored session and opens login in a new,
                    // cleared task, so back cannot return to this screen.
                    sessionManager.wipeUser();
                    Intent intent = new Intent(AddCarActivity.this, LoginActivity.class);
                    // Start a new task and clear the existing one
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                default:
                    // Reached for code 400, meaning any non-500 and non-401 failure, and offers a
                    // retry.
                    Snackbar.make(mAddCarLayout, getString(R.string.error_fetching_car_models), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FetchCarVariantTask fetchCarVariantTask = new FetchCarVariantTask(mSelectedFuelType);
                            fetchCarVariantTask.execute();
                        }
                    }).show();
                    break;
            }
        }
    }

    //Fetch CarMake Task
    private class FetchCarMakeTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Fuel captured at creation and reused by the retry actions below.
         */
        private final Integer mSelectedFuelId;

        FetchCarMakeTask(Integer fuelId) {
            mSelectedFuelId = fuelId;
        }

        /*
           pre - UI updation - show loader and disable layout
        */
        @Override
        protected void onPreExecute() {
            mAddCarLinearLayout.setEnabled(false);
            mAddCarLinearLayout.setClickable(false);
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        /*
           background thread - fetch car companies
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int returnCode = 200;

            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            // Fetches the full company list, not filtered by fuel; companies are filtered by fuel
            // only when read back from the database.
            Call<List<CarCompanies>> getCarCompaniesCall = garageService.getCarCompanies();
            Response<List<CarCompanies>> carCompaniesResponse = null;

            try {
                carCompaniesResponse = getCarCompaniesCall.execute();
            } catch (IOException e) {
                returnCode = 404;
            }

            if (carCompaniesResponse != null) {
                if (carCompaniesResponse.isSuccessful()) {
                    List<CarCompanies> carCompaniesList = carCompaniesResponse.body();
                    // An empty successful response is treated as its own failure, code 305, and
                    // the database is left untouched.
                    if (!carCompaniesList.isEmpty()) {
                        dataProvider.updateCarCompanies(carCompaniesList);

                        //Populate Car Company List for the selected fuel, 301 when car models are missing
                        if(mSelectedFuelId == 2) {
                            if (dataProvider.isCarsAvailable(2)) {
                                mCarMakeIdList = dataProvider.readCarCompanyIds(2);
                                mCarMakeNameList = dataProvider.readCarCompanyNames(2);
                            } else {
                                returnCode = 301;
                            }
                        } else {
                            if (dataProvider.isCarsAvailable(1)) {
                                mCarMakeIdList = dataProvider.readCarCompanyIds(1);
                                mCarMakeNameList = dataProvider.readCarCompanyNames(1);
                            } else {
                                returnCode = 301;
                            }
                        }
                    } else {
                        // Code 305 gets a snackbar with no retry action.
                        returnCode = 305;
                    }
                } else if (carCompaniesResponse.code() == 500) {
                    returnCode = 500;
                } else if (carCompaniesResponse.code() == 401) {
                    returnCode = 401;
                } else {
                    returnCode = 400;
                }
            }

            return returnCode;
        }

        /*
           post UI execution - handle result
         */
        @Override
        protected void onPostExecute(final Integer returnCode) {
            if(mLoaderLayout.isShown()) {
                mLoaderLayout.setVisibility(View.GONE);
            }
            if(!mAddCarLinearLayout.isEnabled()) {
                mAddCarLinearLayout.setEnabled(true);
                mAddCarLinearLayout.setClickable(true);
            }

            switch (returnCode) {
                case 200:
                    mCarMakeView.setEnabled(true);
                    mCarMakeAdapter = new ArrayAdapter<>(AddCarActivity.this, android.R.layout.simple_dropdown_item_1line, mCarMakeNameList);
                    mCarMakeView.setAdapter(mCarMakeAdapter);
                    break;
                case 301:
                    // Code 301 means companies were stored but no cars exist for the fuel, so the
                    // model download runs next. It uses the activity's current mFuelId rather than
                    // this task's fuel.
                    FetchCarVariantTask fetchCarVariantTask = new FetchCarVariantTask(mFuelId);
                    fetchCarVariantTask.execute();
                    break;
                case 305:
                    Snackbar.make(mAddCarLayout, getString(R.string.error_fetching_car_companies), Snackbar.LENGTH_LONG).show();

                    break;
                case 500:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();
                       break;
                case 404:
                    // A retry from here restarts the whole company fetch, which can chain again
                    // through 301.
                    Snackbar.make(mAddCarLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FetchCarMakeTask fetchCarMakeTask = new FetchCarMakeTask(mSelectedFuelId);
                                    fetchCarMakeTask.execute();
                                }
                            }).show();
                    break;
                case 401:
                    sessionManager.wipeUser();
                    Intent intent = new Intent(AddCarActivity.this, LoginActivity.class);
                    // Start a new task and clear the existing one
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                default:
                    Snackbar.make(mAddCarLayout, getString(R.string.error_fetching_car_companies), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reached for code 400, a failed status other than 500 or 401.
                            FetchCarMakeTask fetchCarMakeTask = new FetchCarMakeTask(mSelectedFuelId);
                            fetchCarMakeTask.execute();
                        }
                    }).show();
                    break;
            }
        }
    }

    //Fetch CarModel Task
    private class FetchCarModelTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Fuel captured at creation. It decides which cars are downloaded and is reused by the
         * retries.
         */
        private final Integer mSelectedFuelType;
        /**
         * Set only when the response succeeds, and read only in the 200 branch of onPostExecute.
         */
        private List<Car> mCarsList;

        FetchCarModelTask(Integer fuel) {
            mSelectedFuelType = fuel;
        }

        /*
           pre - UI updation - show loader and disable layout
        */
        @Override
        protected void onPreExecute() {
            mAddCarLinearLayout.setEnabled(false);
            mAddCarLinearLayout.setClickable(false);
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        /*
           background thread - fetch cars for the selected fuel
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int returnCode = 200;

            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            // The downloaded cars are not stored in the database. They only extend the model lists
            // for this screen, which also means they are not filtered by the chosen make.
            Call<CarsResponse> getCarNamesCall = garageService.getCarsFromFuel(mSelectedFuelType);
            Response<CarsResponse> carsResponse = null;

            try {
                carsResponse = getCarNamesCall.execute();
            } catch (IOException e) {
                returnCode = 404;
            }

            if (carsResponse != null) {
                if (carsResponse.isSuccessful()) {
                    // The cars are kept in the task and appended on the UI thread in
                    // onPostExecute, not from here.
                    mCarsList = carsResponse.body().getCars();
                    returnCode = 200;
                } else if (carsResponse.code() == 500) {
                    returnCode = 500;
                } else if (carsResponse.code() == 401) {
                    returnCode = 401;
                } else {
                    returnCode = 400;
                }
            }

            return returnCode;
        }

        /*
           post UI execution - handle result
         */
        @Override
        protected void onPostExecute(final Integer returnCode) {
            if(mLoaderLayout.isShown()) {
                mLoaderLayout.setVisibility(View.GONE);
            }
            if(!mAddCarLinearLayout.isEnabled()) {
                mAddCarLinearLayout.setEnabled(true);
                mAddCarLinearLayout.setClickable(true);
            }

            switch (returnCode) {
                case 200:
                    // The cars go, on the UI thread, into the same list objects that the adapter
                    // from populateCarModels was built on, so notifying is enough here. Reassigning
                    // those lists anywhere in between would leave this adapter showing stale data.
                    for(Car car: mCarsList) {
                        mCarModelIdList.add(car.getId());
                        mCarModelNameList.add(car.getName());
                    }
                    mCarModelAdapter.notifyDataSetChanged();
                    mCarModelView.setEnabled(true);
                    break;
                case 500:
                    // Like the other fetch tasks, a 500 shows a snackbar with no retry action.
                    Snackbar.make(mAddCarLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();
                    break;
                case 404:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A retry creates a new task, since an AsyncTask instance can
                                    // run only once.
                                    FetchCarModelTask fetchCarModelTask = new FetchCarModelTask(mSelectedFuelType);
                                    fetchCarModelTask.execute();
                                }
                            }).show();
                    break;
                case 401:
                    sessionManager.wipeUser();
                    Intent intent = new Intent(AddCarActivity.this, LoginActivity.class);
                    // Start a new task and clear the existing one
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                default:
                    Snackbar.make(mAddCarLayout, R.string.error_fetching_car_names, Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FetchCarModelTask fetchCarModelTask = new FetchCarModelTask(mSelectedFuelType);
                            fetchCarModelTask.execute();
                        }
                    }).show();
                    break;
            }
        }
    }

    //Fetch CarCompany Task
    private class FetchCarCompanyTask extends AsyncTask<Void, Void, Void> {

        /*
           background thread - fetch and store car companies
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Used only in mode 3 when the car's make name is missing locally. It has no
            // onPreExecute, so no loader is shown and the form stays usable.
            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<List<CarCompanies>> getCarCompaniesCall = garageService.getCarCompanies();
            Response<List<CarCompanies>> carCompaniesResponse = null;

            // Failures are silent. Whether or not the fetch worked, onPostExecute reads the
            // database, so the make field shows whatever is stored.
            try {
                carCompaniesResponse = getCarCompaniesCall.execute();
            } catch (IOException e) {
                //Ignored, the car make is read from the database afterwards
            }

            if (carCompaniesResponse != null) {
                if (carCompaniesResponse.isSuccessful()) {
                    List<CarCompanies> carCompaniesList = carCompaniesResponse.body();
                    if (!carCompaniesList.isEmpty()) {
                        dataProvider.updateCarCompanies(carCompaniesList);
                    }
                }
            }
            return null;
        }

        /*
           post UI execution - show car make name
         */
        @Override
        protected void onPostExecute(final Void param) {
            // Repeats the lookup from onResume, now against the possibly refreshed company table.
            Integer carCompanyId = dataProvider.readCarCompanyIdFromModelId(mGarageContract.getCarModelId());

            String carCompanyName = dataProvider.readCarCompanyNameFromId(carCompanyId);

            mCarMakeView.setText(carCompanyName);
        }
    }

    //Post Car Details Task
    private class PostCarDetails extends AsyncTask<Void, Void, Integer> {
        /**
         * Holds the chosen variant id, which is sent to the server as the car model id. The
         * constructor names it modelId.
         */
        private Integer mCarVariant;
        private String mCarLicense;

        PostCarDetails(Integer modelId, String license) {
            this.mCarVariant = modelId;
            this.mCarLicense = license;
        }

        /*
           pre - UI updation - show loader and disable layout
        */
        @Override
        protected void onPreExecute() {
            mAddCarLinearLayout.setEnabled(false);
            mAddCarLinearLayout.setClickable(false);
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        /*
          background thread - postCarDetails()
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int returnCode = 200;

            // Builds the request from the variant id, the stripped license, the session's product
            // id and a device value of 7. The same device value is also written to the local row
            // below.
            UserCarModel newUserCarModel = new UserCarModel();
            newUserCarModel.setCarModelId(mCarVariant);
            newUserCarModel.setCarLicense(mCarLicense);
            newUserCarModel.setProductId(sessionManager.getKeyProductId());
            newUserCarModel.setDevice(7);

            UserCarModelResponse postCarDetailsData = new UserCarModelResponse();
            postCarDetailsData.setUserCarModel(newUserCarModel);

            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            // The payload is wrapped in a UserCarModelResponse, the same wrapper the server
            // returns.
            Call<UserCarModelResponse> postCarDetailsCall = garageService.postCarDetails(postCarDetailsData);
            Response<UserCarModelResponse> postCarDetailsResponse = null;

            try {
                postCarDetailsResponse = postCarDetailsCall.execute();
            } catch (IOException e) {
                returnCode = 404;
            }

            if (postCarDetailsResponse != null) {

                if (postCarDetailsResponse.isSuccessful()) {
                    // The response nests user car model, car model and car. The car supplies the
                    // display name and avatar, the car model supplies the specs, ids and fuel
                    // type, and the user car model supplies the id that later license edits use.
                    UserCarModel userCarModel = postCarDetailsResponse.body().getUserCarModel();
                    CarModel carModel = userCarModel.getCarModel();
                    Car car = carModel.getCar();

                    GarageContract garageContractData = new GarageContract();
                    garageContractData.setCarName(car.getName());
                    garageContractData.setCarModelId(carModel.getId());
                    garageContractData.setCarModelName(carModel.getName());
                    garageContractData.setCarEd(carModel.getEngineDisplacement());
                    garageContractData.setCarMaxRpm(carModel.getMaxRpmPower());
                    garageContractData.setCarMaxPower(carModel.getMaxPower());
                    garageContractData.setCarMaxMileage(carModel.getMaxMileage());
                    garageContractData.setCarFuelType(carModel.getFuelTypeId());
                    // The fuel name comes from this screen's selection, not from the response.
                    garageContractData.setCarFuel(mFuelName);
                    garageContractData.setCarLicense(mCarLicense);
                    garageContractData.setUserCarModelId(userCarModel.getId());

                    // The avatar path from the server is prefixed with the image host setting.
                    String urlDisplay = RetrofitService.IMAGE_URL + car.getAvatar();
                    garageContractData.setCarAvatar(urlDisplay);

                    // Each new car is marked as the default, both in the row itself and through
                    // setDefaultCar with the id createGarage returns.
                    garageContractData.setCarDefault(1);
                    garageContractData.setDevice(7);
                    garageContractData.setProductId(sessionManager.getKeyProductId());

                    int id = dataProvider.createGarage(garageContractData);
                    dataProvider.setDefaultCar(id);

                    returnCode = 200;
                } else if (postCarDetailsResponse.code() == 500) {
                    // There is no 401 branch here: any failure other than 500 becomes 400 and gets
                    // the generic retry.
                    returnCode = 500;
                } else {
                    returnCode = 400;
                }
            }

            return returnCode;
        }

        /*
         post UI execution - handle result
         */
        @Override
        protected void onPostExecute(final Integer returnCode) {
            if(mLoaderLayout.isShown()) {
                mLoaderLayout.setVisibility(View.GONE);
            }
            if(!mAddCarLinearLayout.isEnabled()) {
                mAddCarLinearLayout.setEnabled(true);
                mAddCarLinearLayout.setClickable(true);
            }

            switch (returnCode) {
                case 200:
                    // The primary-car flow schedules a background update, marks the garage as
                    // present and opens the main screen in a cleared task. The other add flow just
                    // returns RESULT_OK to its caller.
                    if(mType == 1)    {
                        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(AddCarActivity.this);

                        //One-off task carrying the car model id
                        Bundle myExtrasBundle = new Bundle();
                        myExtrasBundle.putInt(getString(R.string.key_car_model_id), mCarVariant);

                        // A one-off task runs UpdateDataTaskService with the chosen variant id,
                        // somewhere between 0 and 60 seconds after scheduling once a network is
                        // connected, without needing charging.
                        OneoffTask mBTROneOffTask = new OneoffTask.Builder()
                                .setService(UpdateDataTaskService.class)
                                .setTag(GlobalStaticKeys.TASK_TAG_BTR_ONE_OFF)
                                .setExecutionWindow(0L, 60L)
                                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                                .setRequiresCharging(false)
                                .setExtras(myExtrasBundle)
                                .build();

                        mGcmNetworkManager.schedule(mBTROneOffTask);

                        //Signal that garage is added
                        sessionManager.setKeyIsGarage(true);

                        //Launch Main Page
                        Intent intent = new Intent(AddCarActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // The result intent has no extras. The caller learns only that a car was
                        // added and must read the new row from the database.
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                    }
                    break;
                case 500:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();
                    break;
                case 404:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A retry posts the same variant and license again, captured
                                    // in this task rather than reread from the fields.
                                    PostCarDetails postCarDetails = new PostCarDetails(mCarVariant, mCarLicense);
                                    postCarDetails.execute();
                                }
                            }).show();
                    break;
                default:
                    Snackbar.make(mAddCarLayout, getString(R.string.error_posting_car_details), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PostCarDetails postCarDetails = new PostCarDetails(mCarVariant, mCarLicense);
                            postCarDetails.execute();
                        }
                    }).show();
                    break;
            }
        }
    }

    //Update License Details
    private class UpdateLicenseDetails extends AsyncTask<Void, Void, Integer> {
        /**
         * The id of the user's car on the server. It is passed to the call separately from the
         * body, which carries only the new license.
         */
        private Integer mUserCarModelId;
        private String mCarLicense;

        UpdateLicenseDetails(Integer userCarModelId, String license) {
            this.mUserCarModelId = userCarModelId;
            this.mCarLicense = license;
        }

        /*
           pre - UI updation - show loader and disable layout
        */
        @Override
        protected void onPreExecute() {
            // Unlike the other tasks, only the enabled state is changed here and clickable is left
            // as it was.
            mAddCarLinearLayout.setEnabled(false);
            mLoaderLayout.setVisibility(View.VISIBLE);
        }

        /*
          background thread - updateLicenseDetails()
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int returnCode = 200;

            UserCarModel userCarModelData = new UserCarModel();
            userCarModelData.setCarLicense(mCarLicense);

            UserCarModelResponse updateLicenseData = new UserCarModelResponse();
            updateLicenseData.setUserCarModel(userCarModelData);

            GarageService garageService = RetrofitService.createService(GarageService.class,
                    sessionManager.getKeyEmail(), sessionManager.getKeyAuthToken());
            Call<UserCarModelResponse> updateLicenseCall = garageService.updateLicenseDetails(mUserCarModelId,
                    updateLicenseData);
            Response<UserCarModelResponse> updateLicenseResponse = null;

            try {
                updateLicenseResponse = updateLicenseCall.execute();
            } catch (IOException e) {
                returnCode = 404;
            }

            if (updateLicenseResponse != null) {

                if (updateLicenseResponse.isSuccessful()) {
                    //Update license change in db
                    dataProvider.updateLicenseData(mUserCarModelId, mCarLicense);
                    returnCode = 200;
                } else if (updateLicenseResponse.code() == 500) {
                    returnCode = 500;
                } else {
                    returnCode = 400;
                }
            }

            return returnCode;
        }

        /*
         post UI execution - handle result
         */
        @Override
        protected void onPostExecute(final Integer returnCode) {
            // The loader and form are restored without the isShown and isEnabled checks the other
            // tasks use.
            mLoaderLayout.setVisibility(View.GONE);
            mAddCarLinearLayout.setEnabled(true);

            switch (returnCode) {
                case 200:
                    //Return the updated license to the caller
                    Intent returnIntent = new Intent();
                    // The new license is returned under the key_license extra, so the caller can
                    // update its display without reading the database.
                    returnIntent.putExtra(getString(R.string.key_license), mCarLicense);
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                    break;
                case 500:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_internal_server_error), Snackbar.LENGTH_LONG).show();
                    break;
                case 404:
                    Snackbar.make(mAddCarLayout, getString(R.string.text_network_connection_failure), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UpdateLicenseDetails updateLicenseDetails = new UpdateLicenseDetails(mUserCarModelId, mCarLicense);
                                    updateLicenseDetails.execute();
                                }
                            }).show();
                    break;
                default:
                    // Reached for any status other than 500, including 401, and offers a retry
                    // with the same id and license.
                    Snackbar.make(mAddCarLayout, getString(R.string.error_updating_license), Snackbar.LENGTH_LONG)
                            .setAction(getString(R.string.text_retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UpdateLicenseDetails updateLicenseDetails = new UpdateLicenseDetails(mUserCarModelId, mCarLicense);
                                    updateLicenseDetails.execute();
                                }
                            }).show();
                    break;
            }
        }
    }

    //Petrol Button Handlers to make it active
    private void activatePetrol() {
        // setBackground exists only from API 16, so older devices use setBackgroundResource. Both
        // paths give petrol the selected look and diesel the unselected one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPetrolButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selected));
            mDieselButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unselected));
        } else {
            mPetrolButton.setBackgroundResource(R.drawable.button_selected);
            mDieselButton.setBackgroundResource(R.drawable.button_unselected);
        }
        mPetrolButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        mDieselButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
    }

    //Diesel Button Handlers to make it active
    private void activateDiesel() {
        // Mirror of activatePetrol, with diesel selected. Both change only how the buttons look;
        // the fuel state is set in onClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPetrolButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_unselected));
            mDieselButton.setBackground(ContextCompat.getDrawable(this, R.drawable.button_selected));
        } else {
            mPetrolButton.setBackgroundResource(R.drawable.button_unselected);
            mDieselButton.setBackgroundResource(R.drawable.button_selected);
        }
        mPetrolButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack));
        mDieselButton.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
    }

    //Hide Soft Keyboard
    private void hideKeyboard(Context context) {
        // Hides the keyboard from the view that currently has focus, because
        // hideSoftInputFromWindow needs that view's window token. If nothing has focus, nothing
        // happens. Any exception, for example a ClassCastException from a context that is not an
        // Activity, is caught and printed.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
