/*
 * Lets the session's employee file a visit report for a doctor or chemist, then opens the report
 * list on success. onCreate reads the session's category and employee lists to decide which
 * cascading spinners appear, checks location permission and GPS, and stores one starting
 * coordinate pair. The radio group then loads either doctors (getDocNew) or chemists (getChemist)
 * near that pair into the main spinner, whose selection sets selected_doc_id. Pressing submit
 * reads the fused last location and reverse-geocodes it into Current_City_Location and
 * passing_city, waits 400 ms, then posts through addReport. Every request posts to one URL
 * resource, told apart by a "tag" parameter, and shares state through the activity's fields.
 */
package com.example.doctormanagement.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.doctormanagement.ErrorView;
import com.example.doctormanagement.GPSTracker;
import com.example.doctormanagement.LoadingView;
import com.example.doctormanagement.R;
import com.example.doctormanagement.model.DoctorModel;
import com.example.doctormanagement.model.LocationModel;
import com.example.doctormanagement.model.OriginalDoctorModel;
import com.example.doctormanagement.model.SMmodel;
import com.example.doctormanagement.session.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in package-private fields that the anonymous listeners, Volley callbacks and
 * location task callbacks read and write; all of these run on the main thread.
 */
public class AddReportActivity extends AppCompatActivity {

    /**
     * Main doctor/chemist picker. getDocNew and getChemist each replace its adapter and its
     * item-selected listener, so the listener always indexes the list that was loaded last.
     */
    SearchableSpinner spinner;
    /**
     * spinner_rsm, spinner_asm and spinner_emp form a cascade: choosing an entry in one only makes
     * the next one visible, and only spinner_emp's choice is read.
     */
    gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner spinner_rsm;
    gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner spinner_asm;
    gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner spinner_emp;
    TextView txt_date, txt_time;
    EditText txt_location;
    Button btn_add_report;
    SessionManager sessionManager;

    /**
     * Scratch values that the JSON parse loops overwrite for each array item before building a
     * model. After a parse they hold the last item's values.
     */
    String doc_id, doc_name, degree_name, hospital_name, hospital_address, hospital_city, pincode, hospital_phone, birthdate, aniversary;
    String phone_1, phone_2;
    /**
     * Employee whose doctors or chemists are fetched. It is set in onCreate for category "4";
     * otherwise it stays null until an entry in spinner_emp is chosen.
     */
    String emp_id;

    /**
     * Read once in onCreate for the starting coordinates.
     */
    GPSTracker gps;

    /**
     * complete_date and complete_time are formatted when submit is pressed. The addReport retry
     * reads them again from these fields.
     */
    String complete_date;
    String curr_date;
    String complete_time;

    /**
     * Chemist models from getChemist, kept in the same order as doctor_name so that a spinner
     * position indexes both lists.
     */
    List<DoctorModel>list_doctor;
    List<SMmodel> list_sm;
    List<SMmodel> list_rsm;
    List<SMmodel> list_asm;
    List<SMmodel> list_emp;

    /**
     * Doctor models from getDocNew, parallel by index to doctor_name_original.
     */
    List<OriginalDoctorModel> list_original_doctor;
    List<LocationModel>list_location;
    List<String>doctor_name;
    List<String>doctor_name_original;

    /**
     * Display names built from the matching SMmodel lists in the same order, so an adapter
     * position maps back to the model list.
     */
    List<String> list_sm_name;
    List<String> list_rsm_name;
    List<String> list_asm_name;
    List<String> list_emp_name;

