/*
 * Drives ViewReportActivity under Robolectric with the server from SignedIn. The screen loads the
 * signed-in or chosen employee's reports, filters them by a date picked in a dialog, and shows
 * either the list or the no-reports text. It also asks for storage permission at start. The waits
 * pump the main looper because the reports arrive as network replies.
 */
package com.example.doctormanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.doctormanagement.R;
import com.example.doctormanagement.SignedIn;

import gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewReportActivityTest {

    /**
     * Unlike the add-report tests, no location is set, and the screen opens with just the session.
     */
    private ViewReportActivity open(String e_category_id, String emp_id) throws Exception {
        SignedIn.as(e_category_id, emp_id);
        return Robolectric.buildActivity(ViewReportActivity.class).setup().get();
    }

    private static RecyclerView list(ViewReportActivity screen) {
        return screen.findViewById(R.id.recycler_view_reports);
    }

    private static void waitForReports(ViewReportActivity screen, int count) throws Exception {
        // The count alone is not enough: the test also needs the list shown rather than the
        // no-reports text.
        SignedIn.waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == count
                && list(screen).getVisibility() == View.VISIBLE);
    }

    private static void pickDate(ViewReportActivity screen, int year, int month, int day, int button) {
        screen.findViewById(R.id.cvToDate).performClick();
        // The latest dialog is the picker just opened. DatePicker months are zero-based, so month
        // 11 reads as 12 in the label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(year, month, day);
        dialog.findViewById(button).performClick();
        // OK and dismiss both close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsOwnReportsOrSaysThereAreNone() throws Exception {
        // A category 4 user sees only their own reports, so the employee spinner is hidden.
        ViewReportActivity screen = open("4", "9");
        assertEquals(View.GONE, screen.findViewById(R.id.spinner_employee).getVisibility());
        waitForReports(screen, 3);
        RecyclerView list = list(screen);
        assertEquals("Dr. Neha Gupta", SignedIn.rowText(list, 0, R.id.txt_doctor_chemist_name));
        // Date and time arrive joined by the adapter's two spaces.
        assertEquals("2026-12-01  10:15:00", SignedIn.rowText(list, 0, R.id.txt_date_time));
        assertEquals("Left samples", SignedIn.rowText(list, 0, R.id.txt_remark));
        assertEquals("Andheri West, Mumbai", SignedIn.rowText(list, 0, R.id.txt_location));
        assertEquals("Mumbai", SignedIn.rowText(list, 0, R.id.txt_city));
        assertEquals(View.GONE, screen.findViewById(R.id.txt_no_reports).getVisibility());

        // Employee 7000 has no reports, so the screen shows the no-reports text and hides the
        // list.
        ViewReportActivity none = open("4", "7000");
        SignedIn.waitFor(() -> none.findViewById(R.id.txt_no_reports).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(none).getVisibility());
    }

    @Test
    public void filtersByPickedDate() throws Exception {
        ViewReportActivity screen = open("4", "9");
        waitForReports(screen, 3);
        TextView tv_todate = screen.findViewById(R.id.tv_todate);

        // Day 1 keeps two of the three reports, so the first load was not limited to that day.
        pickDate(screen, 2026, 11, 1, R.id.btnOkPicker);
        assertEquals("2026-12-01", tv_todate.getText().toString());
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(screen).getVisibility());

        // Day 5 matches nothing, so the no-reports text replaces the list.
        pickDate(screen, 2026, 11, 5, R.id.btnOkPicker);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_reports).getVisibility());
        assertEquals(View.GONE, list(screen).getVisibility());

        // Dismiss discards the picker's change, so the label keeps day 5.
        pickDate(screen, 2026, 11, 3, R.id.btnDismissPicker);
        assertEquals("2026-12-05", tv_todate.getText().toString());

        // OK on day 3 keeps one report and brings the list back.
        pickDate(screen, 2026, 11, 3, R.id.btnOkPicker);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list(screen).getVisibility());
    }

    @Test
    public void teamLeadPicksAnEmployeeToSeeTheirReports() throws Exception {
        // Renumbering the first employee to 7000 gives position 0 an employee with no reports,
        // while positions 1 and 2 stay e_id 8 and 9.
        SignedIn.as("1", "2").setEMP(SignedIn.EMP.replace("\"e_id\":\"7\"", "\"e_id\":\"7000\""));
        ViewReportActivity screen = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        SearchableSpinner spinner_employee = screen.findViewById(R.id.spinner_employee);
        assertEquals(View.VISIBLE, spinner_employee.getVisibility());
        // There are three entries, matching the three EMP employees.
        assertEquals(3, spinner_employee.getAdapter().getCount());
        // Before any pick, the screen settles on the no-reports text.
        SignedIn.waitFor(() -> screen.findViewById(R.id.txt_no_reports).getVisibility() == View.VISIBLE);

        // Position 2 is e_id 9, the employee with three reports.
        spinner_employee.performItemClick(null, 2, 2);
        waitForReports(screen, 3);
        spinner_employee.performItemClick(null, 0, 0);
        SignedIn.waitFor(() -> list(screen).getVisibility() == View.GONE);
        // A date pick for an employee without reports keeps the no-reports state.
        pickDate(screen, 2026, 11, 1, R.id.btnOkPicker);
        assertEquals(View.GONE, list(screen).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_no_reports).getVisibility());
        spinner_employee.performItemClick(null, 1, 1);
        // Position 1, e_id 8, shows a single report.
        waitForReports(screen, 1);
    }

    @Test
    public void storagePermissionsAreRequestedAndDenialCloses() throws Exception {
        ViewReportActivity screen = open("4", "9");
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // One denied result out of the two is enough for the screen to toast and finish.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denined.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        shadowOf(SignedIn.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ViewReportActivity granted = open("4", "9");
        // With both storage permissions already granted, the screen asks nothing and just toasts
        // that permission is there.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        assertFalse(granted.isFinishing());
        granted.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(granted.isFinishing());
    }
}
