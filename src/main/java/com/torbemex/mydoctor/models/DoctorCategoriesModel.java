package com.torbemex.mydoctor.models;

/**
 * A category of a speciality, with a checked flag used for selection in lists.
 */
public class DoctorCategoriesModel {
    String speciality_category_id;
    String name;
    Boolean isChecked=false;

    public DoctorCategoriesModel(String speciality_category_id, String name) {
        this.speciality_category_id = speciality_category_id;
        this.name = name;
    }

    public String getSpeciality_category_id() {
        return speciality_category_id;
    }

    public String getName() {
        return name;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
