/*
 * Holds e_id, employee_name and username behind read-only getters. With no constructor arguments
 * or setters, it can be filled only by writing its package-private fields.
 */
package com.example.doctormanagement.model;

/**
 * One employee of the team hierarchy, as stored in the session's JSON lists.
 */
public class SMmodel {

    String e_id, employee_name, username;

    public String getE_id() {
        return e_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getUsername() {
        return username;
    }
}
