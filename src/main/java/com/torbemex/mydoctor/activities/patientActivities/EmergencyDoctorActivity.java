/*
 * Shows one emergency doctor's profile, fetched by a GET request, and lets the patient start a
 * call with that doctor. activityCreated binds the views and then runs
 * callGetEmergencyDoctorsWebservice. Its callback fills the shared fields (user_id, doctor_id,
 * doctor_full_name, doctor_profile_picture) and the text views; onChangeDoctor runs the same fetch
 * again. onBtnCallNow checks connectivity and shows a confirmation dialog. Its OK button runs
 * callCheckWalletWebservice, which posts doctor_id and, on success, passes the same fields to the
 * call dialog. The call path therefore depends on an earlier successful fetch; until then
 * doctor_id and user_id are empty strings.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EmergencyDoctorActivity extends BaseActivity {
    @Override
    public int myView() {
        return R.layout.acitvity_doctor_profile;
    }

    @Override
    public void activityCreated() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_speciality = (TextView) findViewById(R.id.tv_speciality);
        img_user = (ImageView) findViewById(R.id.img_user);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myVdoctorApp.setToolBarTitle(toolbar, "Doctor Profile");
        // The fetch starts only after the views are bound, because its callback writes to tv_name,
        // tv_fee, tv_speciality and img_user.
        callGetEmergencyDoctorsWebservice();
    }

    Button call_now;
    TextView tv_name, tv_speciality, tv_fee;
    ImageView img_user;
    /**
     * These start empty and are overwritten by each successful profile response; the check request
     * and the call dialog read them later.
     */
    String doctor_id = "";
    String user_id = "";
    String cell_number;
    String doctor_full_name = "";
    String doctor_profile_picture = "";


    /**
     * Sends a GET to EMERGENCY_DOCTOR with no form body. A null response is ignored without any
     * message, and the screen keeps whatever it showed before.
     */
    public void callGetEmergencyDoctorsWebservice() {
        new RestApiCall(EmergencyDoctorActivity.this,
                true,
                ApiConstant.EMERGENCY_DOCTOR,
                "get",
                false,
                null,
                new RestApiCall.AsyncResponse() {
                    @Override
                    public void processFinish(String response) {
                        if (response != null) {
                            Log.e("Response2", "Response Registration:" + response);
                            try {
                                // If the response parses to something other than a JSON object,
                                // the cast throws and the outer catch closes the activity.
                                JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
                                // This endpoint signals success with the string "success", while
                                // the check request below expects "true".
                                if (obj.getString("status").equals("success")) {
                                    Log.e("result", obj.toString());
                                    JSONObject dataobj = obj.getJSONObject("data");
                                    user_id = dataobj.getString("user_id");
                                    doctor_id = dataobj.getString("doctor_id");
                                    cell_number = dataobj.getString("doctor_cell_number");
                                    doctor_full_name = dataobj.getString("doctor_full_name");
                                    doctor_profile_picture = dataobj.getString("doctor_profile_picture");
                                    String fee = dataobj.getString("doctor_fee");

                                    // Builds one line per speciality. For example, a speciality
                                    // "Cardio" with categories A and B gives "Cardio ( A,B )"
                                    // followed by a newline, and these lines are concatenated.
                                    String speciality_name = "";
                                    try {
                                        // If doctor_specialities is missing, this catch leaves the
                                        // text empty, and the name, fee and picture are still
                                        // shown.
                                        JSONArray jspecArray = dataobj.getJSONArray("doctor_specialities");
                                        for (int i = 0; i < jspecArray.length(); i++) {
                                            JSONObject jspecobj = jspecArray.getJSONObject(i);
                                            String spcid = jspecobj.getString("speciality_id");
                                            String spcname = jspecobj.getString("speciality_name");
                                            String category = "";

                                            // The opening bracket is appended before the
                                            // categories are read. If "categories" is missing, the
                                            // inner catch keeps this partial text and the loop
                                            // moves on to the next speciality.
                                            speciality_name = speciality_name + spcname + " ( ";

                                            try {
                                                JSONArray jcategArray = jspecobj.getJSONArray("categories");
                                                for (int j = 0; j < jcategArray.length(); j++) {
                                                    JSONObject jcategobj = jcategArray.getJSONObject(j);
                                                    // The value is discarded, but a category without
                                                    // this key still throws, which ends this
                                                    // speciality's category loop in the inner catch.
                                                    jcategobj.getString("speciality_category_id");
                                                    String cat_name = jcategobj.getString("name");
                                                    // Only the last category gets no trailing comma, so
                                                    // names are joined as "A,B,C".
                                                    if (j == jcategArray.length() - 1) {
                                                        category = category + cat_name;
                                                    } else {
                                                        category = category + cat_name + ",";
                                                    }
                                                }
                                                speciality_name = speciality_name + category + " )\n";
                                            } catch (JSONException ex) {

                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                    tv_name.setText(doctor_full_name);
                                    tv_speciality.setText(speciality_name);
                                    tv_fee.setText(fee);


                                    // The image URL is PROFILE_PICTURE_PATH followed by the file
                                    // name returned in the response.
                                    myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + doctor_profile_picture);
                                } else {
                                    // A non-success status shows the server's msg and leaves the
                                    // activity open with its previous contents.
                                    myVdoctorApp.showToast(context, obj.getString("msg"));
                                }
                            } catch (final Exception e) {
                                Log.e("exception", e.toString());
                                finish();
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Builds a fresh dialog on each call. OK starts the check request, while CANCEL and dismissal
     * only close the dialog.
     */
    public void showDialogWithCancel(String msg, final Context con) {
        AlertDialog alert = new AlertDialog.Builder(con)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int j) {

                        // The dialog is dismissed before the request starts, so the request's
                        // progress display is not hidden behind it.
                        dialogInterface.dismiss();
                        Log.e("receiverId", user_id);
                        callCheckWalletWebservice();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        if (alert.isShowing()) {
            alert.dismiss();
        } else {
            alert.show();
        }
        alert.setCancelable(true);
    }

    /**
     * Posts patient_id, taken from appPreference.getDoctorId(), together with the doctor_id stored
     * by the last profile fetch and the type "emergency".
     */
    public void callCheckWalletWebservice() {
        FormBody formBody = new FormBody.Builder()
                .add("patient_id", appPreference.getDoctorId())
                .add("doctor_id", doctor_id)
                .add("type", "emergency")
                .build();

        new RestApiCall(EmergencyDoctorActivity.this,
                true,
                ApiConstant.CHECK,
                "post",
                false,
                formBody,
                new RestApiCall.AsyncResponse() {
                    @Override
                    public void processFinish(String response) {
                        if (response != null) {
                            Log.e("Response2", "Response Registration:" + response);
                            try {
                                JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
                                // Only the exact string "true" counts as success; any other status
                                // shows the server's msg.
                                if (obj.getString("status").equals("true")) {
                                    Log.e("receiverId", doctor_id);
                                    // The fee passed on is the text currently displayed, not a
                                    // value re-read from the server. Both picture arguments are
                                    // built with the same PROFILE_PICTURE_PATH prefix.
                                    myVdoctorApp.showCallAlertDialog(context, tv_fee.getText().toString(), true, false, doctor_id, doctor_full_name, ApiConstant.PROFILE_PICTURE_PATH + doctor_profile_picture, user_id, appPreference.getFullName(), ApiConstant.PROFILE_PICTURE_PATH + appPreference.getProfilePicture(), true, null);
                                } else {
                                    myVdoctorApp.showToast(context, obj.getString("msg"));
                                }
                            } catch (final Exception e) {
                                Log.e("exception", e.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Takes a View so it can act as a click handler; it re-runs the profile fetch and replaces all
     * stored doctor fields.
     */
    public void onChangeDoctor(View view) {
        callGetEmergencyDoctorsWebservice();
    }

    public void onBtnCallNow(View view) {
        // When offline, only a toast is shown and no dialog appears.
        if (myVdoctorApp.isOnline(context)) {
            showDialogWithCancel("Are you sure you want to Call Doctor?", context);
        } else {
            myVdoctorApp.showToast(context, "No internet connection,Please try again later.");
        }
    }
}
