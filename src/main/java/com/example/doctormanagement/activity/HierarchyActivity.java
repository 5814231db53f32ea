/*
 * Shows the signed-in user's staff as a collapsible list with up to three headings: RSM, ASM and
 * EMPLOYEE. onCreate reads three SMmodel lists from SessionManager and copies each entry's
 * employee name into a matching string list. Each non-empty name list goes into a map under its
 * heading. The map's keys become the group titles, and the map itself becomes the child rows of
 * ExpandableListAdapter.
 */
package com.example.doctormanagement.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.doctormanagement.R;
import com.example.doctormanagement.adapter.ExpandableListAdapter;
import com.example.doctormanagement.model.SMmodel;
import com.example.doctormanagement.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HierarchyActivity extends AppCompatActivity {

    ExpandableListView elv_hierarchy;
    ExpandableListAdapter adapter;
    List<String> expandedTitleList,list_asm_name,list_rsm_name,list_emp_name;
    HashMap<String,List<String>> expandableDetailList;
    List<SMmodel> list_rsm, list_asm, list_emp;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hierarchy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        elv_hierarchy = findViewById(R.id.elv_hierarchy);

        // This must follow setSupportActionBar, because the action bar is only set up once the
        // toolbar is installed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_rsm = new ArrayList<SMmodel>();
        list_asm = new ArrayList<SMmodel>();
        list_emp = new ArrayList<SMmodel>();
        list_rsm_name = new ArrayList<String>();
        list_asm_name = new ArrayList<String>();
        list_emp_name = new ArrayList<String>();

        expandableDetailList = new HashMap<String, List<String>>();

         session = new SessionManager(HierarchyActivity.this);
         list_rsm = session.getRSM();
         list_asm = session.getASM();
         list_emp = session.getEMP();

         if(list_rsm.size() > 0){
             // Names keep the order of the session list, one name for each SMmodel.
             for (int i = 0; i < list_rsm.size(); i++){
                 list_rsm_name.add(list_rsm.get(i).getEmployee_name());
             }
         }

        if(list_asm.size() > 0){
            for (int u = 0; u < list_asm.size(); u++){
                list_asm_name.add(list_asm.get(u).getEmployee_name());
            }
        }

        if(list_emp.size() > 0){
            for (int p = 0; p < list_emp.size(); p++){
                list_emp_name.add(list_emp.get(p).getEmployee_name());
            }
        }

        // A role with no names gets no heading; for example, if getASM returns zero entries, only
        // EMPLOYEE and RSM are shown.
        if(list_emp_name.size() > 0) {
            expandableDetailList.put("EMPLOYEE", list_emp_name);
        }
        if(list_asm_name.size() > 0) {
            expandableDetailList.put("ASM", list_asm_name);
        }
        if(list_rsm_name.size() > 0) {
            expandableDetailList.put("RSM", list_rsm_name);
        }

        // Group order follows the HashMap's key order, not the order of the put calls above, so
        // the headings can appear in any order.
        expandedTitleList = new ArrayList<String>(expandableDetailList.keySet());

        adapter = new ExpandableListAdapter(HierarchyActivity.this, expandedTitleList, expandableDetailList);
        elv_hierarchy.setAdapter(adapter);



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id comes from the up arrow enabled in onCreate, and finish returns to the
        // previous screen.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
