/*
 * Boots the add-report screen in a signed-in state, then prints who it is up for and the
 * configured server URL. It fails first if the Doctor/Chemist choice is hidden.
 */
package com.example.doctormanagement;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.doctormanagement.activity.AddReportActivity;
import com.example.doctormanagement.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): under Robolectric, the app's host here, it starts the report server
 * stand-in, signs in as employee 7 with a GPS fix in Pune, and launches the launcher activity.
 * Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Category "4" is the plain-employee case used by the AddReportActivity tests. The
        // team-lead category "1" starts with that choice hidden.
        SignedIn.as("4", "7");
        SignedIn.gpsAt(18.5300, 73.8470);
        AddReportActivity screen = Robolectric.buildActivity(AddReportActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radio_container).getVisibility());
        System.out.println("AddReportActivity is up for " + new SessionManager(screen).getKEY_first_name()
                + ", report server at " + screen.getString(R.string.original_url));
    }
}
