/*
 * Holds one doctor as shown in a doctor list: id, first, last and full name, profile picture, fee,
 * online status and the doctor's specialities. All scalar values are strings stored as given, and
 * the fee and online status are neither parsed nor checked. The specialities list is kept by
 * reference, so it shares its DoctorSpecialitiesModel objects, including their checked flags, with
 * whoever built it.
 */
package com.torbemex.mydoctor.models;

import java.util.ArrayList;

public class DoctorsModel {
    String doctor_id;
    String doctor_first_name;
    String doctor_last_name;
    String doctor_profile_picture;
    String doctor_full_name;
    String doctor_fee;
    String doctor_online_status;
    ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModels;

    /**
     * Parameter order differs from field order: full name comes before profile picture. Callers
     * must follow this signature rather than the field list, or the name and picture values end up
     * swapped.
     */
    public DoctorsModel(String doctor_id, String doctor_first_name, String doctor_last_name, String doctor_full_name, String doctor_profile_picture, String doctor_fee, String doctor_online_status, ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModels) {
        this.doctor_id = doctor_id;
        this.doctor_first_name = doctor_first_name;
        this.doctor_last_name = doctor_last_name;
        this.doctor_profile_picture = doctor_profile_picture;
        this.doctor_full_name = doctor_full_name;
        this.doctor_fee = doctor_fee;
        this.doctor_online_status = doctor_online_status;
        // Same list object as passed in; selections made through SpecialitiesAdapter on that list
        // show up here too.
        this.doctorSpecialitiesModels = doctorSpecialitiesModels;
    }

    public String getDoctor_online_status() {
        return doctor_online_status;
    }

    public void setDoctor_online_status(String doctor_online_status) {
        this.doctor_online_status = doctor_online_status;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_first_name() {
        return doctor_first_name;
    }

    public void setDoctor_first_name(String doctor_first_name) {
        this.doctor_first_name = doctor_first_name;
    }

    public String getDoctor_last_name() {
        return doctor_last_name;
    }

    public void setDoctor_last_name(String doctor_last_name) {
        this.doctor_last_name = doctor_last_name;
    }

    public String getDoctor_profile_picture() {
        return doctor_profile_picture;
    }

    public void setDoctor_profile_picture(String doctor_profile_picture) {
        this.doctor_profile_picture = doctor_profile_picture;
    }

    public String getDoctor_full_name() {
        return doctor_full_name;
    }

    public void setDoctor_full_name(String doctor_full_name) {
        this.doctor_full_name = doctor_full_name;
    }

    public String getDoctor_fee() {
        return doctor_fee;
    }

    public void setDoctor_fee(String doctor_fee) {
        this.doctor_fee = doctor_fee;
    }

    public ArrayList<DoctorSpecialitiesModel> getDoctorSpecialitiesModels() {
        return doctorSpecialitiesModels;
    }

    public void setDoctorSpecialitiesModels(ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModels) {
        this.doctorSpecialitiesModels = doctorSpecialitiesModels;
    }
}
