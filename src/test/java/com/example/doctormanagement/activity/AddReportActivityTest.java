/*
 * Drives AddReportActivity under Robolectric against the server started by SignedIn: opening with
 * a sign-in and a Pune fix, clicking Doctor or Chemist, picking a spinner entry and submitting a
 * review. Each test reads the outcome from the spinner adapter, the latest toast, the latest
 * dialog or the next started activity. It waits on the main looper wherever a network reply is
 * involved. The helpers are meant to run in order (open, lookUp, pick, submit), since a submit
 * before any pick is refused.
 */
package com.example.doctormanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.doctormanagement.R;
import com.example.doctormanagement.SignedIn;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class AddReportActivityTest {

    /** Near Shivaji Nagar, Pune: doctors 11 and 12, chemists 21 and 22 are within reach. */
    static final double PUNE_LAT = 18.5300, PUNE_LONG = 73.8470;

    /**
     * Signs in and sets the fix before setup(), which runs onCreate through onResume, so the
     * screen sees the session and a granted location from its first callback.
     */
    private AddReportActivity open(String e_category_id, String emp_id) throws Exception {
        SignedIn.as(e_category_id, emp_id);
        SignedIn.gpsAt(PUNE_LAT, PUNE_LONG);
        return Robolectric.buildActivity(AddReportActivity.class).setup().get();
    }

    private static SearchableSpinner spinner(AddReportActivity screen) {
        return screen.findViewById(R.id.spinner);
    }

    /** Clicks Doctor or Chemist and waits for the lookup's reply. */
    private static void lookUp(AddReportActivity screen, int radio) throws Exception {
        ShadowToast.reset();
        // Clearing the adapter and the toast first means the wait below can end only on this
        // click's reply: a new adapter for a hit or a toast for a miss.
        spinner(screen).setAdapter(null);
        screen.findViewById(radio).performClick();
        SignedIn.waitFor(() -> spinner(screen).getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The review text goes into the EditText whose id is txt_location.
     */
    private static void submit(AddReportActivity screen, String review) {
        ((EditText) screen.findViewById(R.id.txt_location)).setText(review);
        screen.findViewById(R.id.btn_add_report).performClick();
        // idleFor advances the looper's clock by 400 ms and runs tasks due within that window, not
        // just those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void pick(SearchableSpinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection callbacks are posted rather than called directly, so idling is what
        // lets the screen record the pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) throws Exception {
        SignedIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportsADoctorVisitAndListsIt() throws Exception {
        AddReportActivity screen = open("4", "7");
        lookUp(screen, R.id.from_radio_btn);
        // Two doctors come back for employee 7, and position 1 is the one picked and later shown
        // in the report list.
        assertEquals(2, spinner(screen).getAdapter().getCount());
        assertEquals("Dr. Vikram Rao", spinner(screen).getAdapter().getItem(1));
        pick(spinner(screen), 1);

        submit(screen, "Discussed the new syrup");
        waitForToast("Report Added Successful!");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Building the report screen from the captured intent passes along whatever extras the add
        // screen put on it.
        ViewReportActivity reports = Robolectric.buildActivity(ViewReportActivity.class, next).setup().get();
        RecyclerView list = reports.findViewById(R.id.recycler_view_reports);
        // The report list loads over the network, so the test waits until exactly one row is
        // there, the one just added.
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Dr. Vikram Rao", SignedIn.rowText(list, 0, R.id.txt_doctor_chemist_name));
        // The review typed into txt_location comes back as the row's remark, while the row's
        // location shows an address for the Pune fix.
        assertEquals("Discussed the new syrup", SignedIn.rowText(list, 0, R.id.txt_remark));
        assertEquals("Shivaji Nagar, Pune, Maharashtra 411005, India", SignedIn.rowText(list, 0, R.id.txt_location));
        assertEquals("Pune", SignedIn.rowText(list, 0, R.id.txt_city));
    }

    @Test
    public void loadsChemistsOrEmptiesTheSpinnerWhenNoneAreAssigned() throws Exception {
        AddReportActivity screen = open("4", "7");
        lookUp(screen, R.id.to_radio_btn);
        assertEquals(2, spinner(screen).getAdapter().getCount());
        assertEquals("Om Chemist", spinner(screen).getAdapter().getItem(1));

        AddReportActivity noChemists = open("4", "8");
        lookUp(noChemists, R.id.from_radio_btn);
        // Employee 8 gets exactly one doctor near Pune. The hierarchy test reaches the same single
        // result by picking employee position 1.
        assertEquals(1, spinner(noChemists).getAdapter().getCount());
        lookUp(noChemists, R.id.to_radio_btn);
        assertEquals("Chemist is not assigned.", ShadowToast.getTextOfLatestToast());
        // lookUp set the adapter to null before clicking, so null here means the failed chemist
        // lookup installed none.
        assertNull(spinner(noChemists).getAdapter());
    }

    @Test
    public void teamLeadPicksDownTheHierarchyAndLooksUpForThatEmployee() throws Exception {
        // Category 1 with employee 2 is the team-lead case: the RSM spinner shows first, and the
        // Doctor/Chemist radios stay hidden until an employee is chosen.
        AddReportActivity screen = open("1", "2");
        gr.escsoft.michaelprimez.searchablespinner.SearchableSpinner rsm = screen.findViewById(R.id.spinner_rsm),
                asm = screen.findViewById(R.id.spinner_asm), emp = screen.findViewById(R.id.spinner_emp);
        View radio_container = screen.findViewById(R.id.radio_container);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.container_spinner).getVisibility());
        assertEquals(View.VISIBLE, rsm.getVisibility());
        assertEquals(View.GONE, asm.getVisibility());
        assertEquals(View.GONE, radio_container.getVisibility());
        // The ASM spinner is already filled at start from the session ASM list by username, even
        // while hidden, and position 1 is the second entry.
        assertEquals("kiran.asm", asm.getAdapter().getItem(1));

        // performItemClick calls the item-click listener directly, and each level's pick reveals
        // the next spinner down.
        rsm.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, asm.getVisibility());
        assertEquals(View.GONE, emp.getVisibility());
        asm.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, emp.getVisibility());
        // Employee position 1 is e_id 8, so the lookup below is made for that employee and returns
        // the same single doctor as signing in as 8.
        emp.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, radio_container.getVisibility());
        lookUp(screen, R.id.from_radio_btn);
        assertEquals(1, spinner(screen).getAdapter().getCount());
        assertEquals("Dr. Asha Deshmukh", spinner(screen).getAdapter().getItem(0));

        // Category 2 starts one level lower, with the RSM spinner hidden and the ASM spinner
        // shown.
        AddReportActivity asmScreen = open("2", "3");
        assertEquals(View.GONE, asmScreen.findViewById(R.id.spinner_rsm).getVisibility());
        assertEquals(View.VISIBLE, asmScreen.findViewById(R.id.spinner_asm).getVisibility());
    }

    @Test
    public void submitRefusesWithoutChoiceReviewOrAddress() throws Exception {
        // Employee 5 with no lookup done, so the submit has no doctor or chemist to send.
        AddReportActivity nothingPicked = open("4", "5");
        submit(nothingPicked, "Visited");
        assertEquals("Please select doctor or chemist.", ShadowToast.getTextOfLatestToast());

        AddReportActivity screen = open("4", "5");
        lookUp(screen, R.id.from_radio_btn);
        pick(spinner(screen), 0);
        // Moving the fix far from Pune after the pick makes the submit fail, which shows the
        // position is read at submit time and not only when the screen opened.
        SignedIn.gpsAt(21.1458, 79.0882);
        submit(screen, "Visited");
        assertEquals("Can't submit report. Please try again after sometime.", ShadowToast.getTextOfLatestToast());
        // An empty review gets its own message, which replaces the previous toast.
        submit(screen, "");
        assertEquals("Please add review.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lookupsSayWhenNothingIsAssignedOrNear() throws Exception {
        // Employee 9000 appears in no session list, and its doctor lookup ends in the not-assigned
        // toast rather than an adapter.
        AddReportActivity unassigned = open("4", "9000");
        lookUp(unassigned, R.id.from_radio_btn);
        assertEquals("Doctor is not assigned.", ShadowToast.getTextOfLatestToast());

        // Employee 9 has reports in another city in the view-report tests, and from the Pune fix
        // none of its doctors count as near.
        AddReportActivity onlyFarDoctors = open("4", "9");
        lookUp(onlyFarDoctors, R.id.from_radio_btn);
        assertEquals("No nearby Doctor is present!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownShowsErrorViewWhoseRetryPostsAgain() throws Exception {
        AddReportActivity screen = open("4", "5");
        lookUp(screen, R.id.from_radio_btn);
        pick(spinner(screen), 0);
        // Stopping the server after the pick makes only the submit fail. The finally block starts
        // the server again even if an assertion throws.
        ReportServer.stop();
        try {
            submit(screen, "Samples left");
            // The instanceof check passes only androidx AlertDialogs such as ErrorView's, not an
            // android.app ProgressDialog that may also be showing.
            SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            // AlertDialog buttons dismiss their dialog after the listener runs, so the first
            // ErrorView is gone once Cancel is handled.
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(error.isShowing());

            submit(screen, "Samples left");
            // Comparing against error tells the new ErrorView apart from the dismissed one, which
            // getLatestDialog would otherwise keep returning.
            SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // The server comes back before Retry is pressed, so the retried post succeeds and
            // shows the success toast.
            ReportServer.start(screen.getString(R.string.original_url));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("Report Added Successful!");
        } finally {
            ReportServer.start(screen.getString(R.string.original_url));
        }
    }

    @Test
    public void asksForGpsAndLocationPermissionAndHasMenu() throws Exception {
        // There is no gpsAt call here, so location is not granted and setup() triggers the
        // permission request.
        SignedIn.as("4", "7");
        ActivityController<AddReportActivity> controller = Robolectric.buildActivity(AddReportActivity.class).setup();
        AddReportActivity noPermission = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(noPermission).getLastRequestedPermission();
        assertEquals(AddReportActivity.LOCATION_REQUEST, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Coarse is granted but the second result is denied, and that alone makes the screen
        // refuse. Only the second result differs from the next call.
        noPermission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, denied, denied});
        assertEquals("Please Grant Location Permission!", ShadowToast.getTextOfLatestToast());
        SignedIn.gpsAt(PUNE_LAT, PUNE_LONG);
        // With the second result also granted, the screen accepts. gpsAt granted the real
        // permissions first, so later checks of the actual state pass too.
        noPermission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{granted, granted, denied});
        assertEquals("Permission Granted Successfully!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The granted path leaves btn_add_report with a click listener attached.
        assertTrue(controller.get().findViewById(R.id.btn_add_report).hasOnClickListeners());

        // Permissions stay granted from gpsAt, so the next screen gets past them and stops at the
        // disabled-GPS prompt.
        shadowOf((LocationManager) SignedIn.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AddReportActivity gpsOff = Robolectric.buildActivity(AddReportActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your GPS seems to be disabled, want to enable it?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Refusing does not end the prompt: a toast appears and the prompt comes back as a new
        // dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enable GPS location", ShadowToast.getTextOfLatestToast());
        AlertDialog askedAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(askedAgain != ask && askedAgain.isShowing());
        // Cleared so that the next check sees only the intent started by the positive button.
        shadowOf(gpsOff).clearNextStartedActivities();
        askedAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(gpsOff).getNextStartedActivity().getAction());

        // Refresh restarts the screen: it finishes and starts AddReportActivity again.
        gpsOff.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertTrue(gpsOff.isFinishing());
        assertEquals(AddReportActivity.class.getName(), shadowOf(gpsOff).getNextStartedActivity().getComponent().getClassName());
        AddReportActivity other = open("4", "7");
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }
}
