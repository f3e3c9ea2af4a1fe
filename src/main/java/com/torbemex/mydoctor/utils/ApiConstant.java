/*
 * Holds the backend addresses the app calls. Each is a public static String made by appending a
 * relative path to BASE_URL, grouped by server folder: account, doctors, wallet, patients,
 * conversations, directories, specialities and calling. The three upload paths point at
 * stored-file folders rather than scripts.
 */
package com.torbemex.mydoctor.utils;

public class ApiConstant
{
    /**
     * Every URL below is joined with BASE_URL once, when the class is first loaded. Assigning
     * BASE_URL a new value later leaves the other fields pointing at the old host. The system
     * property mydoctor.base_url, set before then, points the app at another backend.
     */
    public static String BASE_URL = System.getProperty("mydoctor.base_url", "https://clinic-backend.example/api/");
    public static String PROFILE_PICTURE_PATH = BASE_URL+"../uploads/profile_pictures/";
    public static String MESSAGE_ATTACHMENT_PATH = BASE_URL+"../uploads/conversation_files/";
    public static String HISTORY_FILE_PATH = BASE_URL+"../uploads/patient_files/";

    public static String ACCOUNT_LOGIN = ApiConstant.BASE_URL+"account/login.php";
    public static String ACCOUNT_SIGNUP = ApiConstant.BASE_URL+"account/signup.php";
    public static String ACCOUNT_CHANGE_PASSWORD = ApiConstant.BASE_URL+"account/change_password.php";
    public static String ACCOUNT_PROFILE = ApiConstant.BASE_URL+"account/profile.php";
    public static String ACCOUNT_PROFILE_UPDATE = ApiConstant.BASE_URL+"account/profile_update.php";

    /**
     * None of these fields is final, so code can reassign any single URL at runtime without
     * affecting the others.
     */
    public static String UPDATE_ONLINE_STATUS = ApiConstant.BASE_URL+"doctors/update_online_status.php";
    public static String PATIENT_REQUESTS = ApiConstant.BASE_URL+"doctors/patient_requests.php";
    public static String DOCTOR_CHECK_PROGRESS = ApiConstant.BASE_URL+"doctors/check_progress.php";
    public static String PATIENT_PROFILE = ApiConstant.BASE_URL+"doctors/patient_profile.php";
    public static String PATIENT_REQUEST_UPDATE = ApiConstant.BASE_URL+"doctors/patient_request_update.php";
    public static String UPDATE_REGISTRATION_MODE = ApiConstant.BASE_URL+"doctors/update_registration_mode.php";
    public static String ADD_SPECIALITIES = ApiConstant.BASE_URL+"doctors/add_specialities.php";
    public static String ADD_ACCOUNT_DETAIL = ApiConstant.BASE_URL+"doctors/add_account_details.php";

    public static String WALLET_CHECK = ApiConstant.BASE_URL+"wallet/wallet_check.php";
    public static String CHECK = ApiConstant.BASE_URL+"wallet/check.php";

    public static String DOCTORS = ApiConstant.BASE_URL+"patients/doctors_filter.php";
    public static String EMERGENCY_DOCTOR = ApiConstant.BASE_URL+"patients/emergency_doctor.php";
    public static String PATIENT_CHECK_PROGRESS = ApiConstant.BASE_URL+"patients/check_progress.php";
    public static String SEND_REQUEST = ApiConstant.BASE_URL+"patients/send_request.php";
    public static String GET_HISTORY = ApiConstant.BASE_URL+"patients/get_history.php";
    public static String ADD_HISTORY = ApiConstant.BASE_URL+"patients/add_history.php";
    public static String UPDATE_HISTORY = ApiConstant.BASE_URL+"patients/update_history.php";
    public static String DELETE_HISTORY = ApiConstant.BASE_URL+"patients/delete_history.php";

    public static String CONVERSATIONS_LIST = ApiConstant.BASE_URL+"conversations/list.php";
    public static String CONVERSATIONS_MESSAGES = ApiConstant.BASE_URL+"conversations/messages.php";
    public static String CONVERSATIONS_SEND = ApiConstant.BASE_URL+"conversations/send.php";

    public static String DIRECTORIES_HOSPITALS = ApiConstant.BASE_URL+"directories/hospitals.php";
    public static String DIRECTORIES_LABS = ApiConstant.BASE_URL+"directories/labs.php";
    public static String DIRECTORIES_PHARMACIES = ApiConstant.BASE_URL+"directories/pharmacies.php";

    /**
     * Uses the doctors folder like the group above, though it is declared apart from it.
     */
    public static String CHAT_ARCHIVED = ApiConstant.BASE_URL+"doctors/chat_archived.php";

    public static String SPECIALITIES_LIST = ApiConstant.BASE_URL+"specialities/list.php";

    public static String EMERGENCY_DEDUCT = ApiConstant.BASE_URL+"calling/emergency_deduct.php";
    public static String CONSULTATION_DEDUCT = ApiConstant.BASE_URL+"calling/consultation_deduct.php";
    public static String ADD_CALL_RECORD = ApiConstant.BASE_URL+"calling/add_call_record.php";

}
