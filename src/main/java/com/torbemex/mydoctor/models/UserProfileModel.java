/*
 * Holds one patient history entry as strings: its id, the patient id, an operation description, a
 * file name and a creation timestamp. It implements Serializable, and since every field is a
 * String, the whole object can be written with Java serialization. UserProfileAdapter shows the
 * operation as the row text and builds the row image path from the file name.
 */
package com.torbemex.mydoctor.models;

import java.io.Serializable;

public class UserProfileModel implements Serializable {
    String patient_history_id;
    String patient_id;
    String operation;
    String file_name;
    /**
     * The timestamp is kept as the raw string given; it is neither parsed nor validated.
     */
    String creation_timestemp;

    public UserProfileModel(String patient_history_id, String patient_id, String operation, String file_name, String creation_timestemp) {
        this.patient_history_id = patient_history_id;
        this.patient_id = patient_id;
        this.operation = operation;
        this.file_name = file_name;
        this.creation_timestemp = creation_timestemp;
    }

    public String getPatient_history_id() {
        return patient_history_id;
    }

    public void setPatient_history_id(String patient_history_id) {
        this.patient_history_id = patient_history_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * Only the file name is stored; UserProfileAdapter prefixes it with PROFILE_PICTURE_PATH.
     */
    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCreation_timestemp() {
        return creation_timestemp;
    }

    public void setCreation_timestemp(String creation_timestemp) {
        this.creation_timestemp = creation_timestemp;
    }
}
