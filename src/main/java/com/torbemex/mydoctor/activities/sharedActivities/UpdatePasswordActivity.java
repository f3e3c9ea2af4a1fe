/*
 * Lets the signed-in user change their password. activityCreated sets up the toolbar, whose back
 * arrow closes the screen, and keeps references to the old and new password fields.
 * onUpdatePasswordButtonClick checks the three fields locally before it sends anything. It then
 * posts the user id with the old and new passwords to the change-password endpoint. The callback
 * toasts the server's message and closes the screen only when the status is "success". A response
 * that cannot be read shows a generic error toast.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Changes the signed-in user's password. The screen closes only on a "success" status.
 */
public class UpdatePasswordActivity extends BaseActivity {

    /**
     * Only the old and new fields are kept; the confirmation field is reached by its id inside the
     * validation helpers.
     */
    EditText edt_old_password, edt_password;

    @Override
    public int myView() {
        return R.layout.activity_update_password;
    }

    @Override
    public void activityCreated() {
        // setSupportActionBar must run before getSupportActionBar, which returns null until a bar
        // is set.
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
        myVdoctorApp.setToolBarTitle(toolbar, "Update Password");

        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_password = (EditText) findViewById(R.id.edt_password);
    }

    public void onUpdatePasswordButtonClick(View view) {
        // All three fields are passed, so a blank confirmation also stops the request.
        if (myVdoctorApp.isInputFieldEmpty(this, new int[]{R.id.edt_old_password, R.id.edt_password, R.id.edt_confirm_password}))
            return;

        // Returns true when the new password and its confirmation differ.
        if (myVdoctorApp.validatePassword(this, R.id.edt_password, R.id.edt_confirm_password))
            return;

        // The texts are read only after both checks pass, so a mismatch never reaches the server.
        callChangePasswordWebservice(edt_old_password.getText().toString(), edt_password.getText().toString());
    }

    public void callChangePasswordWebservice(String oldPassword, String newPassword) {
        // The user id comes from stored preferences, so this screen assumes a signed-in user.
        FormBody formBody = new FormBody.Builder()
                .add("user_id", appPreference.getUserId())
                .add("old_password", oldPassword)
                .add("new_password", newPassword)
                .build();
        new RestApiCall(UpdatePasswordActivity.this, true, ApiConstant.ACCOUNT_CHANGE_PASSWORD, "post", false, formBody, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                // A null response shows nothing and leaves the screen open.
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        // If the body is not a JSON object, for example plain text, the cast
                        // throws and the catch below shows the generic toast; a missing "msg" or
                        // "status" key throws in the same way.
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // The message is shown before the status is checked, so failures such as
                        // "Old password is wrong" also reach the user.
                        myVdoctorApp.showToast(context, result.getString("msg"));
                        // The comparison is exact and case-sensitive, so any other status keeps
                        // the screen open for another try.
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
