package com.torbemex.mydoctor.models;

import java.util.ArrayList;

/**
 * One section of a patient's history: its title and the entries, kept as the very list given.
 */
public class PatientHistoryModel {
    int id;
    String title;
    ArrayList<UserProfileModel> userProfileModels;

    public PatientHistoryModel(int id, String title, ArrayList<UserProfileModel> userProfileModels) {
        this.id = id;
        this.title = title;
        this.userProfileModels = userProfileModels;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<UserProfileModel> getUserProfileModels() {
        return userProfileModels;
    }
}
