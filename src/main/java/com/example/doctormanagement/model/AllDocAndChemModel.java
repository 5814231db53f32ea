package com.example.doctormanagement.model;

/**
 * A doctor or chemist from the combined list. ViewReportActivity keeps a list of these but fills
 * none yet.
 */
public class AllDocAndChemModel {
}
