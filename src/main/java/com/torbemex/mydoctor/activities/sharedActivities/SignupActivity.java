/*
 * Registers a new patient or doctor account. activityCreated binds the form fields and two radio
 * groups whose listeners keep gender and user_type in step with the checked buttons, recolour the
 * chosen label and show the registration-number field only for doctors. onRegisterButtonClick runs
 * three validation passes in order, then callSignupWebservice posts every field as a form and
 * closes the screen once the server's reply can be parsed.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SignupActivity extends BaseActivity
{

    EditText edt_first_name,edt_last_name,edt_email,edt_password,edt_confirm_password,edt_cell_no,edt_pmdc, edt_cnic;
    RadioGroup rgType = null, rgSex = null;
    /**
     * Sent as "gender"; only the sex radio listener changes it.
     */
    String gender = "male";
    /**
     * "2" for patient, "1" for doctor; sign-in and the ad screen treat a stored "1" as a doctor.
     */
    String user_type = "2";

    @Override
    public int myView()
    {
        return R.layout.activity_signup;
    }

    @Override
    public void activityCreated()
    {

        rgType = (RadioGroup) findViewById(R.id.radioType);
        rgSex = (RadioGroup) findViewById(R.id.radioSex);


        edt_first_name = (EditText) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        edt_cell_no = (EditText) findViewById(R.id.edt_cell_no);
        edt_pmdc = (EditText) findViewById(R.id.edt_pmdc);
        edt_cnic = (EditText) findViewById(R.id.edt_cnic);

        // Hidden at start because the patient option is checked by default further down.
        edt_pmdc.setVisibility(View.GONE);

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.radioPatient:
                        ((RadioButton) findViewById(R.id.radioPatient)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioDoctor)).setTextColor(getResources().getColor(R.color.colorBlack));
                        // Hiding the field keeps any text already typed, so a number entered as a
                        // doctor is still sent after switching back to patient.
                        edt_pmdc.setVisibility(View.GONE);
                        user_type = "2";
                        break;
                    case R.id.radioDoctor:
                        ((RadioButton) findViewById(R.id.radioPatient)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioDoctor)).setTextColor(getResources().getColor(R.color.colorAccent));
                        edt_pmdc.setVisibility(View.VISIBLE);
                        user_type = "1";
                        break;
                }
            }
        });

        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.radioMale:
                        ((RadioButton) findViewById(R.id.radioMale)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioFemale)).setTextColor(getResources().getColor(R.color.colorBlack));
                        gender = "male";
                        break;
                    case R.id.radioFemale:
                        ((RadioButton) findViewById(R.id.radioMale)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioFemale)).setTextColor(getResources().getColor(R.color.colorAccent));
                        gender = "female";
                        break;
                }
            }
        });

        // When these calls change the selection they fire the listeners just set, so the labels
        // get their colours; gender and user_type already hold matching defaults.
        rgType.check(R.id.radioPatient);
        rgSex.check(R.id.radioMale);
    }

    public void onRegisterButtonClick(View view)
    {

        // The registration-number field is not in this list, so a doctor can submit with it blank;
        // only these seven fields must be filled.
        if (myVdoctorApp.isInputFieldEmpty(this, new int[]{R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_password, R.id.edt_confirm_password, R.id.edt_cell_no, R.id.edt_cnic}))
            return;

        if (myVdoctorApp.validateOtherChecks(this, new int[]{R.id.edt_email, R.id.edt_cell_no, R.id.edt_cnic, R.id.edt_first_name, R.id.edt_last_name}))
            return;

        // Runs last, so the two password fields are compared only after the other checks pass; any
        // true helper result stops the submit.
        if (myVdoctorApp.validatePassword(this, R.id.edt_password, R.id.edt_confirm_password))
            return;

        callSignupWebservice(edt_first_name.getText().toString(), edt_last_name.getText().toString(),
                gender, edt_email.getText().toString(), edt_password.getText().toString(),
                edt_cell_no.getText().toString(), user_type, edt_pmdc.getText().toString(), edt_cnic.getText().toString());
    }

    /**
     * All nine fields always go in the form, with "pmdc_number" possibly empty for patients.
     */
    public void callSignupWebservice(String firstName, String lastName, String gender, String email, String password, String cellNo, String userType, String pmdc, String cnic)
    {
        FormBody formBody = new FormBody.Builder()
                .add("first_name", firstName)
                .add("last_name", lastName)
                .add("gender", gender)
                .add("email", email)
                .add("password", password)
                .add("cell_number", cellNo)
                .add("user_type", userType)
                .add("pmdc_number", pmdc)
                .add("cnic", cnic)
                .build();

        new RestApiCall(this, true, ApiConstant.ACCOUNT_SIGNUP, "post", false, formBody,
                new RestApiCall.AsyncResponse()
                {

                    @Override
                    public void processFinish(String response) {

                        // On a null reply nothing is shown and the form stays open for another
                        // try.
                        if (response != null)
                        {
                            Log.e("Response2", "Response Registration:" + response);
                            try
                            {
                                JSONObject jObject = (JSONObject) new JSONTokener(response).nextValue();
                                // Shows the server's "msg" and closes the form whatever the
                                // status, so any parseable reply leaves this screen; if "msg" is
                                // missing the catch keeps the form open with the generic toast.
                                myVdoctorApp.showToast(context, jObject.getString("msg"));
                                finish();
                            }
                            catch (Exception e)
                            {
                                Log.e("exception", e.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }
}
