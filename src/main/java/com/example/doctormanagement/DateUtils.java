/*
 * Joins separate day, month and year strings into one year-first string, adding no padding and
 * checking nothing.
 */
package com.example.doctormanagement;

/**
 * Date helpers.
 */
public class DateUtils {

    /**
     * Joins already padded parts as year-month-day, the form the server stores report dates in.
     */
    public static String formatDate(String day, String month, String year) {
        return year + "-" + month + "-" + day;
    }
}
