/*
 * Signs a user in with email and password and sends them on to the ad screen. activityCreated
 * skips the form when a login is already stored; otherwise onBtnLogin checks the two fields and
 * calls callLoginWebservice, which posts them as a form. On a "success" status the callback builds
 * a UserModel from the reply, stores it and the login flag in preferences, then closes this screen
 * and opens AdActivity, which reads those same preferences. Any other status shows the server's
 * message.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.models.UserModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SigninActivity extends BaseActivity
{

    @Override
    public int myView()
    {
        return R.layout.activity_signin;
    }

    @Override
    public void activityCreated()
    {
        // A user who signed in before goes on as a fresh sign-in does.
        if(appPreference.getIsLogin())
        {
            finish();
            startActivity(new Intent(context,AdActivity.class));
        }
    }


    /**
     * Opens sign-up on top of this screen without finishing it, so leaving sign-up lands back on
     * the login form.
     */
    public void onBtnSingUp(View v)
    {
        startActivity(new Intent(this, SignupActivity.class));
    }

    public void onBtnLogin(View v)
    {
        // A true result from the helper stops the login; the email check below runs only once both
        // fields are filled.
        if(myVdoctorApp.isInputFieldEmpty(this, new int[]{R.id.edt_email, R.id.edt_password}))
        {
            return;
        }

        // Only the email field goes through the extra checks; the password is sent as typed.
        if(myVdoctorApp.validateOtherChecks(this, new int[]{R.id.edt_email}))
            return;

        callLoginWebservice(((EditText) findViewById(R.id.edt_email)).getText().toString(), ((EditText) findViewById(R.id.edt_password)).getText().toString());
    }

    /**
     * Email and password are sent form-encoded exactly as typed, with no trimming; the reply
     * arrives in processFinish, and a null reply shows nothing at all.
     */
    public void callLoginWebservice(String email, String password)
    {
        FormBody formBody = new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .build();

        new RestApiCall(this, true, ApiConstant.ACCOUNT_LOGIN, "post", false, formBody,
                new RestApiCall.AsyncResponse()
                {

                    @Override
                    public void processFinish(String response)
                    {

                        String status = "";
                        if (response != null) {
                            Log.e("Response2", "Response Registration:" + response);

                            try {
                                JSONObject jObject = (JSONObject) new JSONTokener(response).nextValue();
                                try
                                {
                                    status = jObject.getString("status");
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                                // A missing "status" leaves the empty string, which falls to the
                                // else branch; there getString("msg") throws if "msg" is absent
                                // too, ending in the generic toast.
                                if(status.equals("success"))
                                {
                                    JSONObject data = jObject.getJSONObject("data");
                                    JSONObject detailJsonObject = data.getJSONObject("details");

                                    UserModel userModel;
                                    // Compares the raw value with the string "1", so the doctor
                                    // branch needs the type sent as a JSON string; any other value
                                    // builds the patient model from "patient_id".
                                    if(data.get("type").equals("1"))
                                    {
                                        userModel = new UserModel(
                                                detailJsonObject.getString("doctor_id"),
                                                detailJsonObject.getString("first_name"),
                                                detailJsonObject.getString("last_name"),
                                                detailJsonObject.getString("full_name"),
                                                detailJsonObject.getString("gender"),
                                                detailJsonObject.getString("profile_picture"),
                                                detailJsonObject.getString("profile_completed")
                                        );
                                    }
                                    else
                                    {
                                        userModel = new UserModel(
                                                detailJsonObject.getString("patient_id"),
                                                detailJsonObject.getString("first_name"),
                                                detailJsonObject.getString("last_name"),
                                                detailJsonObject.getString("full_name"),
                                                detailJsonObject.getString("gender"),
                                                detailJsonObject.getString("profile_picture"),
                                                detailJsonObject.getString("profile_completed")
                                        );
                                    }

                                    // user_id and type sit on "data" rather than on "details", so
                                    // they are set after the model is built.
                                    userModel.setUser_id(data.getString("user_id"));
                                    userModel.setType(data.getString("type"));

                                    // Saved before AdActivity starts because that screen reads the
                                    // name, type and profile flag from preferences as soon as it
                                    // is created.
                                    appPreference.setUserDetail(userModel);
                                    appPreference.setIsLogin(true);
                                    // Finishing first removes the login screen from the back
                                    // stack, so Back from the ad screen does not return here.
                                    finish();
                                    startActivity(new Intent(context,AdActivity.class));
                                }
                                else
                                {
                                    myVdoctorApp.showToast(context, jObject.getString("msg"));
                                }

                            }
                            catch (Exception e) {
                                Log.e("exception", e.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }


                        }
                    }
                }).execute();
    }
}
