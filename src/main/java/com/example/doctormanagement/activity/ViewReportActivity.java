/*
 * Shows a list of visit reports fetched from the server by a POST form request, and lets the user
 * narrow the list to one day. onCreate loads the signed-in employee's reports. For users whose
 * category id is not "4", it also fills an employee picker whose selection reloads the list for
 * that employee through the same getReports call. Each successful reply rebuilds the recycler with
 * a new adapter over list_reports. A date picked in the dialog is written into tv_todate, whose
 * text watcher runs filterPlan against list_reports and hands the matches to that adapter. Storage
 * permissions are checked at start, and refusing them closes the screen.
 */
package com.example.doctormanagement.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.doctormanagement.DateUtils;
import com.example.doctormanagement.GPSTracker;
import com.example.doctormanagement.LoadingView;
import com.example.doctormanagement.R;
import com.example.doctormanagement.adapter.ViewReportAdapter;
import com.example.doctormanagement.model.AllDocAndChemModel;
import com.example.doctormanagement.model.SMmodel;
import com.example.doctormanagement.model.ViewReportModel;
import com.example.doctormanagement.session.SessionManager;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;
import gr.escsoft.michaelprimez.searchablespinner.interfaces.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewReportActivity extends AppCompatActivity {

    SessionManager session;
    /**
     * Scratch fields for one report while a reply is parsed; each loop pass overwrites them, so
     * after a load they hold the last report's values.
     */
    String emp_id, doctor_chemist_name, ev_id, remark, time, date, location, city_name, name, d_id;
    /**
     * Code from the latest reply's "error" field.
     */
    int error;

    LoadingView loading;
    List<ViewReportModel> list_reports;
    RecyclerView recycler_view_reports;
    TextView txt_no_reports, tv_todate;
    LinearLayoutManager manager;
    ViewReportAdapter adapter;
    /**
     * Reused by every filterPlan call; it is cleared first so matches from an earlier date do not
     * remain.
     */
    List<ViewReportModel> filter_report_list;
    CardView cvToDate;
    /**
     * Last text seen by the date watcher, in the year-month-day form built by formatDate.
     */
    String sDate;
    GPSTracker gps;
    SearchableSpinner spinner_employee;
    List<SMmodel> list_emp;
    List<String> list_emp_name, all_doc_chem_name;
    List<AllDocAndChemModel> list_all_doc_chem;
    /**
     * One queue serves every load of this screen and is stopped in onDestroy.
     */
    RequestQueue queue;

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Installs a VM policy built with no checks enabled, replacing any earlier process-wide VM
        // policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        session = new SessionManager(ViewReportActivity.this);
        queue = Volley.newRequestQueue(ViewReportActivity.this);

        emp_id = session.getKEY_emp_id();

        list_reports = new ArrayList<>();
        filter_report_list = new ArrayList<>();
        recycler_view_reports = findViewById(R.id.recycler_view_reports);
        txt_no_reports = findViewById(R.id.txt_no_reports);
        cvToDate = findViewById(R.id.cvToDate);
        tv_todate = findViewById(R.id.tv_todate);

        gps = new GPSTracker(ViewReportActivity.this);
        spinner_employee = findViewById(R.id.spinner_employee);

        list_emp = new ArrayList<>();
        list_emp_name = new ArrayList<>();

        // Users in category "4" see only their own reports; every other category gets the employee
        // picker.
        if (!session.getKey_E_CAT_ID().equals("4")) {
            spinner_employee.setVisibility(View.VISIBLE);
            list_emp = session.getEMP();
            // Names are added in the same order as list_emp, so a spinner position indexes both
            // lists.
            for (int l = 0; l < list_emp.size(); l++) {
                list_emp_name.add(list_emp.get(l).getEmployee_name());
            }
            // This local ArrayAdapter shadows the field adapter, which is kept for the report
            // list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ViewReportActivity.this, android.R.layout.simple_spinner_dropdown_item, list_emp_name);
            spinner_employee.setAdapter(adapter);

            spinner_employee.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(View view, int position, long id) {
                    // The reply replaces list_reports and builds a new adapter, so the chosen
                    // employee's list is shown unfiltered even if a date is still displayed.
                    String e_id = list_emp.get(position).getE_id();
                    getReports(e_id);
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
        list_all_doc_chem = new ArrayList<>();
        all_doc_chem_name = new ArrayList<>();

        // The coordinates are only logged here.
        double lat = gps.getLatitude();
        double lon = gps.getLongitude();

        // Both storage permissions must be granted; otherwise the system prompt is shown and its
        // answer arrives in onRequestPermissionsResult.
        if (checkPermission()) {
            Toast.makeText(ViewReportActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();

        } else {
            requestPermission();
        }

        Log.d("nevriuvn", "onCreate: " + lat + " ---- " + lon);

        // The first load uses the signed-in employee's id, even when the picker is shown.
        getReports(emp_id);

        cvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(2);
            }
        });

        // The watcher applies the filter. Any text change on tv_todate, including the one made by
        // the dialog's OK button, filters list_reports by the new text.
        tv_todate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("buntr", "onTextChanged: " + s + " ---- " + start + " ---- " + before + " ---- " + count);
                sDate = s.toString();
                filterPlan(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void getReports(final String emp_id) {

        // Each call makes a fresh loading view and stores it in the field that both callbacks
        // hide.
        loading = new LoadingView(ViewReportActivity.this);
        loading.showLoadingView();

        String url = getResources().getString(R.string.original_url);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("ivinerign", "onResponse: " + response);
                loading.hideLoadingView();
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    error = jsonObject.getInt("error");
                    // Success is indicated by the value 200 in the "error" field. list_reports is
                    // cleared on every reply, so only a failed request leaves the old reports in
                    // place, and a filter after any other value cannot show the previous
                    // employee's reports. Any other value also hides the list.
                    list_reports.clear();
                    if (error == 200) {
                        // A success reply must hold data.report as an array of objects with the
                        // seven string keys read below; a missing key throws JSONException and
                        // stops parsing.
                        final JSONObject object_data = jsonObject.getJSONObject("data");
                        JSONArray array_report = object_data.getJSONArray("report");
                        for (int j = 0; j < array_report.length(); j++) {
                            JSONObject object_report = array_report.getJSONObject(j);
                            ev_id = object_report.getString("ev_id");
                            remark = object_report.getString("remark");
                            doctor_chemist_name = object_report.getString("doctor_chemist_name");
                            time = object_report.getString("time");
                            date = object_report.getString("date");
                            location = object_report.getString("location");
                            city_name = object_report.getString("city_name");
                            list_reports.add(new ViewReportModel(ev_id, remark, doctor_chemist_name, time, date, location, city_name));
                        }

                        // A new manager and adapter are made on every success, so the adapter is
                        // built over the freshly filled list_reports; filterPlan later updates
                        // this same adapter.
                        manager = new LinearLayoutManager(ViewReportActivity.this, RecyclerView.VERTICAL, false);
                        adapter = new ViewReportAdapter(ViewReportActivity.this, list_reports);
                        if (recycler_view_reports.getAdapter() != null) {
                            recycler_view_reports.setAdapter(null);
                        }
                        recycler_view_reports.setLayoutManager(manager);
                        recycler_view_reports.setAdapter(adapter);
                        recycler_view_reports.setVisibility(View.VISIBLE);
                        txt_no_reports.setVisibility(View.GONE);
                    } else {
                        Log.d("vneriu", "onResponse: ");
                        recycler_view_reports.setVisibility(View.GONE);
                        txt_no_reports.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.hideLoadingView();
                Log.d("ovinerih", "onErrorResponse: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are sent as form fields of the POST body: the tag names the view_reports
                // request, and emp_id is the employee passed to getReports.
                Map<String, String> params = new HashMap<>();
                params.put("tag", "view_reports");
                params.put("emp_id", emp_id);
                Log.d("vbreuivbi", "getParams: " + params);
                return params;
            }
        };
        // Caching is off so each load goes to the network instead of reusing an earlier reply.
        request.setShouldCache(false);
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further requests are processed once the screen is
        // gone.
        queue.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow closes the screen, but true is returned for every item, so
        // no selection is passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Opens a date dialog. OK writes the chosen date to tv_todate, which runs filterPlan through
     * the watcher; the dismiss button closes it without change.
     */
    public void showDateDialog(int type) {
        final Dialog dialog = new Dialog(ViewReportActivity.this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle("Choose Date");

        final DatePicker dp = dialog.findViewById(R.id.datePicker1);

        Button btnDismissPicker = dialog.findViewById(R.id.btnDismissPicker);
        Button btnOkDismiss = dialog.findViewById(R.id.btnOkPicker);

        // Re-initialises with the picker's own current values, so the starting date is unchanged;
        // the listener does nothing.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });

        btnDismissPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOkDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day = "" + dp.getDayOfMonth();
                // DatePicker months count from 0, so 1 is added.
                String month = "" + (dp.getMonth() + 1);
                String year = "" + dp.getYear();

                // Single digits are zero-padded: day 5 and month index 2 become "05" and "03", so
                // formatDate yields year-03-05, which matches reports whose dates use the same
                // padded form.
                if (day.length() == 1) {
                    day = "0" + day;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }

                DateUtils.formatDate(day, month, year);
                String f_date = formatDate(day, month, year);

                Log.d("vnuieg", "onClick: " + f_date);

                tv_todate.setText(f_date);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Joins the parts as year-month-day with hyphens; filterPlan looks for this string inside each
     * report's date.
     */
    private String formatDate(String day, String month, String year){
        return year + "-" + month + "-" + day;
    }

    /**
     * Matches by substring, not equality, so a report date that only contains the text, for
     * example one with a time appended, still matches; an empty text matches every report.
     */
    private void filterPlan(String date) {
        filter_report_list.clear();
        for (ViewReportModel model : list_reports) {
            if (model.getDate().contains(date)) {
                Log.d("vibu", "filterPlan: " + model.getDate() + " ---- " + date + " ---- " + model.getDoctor_chemist_name());
                filter_report_list.add(model);
            }
        }
        // Matches go to the adapter from the latest successful reply. With no match the list is
        // hidden and the no-reports text is shown, while the adapter keeps whatever it held
        // before.
        if (!filter_report_list.isEmpty()) {
            recycler_view_reports.setVisibility(View.VISIBLE);
            txt_no_reports.setVisibility(View.GONE);

            Log.d("jnvbeuik", "filterPlan: " + filter_report_list.get(0).getDate() + " --- " + filter_report_list.get(0).getDoctor_chemist_name());
            adapter.updateData(filter_report_list);

        } else {
            recycler_view_reports.setVisibility(View.GONE);
            txt_no_reports.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkPermission() {
        int first = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int second = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        // True only when both write and read external storage are granted.
        return first == PackageManager.PERMISSION_GRANTED && second == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result means the request was interrupted, and nothing is done.
                // Otherwise indexes 0 and 1 follow the write, read order given in
                // requestPermission.
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Refusing either permission closes the screen.
                    if (writeAccepted && readAccepted) {
                        Toast.makeText(ViewReportActivity.this, "Permission Granted..", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ViewReportActivity.this, "Permission Denined.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }



}
