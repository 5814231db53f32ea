package com.example.doctormanagement.model;

/**
 * A place the employee has been. AddReportActivity keeps a list of these but fills none yet.
 */
public class LocationModel {
}
