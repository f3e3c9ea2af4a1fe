/*
 * Holds one patient request with integer request and patient ids and a string name, text and
 * picture. Several accessors are named differently from their fields: getId and setId work on
 * request_id, getTitle returns the patient's full name, and getImgUrl and setImgUrl work on the
 * profile picture name.
 */
package com.torbemex.mydoctor.models;

public class PatientRequestModel {
   int request_id;
   int  patient_id;
    String patient_full_name;
    String request_text;
    String patient_profile_picture;

    public PatientRequestModel(int request_id, int patient_id, String patient_full_name, String request_text, String patient_profile_picture) {
        this.request_id = request_id;
        this.patient_id = patient_id;
        this.patient_full_name = patient_full_name;
        this.request_text = request_text;
        this.patient_profile_picture = patient_profile_picture;
    }

    public int getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(int patient_id) {
        this.patient_id = patient_id;
    }

    /**
     * PatientRequestAdapter sends this id with "Accepted" or "Rejected" after turning it into a
     * string.
     */
    public int getId() {
        return request_id;
    }

    public void setId(int id) {
        this.request_id = id;
    }

    public String getTitle() {
        return patient_full_name;
    }

    public void setPatientFullName(String patient_full_name) {
        this.patient_full_name = patient_full_name;
    }

    public String getRequestText() {
        return request_text;
    }

    public void setRequestText(String text) {
        this.request_text = text;
    }

    /**
     * Returns only the stored picture name; PatientRequestAdapter prefixes it with the base path.
     */
    public String getImgUrl() {
        return patient_profile_picture;
    }

    public void setImgUrl(String imgUrl) {
        this.patient_profile_picture = imgUrl;
    }
}
