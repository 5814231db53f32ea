/*
 * Checks that HierarchyActivity groups the session's team lists into an expandable list by role,
 * leaving out roles whose lists are empty. It also checks that the home item closes the screen.
 */
package com.example.doctormanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.example.doctormanagement.R;
import com.example.doctormanagement.SignedIn;
import com.example.doctormanagement.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HierarchyActivityTest {

    @Test
    public void groupsTheSessionTeamByRoleAndUpCloses() throws Exception {
        SessionManager session = SignedIn.as("1", "2");
        // An empty RSM list drops the RSM group, which leaves two groups.
        session.setRSM("[]");
        ActivityController<HierarchyActivity> controller = Robolectric.buildActivity(HierarchyActivity.class).setup();
        ExpandableListAdapter adapter = ((ExpandableListView) controller.get().findViewById(R.id.elv_hierarchy)).getExpandableListAdapter();

        // Groups go into a map keyed by title, so the check does not depend on group order.
        // Children are joined with ';' in list order.
        Map<String, String> groups = new HashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            StringBuilder names = new StringBuilder();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                names.append(adapter.getChild(g, c)).append(';');
            }
            groups.put((String) adapter.getGroup(g), names.toString());
        }
        assertEquals(2, groups.size());
        assertEquals("Rahul Joshi;Kiran More;", groups.get("ASM"));
        // Children are employee names, in the same order as the JSON list.
        assertEquals("Ravi Kumar;Suresh Patil;Anil Verma;", groups.get("EMPLOYEE"));

        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
    }
}