    // Location Live Variable
    MyLocationListener myLocationListener;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Address line from the last successful geocode in getLoc, which submit requires to be
     * non-null. Because the field is static it keeps its value across new instances of this
     * activity, including the refresh menu's restart.
     */
    public static String Current_City_Location=null;
    /**
     * Request code passed to every requestPermissions call and matched in
     * onRequestPermissionsResult.
     */
    public static final int LOCATION_REQUEST = 100;
    private Criteria criteria;
    /**
     * Best provider for fine accuracy with no cost allowed. It is chosen among all providers,
     * enabled or not, because getBestProvider is called with enabledOnly false.
     */
    String provider;
    String locality, user_city_location;
    /**
     * Locality from getLoc's geocode, sent as city_id. The empty string means no geocode has
     * succeeded yet, and submit refuses to post while it is empty.
     */
    String passing_city = "";
    /**
     * Remark typed into txt_location, captured when submit is pressed.
     */
    String review_submit = "";
    /**
     * Id of the chosen doctor or chemist. The empty string means nothing has been chosen, and
     * submit checks for it before anything else.
     */
    String selected_doc_id = "", selected_doc_name;
    /**
     * Always the session's own employee id (both branches in onCreate set it that way). It is sent
     * as the report's emp_id, while emp_id chooses whose list is loaded.
     */
    String passing_emp_id;
    LinearLayout container_spinner;
    LinearLayout radio_container;
    RadioGroup from_radio_group;
    RadioButton from_radio_btn;
    RadioButton to_radio_btn;
    /**
     * Category string from the session that decides which spinners show in onCreate.
     */
    String e_cat_id;
    /**
     * latitude and longitude are written only by MyLocationListener.onLocationChanged. getLoc uses
     * local strings of the same names instead.
     */
    double latitude;
    double longitude;
    /**
     * Each holds the "error" code of the last response of its kind. The value 200 is the only one
     * treated as success.
     */
    int doctor_error;
    int error;
    int report_error;
    /**
     * Every request method replaces this with a new view, and each callback hides whatever view
     * the field holds when it runs.
     */
    LoadingView loading;
    ErrorView errorView;
    /**
     * Read once from GPSTracker in onCreate and sent with the doctor and chemist queries and the
     * report. getLoc does not update them, so the report carries the coordinates from creation, or
     * 0.0 if GPS was off.
     */
    double sLatitude, sLongitude;
    /**
     * One queue serves every request of this screen and is stopped in onDestroy.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in order: views, session and spinners, location permission, GPS read, then
        // the radio group and submit listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.d("norein" , "Starting");
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner = findViewById(R.id.spinner);
        txt_date = findViewById(R.id.txt_date);
        txt_time = findViewById(R.id.txt_time);
        txt_location = findViewById(R.id.txt_location);
        btn_add_report = findViewById(R.id.btn_add_report);
        from_radio_group = findViewById(R.id.from_radio_group);
        from_radio_btn = findViewById(R.id.from_radio_btn);
        to_radio_btn = findViewById(R.id.to_radio_btn);
        container_spinner = findViewById(R.id.container_spinner);
        radio_container = findViewById(R.id.radio_container);

        spinner_rsm = findViewById(R.id.spinner_rsm);
        spinner_asm = findViewById(R.id.spinner_asm);
        spinner_emp = findViewById(R.id.spinner_emp);

        gps = new GPSTracker(this);
        // Created before any listener that sends a request is attached, and stopped in onDestroy.
        queue = Volley.newRequestQueue(this);

        sessionManager = new SessionManager(this);
        // The session must hold a category, because equals is called on it directly below.
        e_cat_id = sessionManager.getKey_E_CAT_ID();

        Log.d("nveo89i5", "onCreate: " + e_cat_id);

        passing_emp_id = sessionManager.getKEY_emp_id();

        // Category "4" loads lists for the session's own id and keeps the layout's visibility. Any
        // other category shows the spinner container and hides the radio group until an employee
        // is chosen in spinner_emp.
        if (e_cat_id.equals("4")){

            passing_emp_id = emp_id = sessionManager.getKEY_emp_id();
            Log.d("gboptrb", "onCreate: " + emp_id);

        }else{

            container_spinner.setVisibility(View.VISIBLE);
            radio_container.setVisibility(View.GONE);

            // "1" starts the cascade at spinner_rsm and "2" at spinner_asm. Any other value that
            // is not "4" leaves all three spinners at their layout visibility.
            if (e_cat_id.equals("1")){

                spinner_rsm.setVisibility(View.VISIBLE);
                spinner_asm.setVisibility(View.GONE);
                spinner_emp.setVisibility(View.GONE);

            }else if (e_cat_id.equals("2")){

                spinner_rsm.setVisibility(View.GONE);
                spinner_asm.setVisibility(View.VISIBLE);
                spinner_emp.setVisibility(View.GONE);

            }

        }

        list_doctor = new ArrayList<DoctorModel>();
        doctor_name = new ArrayList<String>();
        doctor_name_original = new ArrayList<>();
        list_location = new ArrayList<>();
        list_original_doctor = new ArrayList<>();

        // These four lists are replaced by the session getters just below. The getters must return
        // non-null lists because size() is called on each.
        list_sm = new ArrayList<SMmodel>();
        list_rsm = new ArrayList<SMmodel>();
        list_asm = new ArrayList<SMmodel>();
        list_emp = new ArrayList<SMmodel>();

        list_sm_name = new ArrayList<String>();
        list_rsm_name = new ArrayList<String>();
        list_asm_name = new ArrayList<String>();
        list_emp_name = new ArrayList<String>();

        list_sm = sessionManager.getSM();
        Log.d("vnbhieu", "onCreate: " + list_sm.size());
        list_rsm = sessionManager.getRSM();
        Log.d("lyui", "onCreate: " + list_rsm.size());
        list_asm = sessionManager.getASM();
        Log.d("uytigk", "onCreate: " + list_asm.size());
        list_emp = sessionManager.getEMP();
        Log.d("dbdf", "onCreate: " + list_emp.size());

        if (list_rsm.size() > 0){

            // A new adapter is set on every pass, but each wraps the same name list. After three
            // entries the third adapter is the one in use, and it shows all three names.
            for (int j = 0;j<list_rsm.size();j++){

                list_rsm_name.add(list_rsm.get(j).getEmployee_name());
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, list_rsm_name);
                spinner_rsm.setAdapter(adapter);

            }

            Log.d("vjeori", "onCreate: " + list_rsm_name.size());

        }else{

            // An empty list hides the spinner even when the category branch showed it, so the
            // cascade cannot reach the later spinners from here.
            spinner_rsm.setVisibility(View.GONE);

        }

        if (list_asm.size() > 0){


            for (int u = 0;u<list_asm.size();u++){

                // Names here come from getUsername, while the rsm and emp spinners use
                // getEmployee_name.
                list_asm_name.add(list_asm.get(u).getUsername());
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, list_asm_name);
                spinner_asm.setAdapter(adapter);

            }


        }else{

            spinner_asm.setVisibility(View.GONE);

        }

        if (list_emp.size() > 0){

            for (int y = 0;y<list_emp.size();y++){

                list_emp_name.add(list_emp.get(y).getEmployee_name());
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, list_emp_name);
                spinner_emp.setAdapter(adapter);

            }

        }else{

            spinner_emp.setVisibility(View.GONE);

        }

        spinner_rsm.setOnItemSelectedListener(new gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int i, long l) {

                // The chosen index is not read, so spinner_asm keeps the full list whatever is
                // picked here.
                spinner_asm.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected() {

            }
        });

        spinner_asm.setOnItemSelectedListener(new gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int i, long l) {

                spinner_emp.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected() {

            }
        });

        spinner_emp.setOnItemSelectedListener(new gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int i, long l) {
                radio_container.setVisibility(View.VISIBLE);
                // Position i indexes list_emp because list_emp_name was built from it in the same
                // order. Choosing another employee does not reload the main spinner until the
                // radio selection changes, since onCheckedChanged fires only on a change.
                emp_id = list_emp.get(i).getE_id();
                Log.d("vih85y", "onItemSelected: " + emp_id);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        myLocationListener = new MyLocationListener();
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setCostAllowed(false);
        provider = locationManager.getBestProvider(criteria, false);

        // A permission request is made only when all four checks fail. If any one of them is
        // granted, creation continues. Returning here also skips attaching the radio group and
        // submit button listeners, so a grant in onRequestPermissionsResult recreates the
        // activity to attach them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LOCATION_REQUEST);

            return;
        }

        // When GPS is off, the dialog is shown and sLatitude and sLongitude keep their default
        // 0.0, which later requests then send.
        boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (statusOfGPS) {

            sLatitude = gps.getLatitude();
            sLongitude = gps.getLongitude();
            Log.d("vberuivb", "onCreate: " + sLatitude + " --- " + sLongitude);
            // getNewLoc only logs the address for these coordinates and stores nothing.
            getNewLoc(sLatitude, sLongitude);

        } else {
            buildAlertMessageNoGPS();
        }

        locationManager.getLastKnownLocation(provider);

        from_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // "From" loads doctors and "to" loads chemists, for emp_id and the starting
                // coordinates as text; for example a latitude of 12.5 is sent as "12.5".
                if (checkedId == R.id.from_radio_btn){

                    getDocNew(emp_id, String.valueOf(sLatitude), String.valueOf(sLongitude));

                }else if (checkedId == R.id.to_radio_btn){

                    getChemist(emp_id, String.valueOf(sLatitude), String.valueOf(sLongitude));

                }

            }
        });

        btn_add_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("pibn59t8", "onClick: ");
                LocationManager locationManager1 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                boolean statusOfGPS = locationManager1.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getLoc starts an asynchronous read whose result is only checked in the delayed
                // Runnable below.
                if (statusOfGPS) {

                    getLoc();

                } else {

                    buildAlertMessageNoGPS();

                }

                Calendar cal = Calendar.getInstance();
                // Both formats use the device clock, with Latin digits whatever the default locale.
                // The time is 24-hour, so a quarter past two in the afternoon becomes 14:15:00.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
                SimpleDateFormat ddf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                // Both values are taken when the button is pressed, not when the delayed post
                // runs.
                complete_time = sdf.format(cal.getTime());
                complete_date = ddf.format(cal.getTime());

                review_submit = txt_location.getText().toString();

                // Validation order: a doctor or chemist must be chosen before the remark is
                // checked, and only one toast is shown per press.
                if (selected_doc_id.equals("")){

                    Toast.makeText(AddReportActivity.this, "Please select doctor or chemist.", Toast.LENGTH_SHORT).show();

                }else if (review_submit.equals("")){

                    Toast.makeText(AddReportActivity.this, "Please add review.", Toast.LENGTH_SHORT).show();

                }else{

                    // Give the asynchronous location lookup a moment before submitting
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("erigoier", "onClick: user_city_location----->" + user_city_location + "  passing_city---> " + passing_city + "  locality ---> " + locality + " ---- " + System.currentTimeMillis());

                            // Both values come from getLoc's geocode. If it has not finished
                            // within 400 ms, the toast appears and nothing is sent; a later press
                            // can succeed, since the fields keep an earlier result.
                            if (Current_City_Location != null && !passing_city.equals("")){

                                // passing_emp_id (the session's own id) is the reporter, and the
                                // starting coordinates are sent as text.
                                addReport(passing_emp_id, selected_doc_id, complete_time, complete_date, Current_City_Location, passing_city, review_submit, String.valueOf(sLatitude), String.valueOf(sLongitude));

                            }else{

                                Toast.makeText(AddReportActivity.this, "Can't submit report. Please try again after sometime.", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }, 400);

                }

            }
        });
    }

    /**
     * Posts the "submit_visit_report" tag with the given values as form parameters. A 200 code
     * opens ViewReportActivity and finishes this screen, so back from the report list does not
     * return to the filled form.
     */
    private void addReport(final String emp_id, final String doc_che_id, final String time, final String date, final String location, final String city_id, final String remark, final String lat, final String lonng) {

        Log.d("TAG5667gh", "addReport: " + location + "--->" + city_id);

        // A new loading view is shown for each call, including each retry.
        loading = new LoadingView(AddReportActivity.this);
        loading.showLoadingView();

        String url= getResources().getString(R.string.original_url);

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Log.d("buei", "onResponse: " + response);
                    // A body that is not JSON, or that has no integer "error", lands in the catch
                    // block, which hides the loading view without any toast.
                    JSONObject o= new JSONObject(response);
                    report_error = o.getInt("error");
                    loading.hideLoadingView();

                    // Any code other than 200 hides the loading view and leaves the user on this
                    // screen with the retry toast.
                    if (report_error == 200){

                        Toast.makeText(AddReportActivity.this, "Report Added Successful!", Toast.LENGTH_SHORT).show();
                        Intent a = new Intent(AddReportActivity.this, ViewReportActivity.class);
                        startActivity(a);
                        // Finishing after startActivity removes this form from the back stack.
                        finish();

                    }else{

                        Toast.makeText(AddReportActivity.this, "Can't submit report. Please try again after sometime.", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loading.hideLoadingView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("vmoier", "onErrorResponse: " + error.getMessage());
                loading.hideLoadingView();
                // The retry button calls addReport again with the current field values rather than
                // this call's arguments, apart from emp_id, so edits made since the first attempt
                // are picked up. Cancel only dismisses.
                errorView = new ErrorView(AddReportActivity.this, new ErrorView.OnNoInternetConnectionListerner() {
                    @Override
                    public void onRetryButtonClicked() {

                        addReport(emp_id, selected_doc_id, complete_time, complete_date, Current_City_Location, passing_city, review_submit, String.valueOf(sLatitude), String.valueOf(sLongitude));

                    }

                    @Override
                    public void onCancelButtonClicked() {

                    }
                });

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();

                params.put("tag","submit_visit_report");
                params.put("emp_id",emp_id);
                params.put("doctor_chemist_id",doc_che_id);
                params.put("time",time);
                params.put("date",date);
                params.put("location",location);
                params.put("city_id",city_id);
                params.put("remark",remark);
                params.put("lat",lat);
                params.put("long",lonng);

                Log.d("vnrui", "getParams: " + params.toString());

                return params;

            }
        };

        // Caching is turned off so every submit goes to the network and never gets a stored
        // response.
        request.setShouldCache(false);
        queue.add(request);

    }
    /**
     * Posts the "allocated_to_emp" tag and appends each returned doctor name to doctor_name. It
     * does not fill list_doctor or install a selection listener.
     */
    private void getDoc(String emp_id) {

        loading = new LoadingView(AddReportActivity.this);
        loading.showLoadingView();

        String url= getResources().getString(R.string.original_url);

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.hideLoadingView();

                try {

                    Log.d("oivnre","onResponse: "+response);

                    JSONObject o=new JSONObject(response);

                    doctor_error = o.getInt("error");

                    if (doctor_error == 200){

                        JSONObject data_obj = o.getJSONObject("data");
                        JSONArray arr= data_obj.getJSONArray("doctor");
                        for (int i=0;i<arr.length();i++){

                            JSONObject obj = arr.getJSONObject(i);
                            doc_id=obj.getString("d_id");
                            doc_name=obj.getString("name");

                            doctor_name.add(doc_name);

                            ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, doctor_name);
                            spinner.setAdapter(adapter);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Retry does nothing here; cancel leaves the screen through onBackPressed.
                errorView = new ErrorView(AddReportActivity.this, new ErrorView.OnNoInternetConnectionListerner() {
                    @Override
                    public void onRetryButtonClicked() {

                    }

                    @Override
                    public void onCancelButtonClicked() {

                        AddReportActivity.this.onBackPressed();

                    }
                });

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();

                params.put("tag","allocated_to_emp");
                params.put("emp_id",emp_id);

                return params;

            }
        };

        request.setShouldCache(false);
        queue.add(request);

    }
    /**
     * Offers to open the system location settings. Choosing NO shows a toast and opens the dialog
     * again, so the prompt repeats until YES is chosen or it is dismissed another way.
     */
    public void buildAlertMessageNoGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, want to enable it?").setPositiveButton("YES", new DialogInterface.OnClickListener()
        {
            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id)
            {
                // Returning from settings does not re-run onCreate, so the starting coordinates
                // are not re-read.
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id)
            {
                Toast.makeText(AddReportActivity.this, "Please enable GPS location", Toast.LENGTH_SHORT).show();
                dialog.cancel();
                buildAlertMessageNoGPS();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Asks for permission only when coarse, fine and background location are all denied. Otherwise
     * it takes the fused provider's last known location and reverse-geocodes it into passing_city
     * and Current_City_Location for the submit check.
     */
    public void getLoc() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED){

            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},LOCATION_REQUEST);

        }else{

            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {

                    String latitude,longitude,country_name,pincode,phone,subLocality,locality,locale,address;


                    // The last known location can be null when the device has no cached fix, which
                    // skips all geocoding below.
                    Location location=task.getResult();


                        // Permission is checked again inside the callback, and nothing is set when
                        // both fine and coarse location are missing.
                        if (ActivityCompat.checkSelfPermission(AddReportActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(AddReportActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }



                    // Only user_city_location is cleared on each call. passing_city and
                    // Current_City_Location keep any earlier result when this lookup fails.
                    user_city_location = "";

                        if (location!=null){
                            Log.d("TAGfffff", "onComplete: inside if condition");
                            Geocoder geocoder=new Geocoder(AddReportActivity.this, Locale.getDefault());
                            try {

                                // Without a geocoder backend nothing is set, so submit keeps
                                // failing its check unless an earlier lookup succeeded.
                                if (Geocoder.isPresent()) {
                                    // The lookup asks for at most one address and runs
                                    // synchronously inside this callback.
                                    List<Address> list = geocoder.getFromLocation(
                                            location.getLatitude(), location.getLongitude(), 1);

                                    // An empty result list makes get(0) throw; the catch below
                                    // logs it and leaves the shared fields unchanged.
                                    latitude = String.valueOf(list.get(0).getLatitude());
                                    longitude = String.valueOf(list.get(0).getLongitude());
                                    address = String.valueOf(list.get(0).getAddressLine(0));
                                    locality = String.valueOf(list.get(0).getLocality());
                                    // The local variable shadows the field, so the field is
                                    // written through AddReportActivity.this.
                                    AddReportActivity.this.locality = locality;
                                    subLocality = String.valueOf(list.get(0).getSubLocality());
                                    locale = String.valueOf(list.get(0).getLocale());
                                    country_name = String.valueOf(list.get(0).getCountryName());
                                    pincode = String.valueOf(list.get(0).getPostalCode());
                                    phone = String.valueOf(list.get(0).getPhone());

                                     user_city_location = address;
                                     // passing_city and Current_City_Location are the two values
                                     // the submit Runnable checks; both are set only after every
                                     // read above has succeeded.
                                     passing_city = locality;

                                    Log.d("niberugnerih", "onComplete: " + user_city_location + " ------ " + passing_city + System.currentTimeMillis());

                                    Current_City_Location = address;
                                    Log.d("itbh847", "onComplete: " + user_city_location + " ------ " + passing_city);
                                    Log.d("kvkberui", "onComplete: " + list_location.size());

                                }

                            } catch (Exception e) {


                                Log.d("nvb958", "onComplete: " + e.getLocalizedMessage() + " ------ " + e.getMessage());

                            }

                        }


                }



            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {

                }
            });
        }
    }
    /**
     * Copies each reported fix into the latitude and longitude fields; the status and provider
     * callbacks do nothing.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == LOCATION_REQUEST) {
            // An interrupted request returns an empty grantResults, which is ignored. The request
            // always asks for three permissions, so indexes 0 and 1 exist otherwise.
            if (grantResults.length > 0) {

                // Index 0 is coarse and index 1 is fine location, matching the order in which the
                // permissions are requested. Both must be granted for the success toast. A grant
                // here starts no location read, unless onCreate returned before attaching the
                // submit listener: then the activity is recreated, which reads the GPS fix.
                if (((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))) {

                    Toast.makeText(this, "Permission Granted Successfully!", Toast.LENGTH_SHORT).show();
                    if (!btn_add_report.hasOnClickListeners()) {
                        recreate();
                    }

                }
                else {
                    // A denial only shows a toast; the permission is requested again the next time
                    // onCreate or getLoc runs.
                    Toast.makeText(this, "Please Grant Location Permission!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    /**
     * Posts the "emp_allocate_chemist" tag with the employee and coordinates, and refills
     * list_doctor and doctor_name in the same order. Both lists are cleared before the request, so
     * a failed load leaves them empty.
     */
    private void getChemist(String emp_id, final String la, final String lo) {

        loading = new LoadingView(AddReportActivity.this);
        loading.showLoadingView();

        list_doctor.clear();
        doctor_name.clear();

        String url= getResources().getString(R.string.original_url);

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.hideLoadingView();

                Log.d("ivnieru", "onResponse: " + response);

                try {

                    JSONObject o = new JSONObject(response);

                    doctor_error = o.getInt("error");

                    Log.d("kvnerio", "onResponse: " + doctor_error);

                    if (doctor_error == 200){

                        JSONObject data = o.getJSONObject("data");
                        JSONArray arr = data.getJSONArray("doctor");

                        for (int u = 0;u<arr.length();u++){

                            JSONObject obj = arr.getJSONObject(u);

                            doc_id = obj.getString("d_id");
                            doc_name = obj.getString("name");
                            phone_1 = obj.getString("phone_1");
                            phone_2 = obj.getString("phone_2");
                            hospital_name = obj.getString("hospital_name");
                            hospital_address = obj.getString("hospital_address");
                            hospital_city = obj.getString("hospital_city");
                            pincode = obj.getString("pincode");
                            hospital_phone = obj.getString("hospital_phone");

                            // The model and its name are added together, which keeps the two lists
                            // aligned by index.
                            list_doctor.add(new DoctorModel(doc_id, doc_name, phone_1, phone_2, hospital_name, hospital_address, hospital_city, pincode, hospital_phone));

                            doctor_name.add(doc_name);

                            if (list_doctor.size() > 0 && doctor_name.size() > 0){

                                Log.d("vre", "onResponse: " + doctor_name.get(0));

                                // The adapter and listener are replaced for each item, but each
                                // adapter wraps the same doctor_name list. After three chemists
                                // the last adapter is the one in use, and it shows all three.
                                ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, doctor_name);
                                spinner.setAdapter(adapter);

                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // position indexes list_doctor because doctor_name was
                                        // filled in the same order. Choosing a chemist sets the
                                        // same selected_doc_id that a doctor choice would.
                                        selected_doc_name = list_doctor.get(position).getName();
                                        selected_doc_id = list_doctor.get(position).getD_id();

                                        Log.d("vb3487", "onItemSelected: " + "selected_doc_name " + selected_doc_name + "selected_doc_id ---> " + selected_doc_id);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            }else{

                                Log.d("vbuie", "onResponse: " + list_doctor.size());

                            }

                        }

                    }else {

                        // Any code other than 200 empties the spinner and shows a toast;
                        // selected_doc_id keeps whatever was chosen before.
                        spinner.setAdapter(null);
                        spinner.setPrompt("Choose Doctor/Chemist");
                        Toast.makeText(AddReportActivity.this, "Chemist is not assigned.", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("oihergh", "onResponse: " + e.getMessage() + " --- " + e.getLocalizedMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only hides the loading view and logs; no toast or error view is
                // shown.
                loading.hideLoadingView();
                Log.d("kibhreihg", "onErrorResponse: " + error.getMessage());

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params=new HashMap<>();

                params.put("tag","emp_allocate_chemist");
                params.put("emp_id",emp_id);
                params.put("lati",la);
                params.put("long",lo);

                Log.d("bhutg", "getParams: " + params.toString());

                return params;
            }
        };

        request.setShouldCache(false);
        queue.add(request);


    }
    /**
     * Posts the "emp_allocate_doctor" tag with the employee and coordinates, fills
     * list_original_doctor and doctor_name_original in parallel, then sets one adapter and
     * selection listener after the loop.
     */
    private void getDocNew(String emp_id, final String lati, final String log) {

        loading = new LoadingView(AddReportActivity.this);
        loading.showLoadingView();

        list_original_doctor.clear();
        doctor_name_original.clear();

        String url= getResources().getString(R.string.original_url);

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.hideLoadingView();

                Log.d("ivnieru1", "onResponse: " + response);

                try {

                    JSONObject o = new JSONObject(response);

                    doctor_error = o.getInt("error");

                    Log.d("uivhre87", "onResponse: " + doctor_error);

                    if (doctor_error == 200){

                        JSONObject data = o.getJSONObject("data");
                        JSONArray arr = data.getJSONArray("doctor");

                        for (int u = 0; u < arr.length(); u++){

                            JSONObject obj = arr.getJSONObject(u);

                            doc_id = obj.getString("d_id");
                            doc_name = obj.getString("name");
                            phone_1 = obj.getString("phone_1");
                            phone_2 = obj.getString("phone_2");
                            hospital_name = obj.getString("hospital_name");
                            degree_name = obj.getString("degree_name");
                            hospital_address = obj.getString("hospital_address");
                            hospital_city = obj.getString("hospital_city");
                            pincode = obj.getString("pincode");
                            hospital_phone = obj.getString("hospital_phone");
                            birthdate = obj.getString("birthdate");
                            aniversary = obj.getString("aniversary");

                            list_original_doctor.add(new OriginalDoctorModel(doc_id, doc_name, phone_1, phone_2, degree_name, hospital_name, hospital_address, hospital_city, pincode, hospital_phone, birthdate, aniversary));
                            doctor_name_original.add(doc_name);

                        }

                        // A 200 response with an empty array, such as "doctor":[], leaves both
                        // lists at size 0 and shows the "No nearby Doctor" toast. The spinner
                        // keeps its previous adapter.
                        if (list_original_doctor.size() > 0 && doctor_name_original.size() > 0){

                            Log.d("ojb45", "onResponse: " + doctor_name_original.size());

                            ArrayAdapter<String> adapter=new ArrayAdapter<String>(AddReportActivity.this, android.R.layout.simple_spinner_dropdown_item, doctor_name_original);
                            spinner.setAdapter(adapter);

                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // position indexes list_original_doctor, which was filled in
                                    // the same order as the names.
                                    selected_doc_name = list_original_doctor.get(position).getName();
                                    selected_doc_id = list_original_doctor.get(position).getD_id();

                                    Log.d("vb3487", "onItemSelected: " + selected_doc_name + " ---- " + selected_doc_id);

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                        }else{

                            Toast.makeText(AddReportActivity.this, "No nearby Doctor is present!", Toast.LENGTH_SHORT).show();
                            Log.d("nmb09456", "onResponse: " + list_original_doctor.size());

                        }

                    }else{

                        // A code other than 200 shows this toast and does not touch the spinner.
                        Toast.makeText(AddReportActivity.this, "Doctor is not assigned.", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.hideLoadingView();
                Log.d("kibhreihg", "onErrorResponse: " + error.getMessage());
                // Unlike getChemist, a network error here is also shown to the user as a toast of
                // the error message.
                Toast.makeText(AddReportActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params=new HashMap<>();

                params.put("tag","emp_allocate_doctor");
                params.put("emp_id",emp_id);
                params.put("lati",lati);
                params.put("long",log);

                Log.d("bjnhiu", "getParams: " + params.toString());

                return params;
            }
        };

        request.setShouldCache(false);
        queue.add(request);

    }

    // Menu Code

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_report_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home){

            finish();

        }else if (item.getItemId() == R.id.refresh){

            // Refresh restarts the screen with the same intent. The new instance reads GPS and the
            // session lists again, but the static Current_City_Location keeps its value.
            Intent i = getIntent();
            finish();
            startActivity(i);

        }

        return true;

    }

    /**
     * Reverse-geocodes one coordinate pair and only logs the first address and locality. An empty
     * result or an IOException leaves every field unchanged.
     */
    public void getNewLoc(double lat, double longg){

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        try {

            List<Address> addresses = geocoder.getFromLocation(lat, longg, 1);
            if (addresses.size() > 0){

                String add = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                Log.d("jvbuieru", "getNewLoc: " + add + " ---- " + city);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Returning from the location settings arrives here, but nothing is re-read, so sLatitude
        // and sLongitude keep their values from onCreate.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so it dispatches no more requests after the screen is destroyed.
        queue.stop();
    }

}
