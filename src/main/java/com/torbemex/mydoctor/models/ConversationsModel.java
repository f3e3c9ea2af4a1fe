/*
 * Holds one conversation between a patient and a doctor as plain strings: the conversation and
 * request ids, the request text and time, the patient's cell number, and for each side the user
 * id, role id, profile picture and first, last and full names. The constructor fills those
 * seventeen strings. The call fee, message fee and paid flag stay null until their setters run, so
 * code that reads them must call the setters first or handle null. Fees are kept as the strings
 * given, with no parsing. The paid flag is stored as a Boolean but set from a status word.
 */
package com.torbemex.mydoctor.models;

public class ConversationsModel {
   String conversation_id;
   String request_id;
   String request_text;
   String request_time;
   String patient_user_id;
   String patient_id;
   String patient_cell_number;
   String patient_profile_picture;
   String patient_first_name;
    String patient_last_name;
    String patient_full_name;
    String doctor_user_id;
    String doctor_id;
    String doctor_profile_picture;
    String doctor_first_name;
    String doctor_last_name;
    String doctor_full_name;
    /**
     * The fees are not constructor arguments, so each stays null until setCall_fee or
     * setMessage_fee is called.
     */
    String call_fee;
    String message_fee;
  /**
   * Takes three values: null before setPaid runs, then false for "Pending" and true for anything
   * else.
   */
  Boolean isPaid;

    /**
     * Argument order matches field order. All seventeen values are stored as given, with no check
     * for null or empty values.
     */
    public ConversationsModel(String conversation_id, String request_id, String request_text, String request_time, String patient_user_id, String patient_id, String patient_cell_number, String patient_profile_picture, String patient_first_name, String patient_last_name, String patient_full_name, String doctor_user_id, String doctor_id, String doctor_profile_picture, String doctor_first_name, String doctor_last_name, String doctor_full_name) {
        this.conversation_id = conversation_id;
        this.request_id = request_id;
        this.request_text = request_text;
        this.request_time = request_time;
        this.patient_user_id = patient_user_id;
        this.patient_id = patient_id;
        this.patient_cell_number = patient_cell_number;
        this.patient_profile_picture = patient_profile_picture;
        this.patient_first_name = patient_first_name;
        this.patient_last_name = patient_last_name;
        this.patient_full_name = patient_full_name;
        this.doctor_user_id = doctor_user_id;
        this.doctor_id = doctor_id;
        this.doctor_profile_picture = doctor_profile_picture;
        this.doctor_first_name = doctor_first_name;
        this.doctor_last_name = doctor_last_name;
        this.doctor_full_name = doctor_full_name;
    }

    public String getMessage_fee() {
        return message_fee;
    }

    public void setMessage_fee(String message_fee) {
        this.message_fee = message_fee;
    }

    public String getCall_fee() {
        return call_fee;
    }

    /**
     * The cell number can only be read; it is set only through the constructor.
     */
    public String getPatient_cell_number() {
        return patient_cell_number;
    }

    public void setCall_fee(String call_fee) {
        this.call_fee = call_fee;
    }

    /**
     * Returns the boxed flag, which is null if setPaid was never called. Unboxing it into a
     * boolean in that case throws NullPointerException.
     */
    public Boolean getPaid() {
        return isPaid;
    }

    /**
     * Maps a status string to the flag by exact, case-sensitive match: "Pending" gives false,
     * while "Paid", "pending" or an empty string all give true. A null argument throws
     * NullPointerException from equals.
     */
    public void setPaid(String isPaid) {
        if (isPaid.equals("Pending")){
            this.isPaid= false;
        }else {
            this.isPaid= true;
        }
    }



    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_text() {
        return request_text;
    }

    public void setRequest_text(String request_text) {
        this.request_text = request_text;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

    public String getPatient_user_id() {
        return patient_user_id;
    }

    public void setPatient_user_id(String patient_user_id) {
        this.patient_user_id = patient_user_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatient_profile_picture() {
        return patient_profile_picture;
    }

    public void setPatient_profile_picture(String patient_profile_picture) {
        this.patient_profile_picture = patient_profile_picture;
    }

    public String getPatient_first_name() {
        return patient_first_name;
    }

    public void setPatient_first_name(String patient_first_name) {
        this.patient_first_name = patient_first_name;
    }

    public String getPatient_last_name() {
        return patient_last_name;
    }

    public void setPatient_last_name(String patient_last_name) {
        this.patient_last_name = patient_last_name;
    }

    public String getPatient_full_name() {
        return patient_full_name;
    }

    public void setPatient_full_name(String patient_full_name) {
        this.patient_full_name = patient_full_name;
    }

    public String getDoctor_user_id() {
        return doctor_user_id;
    }

    public void setDoctor_user_id(String doctor_user_id) {
        this.doctor_user_id = doctor_user_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_profile_picture() {
        return doctor_profile_picture;
    }

    public void setDoctor_profile_picture(String doctor_profile_picture) {
        this.doctor_profile_picture = doctor_profile_picture;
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

    public String getDoctor_full_name() {
        return doctor_full_name;
    }

    public void setDoctor_full_name(String doctor_full_name) {
        this.doctor_full_name = doctor_full_name;
    }
}
