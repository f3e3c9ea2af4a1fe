/*
 * Describes one doctor speciality with its id, name and list of DoctorCategoriesModel entries. It
 * also carries a selection flag that SpecialitiesAdapter reads to set a checkbox and writes when
 * the user toggles it.
 */
package com.torbemex.mydoctor.models;

import java.util.ArrayList;

public class DoctorSpecialitiesModel {
    String speciality_id;
    String speciality_name;
    ArrayList<DoctorCategoriesModel> doctorCategoriesModels;
    /**
     * Starts false, so a new speciality shows unchecked. It is boxed, and a null value would fail
     * when the adapter unboxes it.
     */
    Boolean isChecked=false;

    public DoctorSpecialitiesModel(String speciality_id, String speciality_name, ArrayList<DoctorCategoriesModel> doctorCategoriesModels) {
        this.speciality_id = speciality_id;
        this.speciality_name = speciality_name;
        // The list is stored by reference, so later changes made by the caller are visible here.
        this.doctorCategoriesModels = doctorCategoriesModels;
    }

    public String getSpeciality_id() {
        return speciality_id;
    }

    public void setSpeciality_id(String speciality_id) {
        this.speciality_id = speciality_id;
    }

    public String getSpeciality_name() {
        return speciality_name;
    }

    public void setSpeciality_name(String speciality_name) {
        this.speciality_name = speciality_name;
    }

    public ArrayList<DoctorCategoriesModel> getDoctorCategoriesModels() {
        return doctorCategoriesModels;
    }

    public void setDoctorCategoriesModels(ArrayList<DoctorCategoriesModel> doctorCategoriesModels) {
        this.doctorCategoriesModels = doctorCategoriesModels;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
