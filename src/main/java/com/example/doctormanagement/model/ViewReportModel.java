/*
 * Carries one visit report as seven strings fixed by the constructor, with getters for all but
 * ev_id. ViewReportAdapter reads them to fill a row and puts date and time in one view.
 */
package com.example.doctormanagement.model;

public class ViewReportModel {

    String ev_id, remark, doctor_chemist_name, time, date, location, city_name;

    /**
     * The parameter order differs from the row's display order: remark comes before the doctor or
     * chemist name.
     */
    public ViewReportModel(String ev_id, String remark, String doctor_chemist_name, String time, String date, String location, String city_name) {
        this.ev_id = ev_id;
        this.remark = remark;
        this.doctor_chemist_name = doctor_chemist_name;
        this.time = time;
        this.date = date;
        this.location = location;
        this.city_name = city_name;
    }

    public String getRemark() {
        return remark;
    }

    public String getDoctor_chemist_name() {
        return doctor_chemist_name;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getCity_name() {
        return city_name;
    }
}
