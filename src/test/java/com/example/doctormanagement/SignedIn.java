/*
 * Gives every test the same starting state. as() writes the session and starts the server at the
 * app's original_url, and gpsAt() sets the location fix. rowText() reads a rendered list row, and
 * waitFor() pumps the main looper until a condition holds. The three JSON constants describe the
 * team as one RSM, two ASMs and three employees, and their order fixes the spinner positions the
 * tests click.
 */
package com.example.doctormanagement;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.doctormanagement.session.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.ReportServer;

/**
 * What the tests and the start share: a session filled as sign-in fills it, the device's GPS fix,
 * the report server stand-in, and waiting for Volley's replies on the main looper.
 */
public class SignedIn {

    public static final String RSM = "[{\"e_id\":\"2\",\"employee_name\":\"Meena Shah\",\"username\":\"meena.rsm\"}]";
    public static final String ASM = "[{\"e_id\":\"3\",\"employee_name\":\"Rahul Joshi\",\"username\":\"rahul.asm\"},"
            + "{\"e_id\":\"4\",\"employee_name\":\"Kiran More\",\"username\":\"kiran.asm\"}]";
    /**
     * Employees 7, 8 and 9 sit at positions 0, 1 and 2. The view-report test swaps 7 for 7000 to
     * get an employee with no reports.
     */
    public static final String EMP = "[{\"e_id\":\"7\",\"employee_name\":\"Ravi Kumar\",\"username\":\"ravi\"},"
            + "{\"e_id\":\"8\",\"employee_name\":\"Suresh Patil\",\"username\":\"suresh\"},"
            + "{\"e_id\":\"9\",\"employee_name\":\"Anil Verma\",\"username\":\"anil\"}]";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in employee emp_id of category e_category_id, with the team above, and starts the server. */
    public static SessionManager as(String e_category_id, String emp_id) throws Exception {
        SessionManager session = new SessionManager(app());
        session.logInUser(emp_id, "Employee " + emp_id, "9800000000", e_category_id, "Meena Shah", "FC Road", "Pune", "", "", "emp" + emp_id, "secret");
        session.setSm("[]");
        session.setRSM(RSM);
        session.setASM(ASM);
        session.setEMP(EMP);
        // This runs on every sign-in, before any screen is built, so lookups made from the first
        // onCreate already have a server.
        ReportServer.start(app().getString(R.string.original_url));
        return session;
    }

    /** Grants location and puts the device's GPS fix at the given point. */
    public static void gpsAt(double latitude, double longitude) {
        // Both permissions are granted, so GPSTracker's check passes whichever one it tests.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The provider is also enabled, because a screen that finds GPS disabled asks the user to
        // turn it on instead, as the permission test shows.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Lays the list out as the screen would and returns the text of view id in row position. */
    public static String rowText(RecyclerView list, int position, int id) {
        // A RecyclerView creates child views only during layout, so the list is measured and laid
        // out at a fixed 480 by 2000 before its rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // getChildAt counts attached children, which match adapter positions here because the
        // freshly laid-out list is not scrolled.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Runs the main looper until done holds, as replies arrive from Volley's threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give roughly five seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling first delivers replies already posted to the main thread, so each check of
            // the condition sees them.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
