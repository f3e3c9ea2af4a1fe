/*
 * Saves one patient history entry and closes on success. activityCreated reads the title, hint,
 * section index and optional entry from the intent. onSaveButtonClick blocks an empty field and
 * then calls callSaveHistoryWebservice. That method chooses the add or the update endpoint and
 * form depending on whether an entry was passed. The section name posted is type[index], so index
 * must be 0 to 4.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.models.UserProfileModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Adds a patient history entry, or edits the one passed in the "userProfileModel" extra. The
 * "index" extra is the section, in the order of PatientHistoryActivity's sections.
 */
public class UpdatePatientProfileActivity extends BaseActivity {

    /**
     * The one input field. Its text is prefilled when an entry is edited.
     */
    EditText edt_history;
    /**
     * Defaults to 0, which selects "disease" when no index extra is given.
     */
    int index = 0;
    /**
     * Null when a new entry is added.
     */
    UserProfileModel userProfileModel = null;
    /**
     * Must stay in the same order as PatientHistoryActivity's type array.
     */
    String[] type = {"disease", "operation", "lab", "medication", "allergies"};

    /**
     * Layout for this screen, handed to BaseActivity.
     */
    @Override
    public int myView() {
        return R.layout.activity_update_patient_profile;
    }

    @Override
    public void activityCreated() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title comes from the intent, so the caller decides what the screen is named.
        myVdoctorApp.setToolBarTitle(toolbar, getIntent().getStringExtra("title"));

        edt_history = (EditText) findViewById(R.id.edt_history);
        // The hint also comes from the intent, and differs per section.
        edt_history.setHint(getIntent().getStringExtra("hint"));
        // Used as an index into type. A value outside 0 to 4 makes the save throw.
        index = getIntent().getIntExtra("index", 0);
        // The entry being edited. When it is absent, this stays null and the screen adds a new
        // entry.
        userProfileModel = (UserProfileModel) getIntent().getSerializableExtra("userProfileModel");
        if (userProfileModel != null) {
            // The prefilled text is read from getOperation for every section, not only for
            // operations.
            edt_history.setText(userProfileModel.getOperation());
        }
    }

    public void onSaveButtonClick(View view) {
        // isInputFieldEmpty marks the field with an error. Returning here sends nothing.
        if (myVdoctorApp.isInputFieldEmpty(this, new int[]{R.id.edt_history}))
            return;

        // The emptiness check trims, but the text is sent as typed, with any surrounding spaces.
        callSaveHistoryWebservice(edt_history.getText().toString());
    }

    /**
     * Posts to add_history.php for a new entry and to update_history.php for an edited one. The
     * screen closes only on a "success" status.
     */
    public void callSaveHistoryWebservice(String text) {
        FormBody formBody;
        String url;
        // The add form carries patient_id. The update form carries the entry id instead and no
        // patient id.
        if (userProfileModel == null) {
            url = ApiConstant.ADD_HISTORY;
            formBody = new FormBody.Builder()
                    .add("patient_id", appPreference.getDoctorId())
                    .add("type", type[index])
                    .add("text", text)
                    .build();
        } else {
            url = ApiConstant.UPDATE_HISTORY;
            formBody = new FormBody.Builder()
                    .add("type", type[index])
                    .add("id", userProfileModel.getPatient_history_id())
                    .add("text", text)
                    .build();
        }
        new RestApiCall(UpdatePatientProfileActivity.this, true, url, "post", false, formBody, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // The server's msg is shown on success and on failure alike. On failure
                        // the screen stays open so the text can be changed and saved again.
                        myVdoctorApp.showToast(context, result.getString("msg"));
                        if (result.getString("status").equals("success")) {
                            finish();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }
}
