/*
 * Has the same shape as DoctorModel plus degree, birthdate and aniversary, twelve strings in all,
 * set only through the constructor. Only the id and name have getters.
 */
package com.example.doctormanagement.model;

public class OriginalDoctorModel {

    String d_id, name, phone_1, phone_2, degree_name, hospital_name, hospital_address, hospital_city, pincode, hospital_phone, birthdate, aniversary;

    /**
     * Every argument is a String, so swapping two of them in a call still compiles. Keep call
     * sites in the same order as the field list.
     */
    public OriginalDoctorModel(String d_id, String name, String phone_1, String phone_2, String degree_name, String hospital_name, String hospital_address, String hospital_city, String pincode, String hospital_phone, String birthdate, String aniversary) {
        this.d_id = d_id;
        this.name = name;
        this.phone_1 = phone_1;
        this.phone_2 = phone_2;
        this.degree_name = degree_name;
        this.hospital_name = hospital_name;
        this.hospital_address = hospital_address;
        this.hospital_city = hospital_city;
        this.pincode = pincode;
        this.hospital_phone = hospital_phone;
        this.birthdate = birthdate;
        this.aniversary = aniversary;
    }

    public String getD_id() {
        return d_id;
    }

    public String getName() {
        return name;
    }
}
