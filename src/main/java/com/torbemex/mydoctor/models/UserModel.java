/*
 * Holds a user's identity and profile fields, all as strings. The constructor sets the doctor id,
 * names, gender, profile picture and profile completion value. user_id and type start null and are
 * filled only by their setters, which are the only setters, so every other field is fixed after
 * construction.
 */
package com.torbemex.mydoctor.models;

public class UserModel {
    String user_id, type, doctor_id,first_name,last_name,full_name,gender,profile_picture,profile_completed;

    public UserModel(String doctor_id, String first_name, String last_name, String full_name, String gender, String profile_picture, String profile_completed) {
        this.doctor_id = doctor_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.full_name = full_name;
        this.gender = gender;
        this.profile_picture = profile_picture;
        this.profile_completed = profile_completed;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getType() {
        return type;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getGender() {
        return gender;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    /**
     * Returned as the stored string; nothing here turns it into a boolean.
     */
    public String getProfile_completed() {
        return profile_completed;
    }
}
