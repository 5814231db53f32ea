/*
 * Checks under Robolectric that SessionManager shows no login on a fresh app and reads the login
 * that SignedIn.as sets up: employee id, category, user name and the EMP, ASM and SM lists. It
 * then checks that logoutUser forgets that login, and that the long isLoggedIn overload stores a
 * login that clear() ends again.
 */
package com.example.doctormanagement.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.doctormanagement.SignedIn;
import com.example.doctormanagement.model.SMmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void keepsLoginAndHierarchyUntilLogout() throws Exception {
        SessionManager session = new SessionManager(SignedIn.app());
        assertFalse(session.checkLoggedIn());
        assertFalse(session.isLoggedIn());

        SignedIn.as("2", "3");
        // A fresh SessionManager is made so that it reads what SignedIn.as stored; the asserts
        // below tie the first argument ("2") to E_CAT_ID and the second ("3") to emp_id.
        session = new SessionManager(SignedIn.app());
        assertTrue(session.checkLoggedIn());
        assertEquals("3", session.getKEY_emp_id());
        assertEquals("2", session.getKey_E_CAT_ID());
        assertEquals("emp3", session.getKEY_user_name());
        List<SMmodel> emp = session.getEMP();
        assertEquals(3, emp.size());
        assertEquals("8", emp.get(1).getE_id());
        assertEquals("Suresh Patil", emp.get(1).getEmployee_name());
        assertEquals("kiran.asm", session.getASM().get(1).getUsername());
        assertTrue(session.getSM().isEmpty());

        session.logoutUser();
        assertFalse(session.checkLoggedIn());
        assertFalse(session.isLoggedIn());
        // After logout, emp_id reads back as an empty string, not null.
        assertEquals("", session.getKEY_emp_id());

        // Unlike the no-argument isLoggedIn, this overload writes a login; the eleventh argument
        // ("2") comes back as reporting_to and the twelfth as designation.
        session.isLoggedIn("7", "Ravi", "", "Kumar", "E07", "secret", "1990-01-01", "M", "B+", "male", "2",
                "Field officer", "2024-06-01", "B.Pharm", "ravi@example.com", "ravi@mail.example", "9800000007");
        assertTrue(session.checkLoggedIn());
        assertEquals("2", session.getKEY_reporting_to());
        assertEquals("Field officer", session.getKEY_designation());
        session.clear();
        assertFalse(session.checkLoggedIn());
    }
}
