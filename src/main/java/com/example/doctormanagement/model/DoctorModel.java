/*
 * Holds one doctor's nine contact and hospital fields as strings, set once by the constructor.
 * Only the id and name have getters.
 */
package com.example.doctormanagement.model;

public class DoctorModel {

    /**
     * These fields are package-private, so other classes in the model package can read the ones
     * without getters directly.
     */
    String d_id, name, phone_1, phone_2, hospital_name, hospital_address, hospital_city, pincode, hospital_phone;

    public DoctorModel(String d_id, String name, String phone_1, String phone_2, String hospital_name, String hospital_address, String hospital_city, String pincode, String hospital_phone) {
        this.d_id = d_id;
        this.name = name;
        this.phone_1 = phone_1;
        this.phone_2 = phone_2;
        this.hospital_name = hospital_name;
        this.hospital_address = hospital_address;
        this.hospital_city = hospital_city;
        this.pincode = pincode;
        this.hospital_phone = hospital_phone;
    }

    public String getD_id() {
        return d_id;
    }

    public String getName() {
        return name;
    }
}
