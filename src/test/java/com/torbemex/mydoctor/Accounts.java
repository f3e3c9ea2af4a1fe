package com.torbemex.mydoctor;

import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import host.Device;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Test data made straight on the backend replacement (accounts, specialities, requests), and the
 * sign-in that most tests begin with. Every account gets a new e-mail and the password "secret1".
 */
public class Accounts {
    static int count = 0;

    public static JSONObject call(String path, RequestBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(System.getProperty("mydoctor.base_url") + path);
        String text = new OkHttpClient().newCall((body == null ? request : request.post(body)).build()).execute().body().string();
        return new JSONObject(text);
    }

    public static JSONObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return call(path, form.build());
    }

    /** Signs up a patient ("2") or doctor ("1") and returns the login's data (user_id, details...). */
    public static JSONObject signUp(String type, String firstName) throws Exception {
        String email = firstName.toLowerCase() + System.nanoTime() + (count++) + "@example.com";
        post("account/signup.php", "first_name", firstName, "last_name", "Test", "gender", "Male", "email", email,
                "password", "secret1", "cell_number", "03001234567", "user_type", type, "pmdc_number", "12345", "cnic", "3520212345671");
        JSONObject data = post("account/login.php", "email", email, "password", "secret1").getJSONObject("data");
        data.put("email", email);
        return data;
    }

    /** A doctor with the first speciality and its first category, online or not. */
    public static JSONObject doctor(String firstName, boolean online) throws Exception {
        JSONObject doctor = signUp("1", firstName);
        String id = id(doctor);
        JSONArray specialities = new JSONArray().put(new JSONObject().put("doctor_id", id).put("specialities", "1").put("categories", "1"));
        call("doctors/add_specialities.php", RequestBody.create(MediaType.parse("application/json"), specialities.toString()));
        post("doctors/update_online_status.php", "doctor_id", id, "status", String.valueOf(online));
        return doctor;
    }

    /** The doctor_id or patient_id of an account. */
    public static String id(JSONObject account) throws Exception {
        JSONObject details = account.getJSONObject("details");
        return details.has("doctor_id") ? details.getString("doctor_id") : details.getString("patient_id");
    }

    /** Signs in on the launcher screen; the ad screen opens. */
    public static void signIn(Device device, JSONObject account) throws Exception {
        device.launch(SigninActivity.class);
        device.type("edt_email", account.getString("email"));
        device.type("edt_password", "secret1");
        device.click("Login");
    }

    /** Signs in and skips the ad, to the home screen that fits the account. */
    public static void home(Device device, JSONObject account) throws Exception {
        signIn(device, account);
        device.click("Skip");
    }
}
