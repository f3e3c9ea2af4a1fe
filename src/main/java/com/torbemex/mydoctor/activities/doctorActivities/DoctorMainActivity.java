/*
 * Runs the doctor's home screen: a list of pending patient requests, a wallet balance, an online
 * switch and a navigation drawer to other screens. Once the base class reports being online,
 * activityCreated binds the views, hands the shared patientRequestModels list to the adapter, and
 * starts the wallet and progress calls. If the stored profile flag is true, it also starts the
 * request call. Each web call goes through RestApiCall, and its processFinish reads the JSON
 * reply, then updates the list, the adapter or the message views. The progress reply rewrites the
 * profile flag, and that flag gates request loading, refreshing and the pending-profile message. A
 * row click sends the request id with a status, and a success reply removes that row.
 */
package com.torbemex.mydoctor.activities.doctorActivities;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.activities.patientActivities.PatientHistoryActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ArchiveConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ContactUsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.DirectoryActivity;
import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdatePasswordActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdateProfileActivity;
import com.torbemex.mydoctor.activities.sharedActivities.WalletActivity;
import com.torbemex.mydoctor.adapters.PatientRequestAdapter;
import com.torbemex.mydoctor.callbacks.OnPatientRequestClickListener;
import com.torbemex.mydoctor.models.PatientRequestModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DoctorMainActivity extends BaseActivity implements OnPatientRequestClickListener {

    RecyclerView rv_patient_request;
    SwipeRefreshLayout srf_patientRequest;
    SwitchCompat sw_online;
    ImageView img_user;

    /**
     * The adapter is given this same list. The request calls clear it, refill it or remove from
     * it, then notify the adapter, so it must stay the one instance.
     */
    ArrayList<PatientRequestModel> patientRequestModels = new ArrayList<>();
    PatientRequestAdapter patientRequestAdapter = null;

    @Override
    public int myView() {
        return R.layout.activity_main_doctor;
    }

    @Override
    public void activityCreated() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myVdoctorApp.setToolBarTitle(toolbar, "Patient Request");

        rv_patient_request = (RecyclerView) findViewById(R.id.rv_patient_request);
        srf_patientRequest = (SwipeRefreshLayout) findViewById(R.id.srf_patientRequest);
        sw_online = (SwitchCompat) findViewById(R.id.sw_online);

        rv_patient_request.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed both as the context and as the click listener, so row actions
        // reach onItemClick.
        patientRequestAdapter = new PatientRequestAdapter(this, myVdoctorApp, patientRequestModels, this);
        rv_patient_request.setAdapter(patientRequestAdapter);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The wallet and progress calls run on every setup. The request list loads only if the
        // stored flag reads "true", because Boolean.parseBoolean gives false for null or any other
        // text.
        callWalletCheckWebservice();

        if (Boolean.parseBoolean(appPreference.getProfileCompleted())) {
            callGetPatientRequestWebservice();
        }

        // Refresh reloads only when the profile is complete. Otherwise the spinner is stopped at
        // once, since no call would stop it.
        srf_patientRequest.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (Boolean.parseBoolean(appPreference.getProfileCompleted())) {
                            callGetPatientRequestWebservice();
                        } else {
                            srf_patientRequest.setRefreshing(false);
                        }
                    }
                }
        );

        TextView user_name = (TextView) findViewById(R.id.user_name);
        img_user = (ImageView) findViewById(R.id.img_user);
        user_name.setText(appPreference.getFullName());
        // The picture URL is the path constant with the stored picture name appended. onResume
        // sets it again each time the screen resumes.
        myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + appPreference.getProfilePicture());

        // The progress reply stores a new flag and calls setViewVisibilty itself. The call below
        // shows the message according to the flag stored so far.
        callCheckProgressWebservice();
        setViewVisibilty();
        // Each toggle of the switch posts its new true or false value to the server.
        sw_online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                callOnlineStatusChange(b);
            }
        });

        myVdoctorApp.initilizeSinchClient(context, appPreference.getUserId());
    }

    @Override
    public void onResume() {
        // img_user is assigned in activityCreated, which runs only when the device is online at
        // creation or on a retry from the internet alert.
        super.onResume();
        myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + appPreference.getProfilePicture());
    }

    /**
     * The key name follows the stored user type: "1" gives doctor_id and any other value gives
     * patient_id, but the value is always getDoctorId. The id goes both into the form body and
     * into the query string of a "get" call. For example, type "1" with doctor id 7 requests
     * PATIENT_REQUESTS + "?doctor_id=7".
     */
    public void callGetPatientRequestWebservice() {
        String patientOrDoctorId = null;
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .build();
        new RestApiCall(DoctorMainActivity.this, true, ApiConstant.PATIENT_REQUESTS +
                "?" + patientOrDoctorId + "=" + appPreference.getDoctorId(), "get", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // The list is cleared before the status check, so a failure status or a
                        // parse error leaves it empty or only partly refilled.
                        patientRequestModels.clear();
                        if (result.getString("status").equals("success")) {
                            JSONObject data = result.getJSONObject("data");
                            JSONArray pending = data.getJSONArray("pending");
                            // Every pending entry needs all five keys. A missing key or a
                            // non-integer id throws, which ends the loop and keeps the rows
                            // already added.
                            for (int i = 0; i < pending.length(); i++) {
                                JSONObject jsonObject = pending.getJSONObject(i);
                                int request_id = jsonObject.getInt("request_id");
                                int patient_id = jsonObject.getInt("patient_id");
                                String patient_full_name = jsonObject.getString("patient_full_name");
                                String request_text = jsonObject.getString("request_text");
                                String patient_profile_picture = jsonObject.getString("patient_profile_picture");
                                patientRequestModels.add(new PatientRequestModel(request_id, patient_id, patient_full_name,
                                        request_text, patient_profile_picture));
                            }
                            patientRequestAdapter.notifyDataSetChanged();
                            // On success the pending-profile message is hidden, and the
                            // empty-state text follows the list size: 0 rows shows it, 1 or more
                            // hides it.
                            findViewById(R.id.tv_message).setVisibility(View.GONE);
                            if (patientRequestModels.size() <= 0) {
                                findViewById(R.id.tv_no_request).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tv_no_request).setVisibility(View.GONE);
                            }
                        } else {
                            // A failure whose msg is exactly "Pending" shows the message view
                            // instead of a toast.
                            if (result.getString("msg").equals("Pending")) {
                                findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
                            } else {
                                myVdoctorApp.showToast(context, result.getString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                    // The list was emptied, and may be partly refilled, whatever the reply was.
                    patientRequestAdapter.notifyDataSetChanged();
                }
                // This runs even when the response is null, so the swipe spinner always stops
                // after the call ends.
                if (srf_patientRequest.isRefreshing()) {
                    srf_patientRequest.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * tv_message shows only while the stored profile flag does not parse as true.
     */
    public void setViewVisibilty() {
        if (Boolean.parseBoolean(appPreference.getProfileCompleted())) {
            findViewById(R.id.tv_message).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same key choice, form body and query string as the request call, against the
     * progress endpoint.
     */
    public void callCheckProgressWebservice() {
        String patientOrDoctorId = null;
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .build();
        new RestApiCall(DoctorMainActivity.this, true, ApiConstant.DOCTOR_CHECK_PROGRESS
                + "?" + patientOrDoctorId + "=" + appPreference.getDoctorId(), "get", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        if (result.getString("status").equals("success")) {
                            JSONObject data = result.getJSONObject("data");
                            // The flag is stored as "true" or "false" from data.specialities, so
                            // request loading and refreshing now follow the server's answer. This
                            // call does not load requests itself, so a newly completed profile
                            // shows its list on the next refresh, drawer click or setup.
                            boolean specialities = data.getBoolean("specialities");
                            appPreference.setProfileCompleted("" + specialities);
                            setViewVisibilty();
                            Log.e("result", result.toString());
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

    /**
     * position is the row index from the adapter click. The row is removed only after a success
     * reply, so position must still match the list at that point. For example, position 2 in a
     * list of 5 rows leaves 4 rows, and the empty-state text stays hidden.
     */
    public void callPatientRequestUpdateWebservice(final int position, String id, String status) {
        FormBody body = new FormBody.Builder()
                .add("request_id", id)
                .add("status", status)
                .build();
        new RestApiCall(DoctorMainActivity.this, true, ApiConstant.PATIENT_REQUEST_UPDATE, "post", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        if (result.getString("status").equals("success")) {
                            patientRequestModels.remove(position);
                            patientRequestAdapter.notifyDataSetChanged();
                            myVdoctorApp.showToast(context, result.getString("msg"));
                            if (patientRequestModels.size() <= 0) {
                                findViewById(R.id.tv_no_request).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.tv_no_request).setVisibility(View.GONE);
                            }
                        } else {
                            myVdoctorApp.showToast(context, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
                // Stops the swipe spinner if it is running, whatever the reply was.
                if (srf_patientRequest.isRefreshing()) {
                    srf_patientRequest.setRefreshing(false);
                }
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does back finish the
        // screen through the base class.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps the clicked drawer view id to an Intent. The patient request item instead closes the
     * drawer and reloads the list in place, which leaves intent null.
     */
    public void onDrawerMenuItemClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.menu_patient_request) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            if (Boolean.parseBoolean(appPreference.getProfileCompleted())) {
                callGetPatientRequestWebservice();
            }
        } else if (v.getId() == R.id.menu_conversation) {
            intent = new Intent(this, ConversationsActivity.class);
        } else if (v.getId() == R.id.menu_archive_conversation) {
            intent = new Intent(this, ArchiveConversationsActivity.class);
        } else if (v.getId() == R.id.menu_wallet) {
            intent = new Intent(this, WalletActivity.class);
        } else if (v.getId() == R.id.menu_patient_history) {
            intent = new Intent(this, PatientHistoryActivity.class);
        } else if (v.getId() == R.id.menu_contactUs) {
            intent = new Intent(this, ContactUsActivity.class);
        } else if (v.getId() == R.id.menu_hospital) {
            // The three directory items open the same screen and differ only in the "title" extra.
            intent = new Intent(this, DirectoryActivity.class);
            intent.putExtra("title", "Hospitals");
        } else if (v.getId() == R.id.menu_pharmacies) {
            intent = new Intent(this, DirectoryActivity.class);
            intent.putExtra("title", "Pharmacies");
        } else if (v.getId() == R.id.menu_labs) {
            intent = new Intent(this, DirectoryActivity.class);
            intent.putExtra("title", "Labs");
        } else if (v.getId() == R.id.menu_update_profile) {
            intent = new Intent(this, UpdateProfileActivity.class);
        } else if (v.getId() == R.id.menu_update_password) {
            intent = new Intent(this, UpdatePasswordActivity.class);
        }
        // The catch covers the null intent left by the patient request item or by an id that
        // matches no branch.
        try {
            startActivity(intent);
        } catch (NullPointerException ex) {

        }
    }

    /**
     * Finishes this screen and clears the stored login before opening sign-in.
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing sign-in instance in the
     * task.
     */
    public void onBtnLogout(View v) {
        this.finish();
        appPreference.logoutUser();
        Intent intent = new Intent(context, SigninActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Passes the adapter's row index, request id and status straight to the update call.
     */
    @Override
    public void onItemClick(int position, String requestId, String status) {
        callPatientRequestUpdateWebservice(position, requestId, status);
    }

    /**
     * Posts the id under the same key choice. On success data.wallet is shown between a "Wallet:"
     * prefix and an " Rs." suffix, so "250" shows as "Wallet:  250 Rs.".
     */
    public void callWalletCheckWebservice() {
        String patientOrDoctorId = null;
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .build();
        new RestApiCall(DoctorMainActivity.this, true, ApiConstant.WALLET_CHECK, "post", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        if (result.getString("status").equals("success")) {
                            Log.e("result", result.toString());
                            String charge = result.getJSONObject("data").getString("wallet");
                            TextView tv_wallet = (TextView) findViewById(R.id.tv_wallet);
                            tv_wallet.setText("Wallet:  " + charge + " Rs.");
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

    public void callOnlineStatusChange(Boolean status) {
        String patientOrDoctorId = null;
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        // The status is sent as the text "true" or "false" made by string concatenation.
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .add("status",""+status)
                .build();
        new RestApiCall(DoctorMainActivity.this, true, ApiConstant.UPDATE_ONLINE_STATUS, "post", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // A success reply and a failure reply both just toast the server's msg.
                        if (result.getString("status").equals("success")) {
                            myVdoctorApp.showToast(context, result.getString("msg"));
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
