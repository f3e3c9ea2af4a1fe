/*
 * Shows the account's wallet balance as soon as the screen opens. activityCreated sets up the
 * toolbar, finds the balance view and starts the request. The request key depends on the stored
 * account type. The callback writes the balance into the view on success and otherwise toasts the
 * server's message.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shows the signed-in user's wallet balance.
 */
public class WalletActivity extends BaseActivity {

    /**
     * This view is written only by the request callback.
     */
    TextView tv_wallet;

    @Override
    public int myView() {
        return R.layout.activity_wallet;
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
        myVdoctorApp.setToolBarTitle(toolbar, "Wallet");

        tv_wallet = (TextView) findViewById(R.id.tv_wallet);
        // This call comes after tv_wallet is found, because the callback writes into that view.
        callWalletCheckWebservice();
    }

    /**
     * Same request as the home screens. For wallet "250" the text reads "Wallet:  250 Rs.".
     */
    public void callWalletCheckWebservice() {
        String patientOrDoctorId;
        // Type "1" is a doctor account, so its id is sent as doctor_id; every other type sends
        // patient_id.
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        // getDoctorId is sent for both kinds of account; for a patient the stored value is the
        // patient_id.
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .build();
        new RestApiCall(WalletActivity.this, true, ApiConstant.WALLET_CHECK, "post", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        if (result.getString("status").equals("success")) {
                            // A missing "data" object or "wallet" key throws, and the catch shows
                            // the generic toast.
                            String wallet = result.getJSONObject("data").getString("wallet");
                            tv_wallet.setText("Wallet:  " + wallet + " Rs.");
                        } else {
                            myVdoctorApp.showToast(context, result.getString("msg"));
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
