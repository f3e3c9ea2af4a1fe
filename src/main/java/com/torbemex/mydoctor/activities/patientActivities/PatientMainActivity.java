/*
 * Patient home screen with a navigation drawer. activityCreated shows either the registered or the
 * unregistered layout from the stored profile-completed flag. It then requests the wallet balance
 * and the profile progress, fills the drawer header, and initializes the Sinch client with the
 * user id. The progress reply overwrites the stored flag and reapplies visibility, so the layout
 * can switch once it arrives. Drawer items and buttons open other screens, and logout clears the
 * stored user and returns to sign-in.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ArchiveConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ContactUsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.ConversationsActivity;
import com.torbemex.mydoctor.activities.sharedActivities.DirectoryActivity;
import com.torbemex.mydoctor.activities.sharedActivities.SigninActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdatePasswordActivity;
import com.torbemex.mydoctor.activities.sharedActivities.UpdateProfileActivity;
import com.torbemex.mydoctor.activities.sharedActivities.WalletActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import okhttp3.FormBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PatientMainActivity extends BaseActivity{

    /**
     * Exactly one of these two containers is visible at a time, chosen by setViewVisibilty.
     */
    RelativeLayout rl_for_unregister;
    LinearLayout ll_for_register;

    @Override
    public int myView() {
        return R.layout.activity_main_patient;
    }

    @Override
    public void activityCreated() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_for_unregister = (RelativeLayout) findViewById(R.id.rl_for_unregister);
        ll_for_register = (LinearLayout) findViewById(R.id.ll_for_register);
        setSupportActionBar(toolbar);
        myVdoctorApp.setToolBarTitle(toolbar, "My Virtual Doctor");

        // show the registered or unregistered view depending on profile completion
        setViewVisibilty();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The balance is written into tv_wallet only when the reply arrives; until then the view
        // keeps its layout text.
        callWalletCheckWebservice();

        TextView userNameView = (TextView) findViewById(R.id.user_name);
        ImageView userImageView = (ImageView) findViewById(R.id.img_user);

        // setting User Name in header
        userNameView.setText(appPreference.getFullName());

        // setting User Profile Picture in header
        myVdoctorApp.setUserImageFromURL(context, userImageView,
                ApiConstant.PROFILE_PICTURE_PATH + appPreference.getProfilePicture());

        // Checking Progress of Patient
        callCheckProgressWebservice();

        // Initializing Sinch client
        myVdoctorApp.initilizeSinchClient(context,
                appPreference.getUserId());
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. So "true" shows
     * ll_for_register, while "1", "yes", an empty string or null show rl_for_unregister.
     */
    public void setViewVisibilty(){
        if(Boolean.parseBoolean(appPreference.getProfileCompleted())){
            ll_for_register.setVisibility(View.VISIBLE);
            rl_for_unregister.setVisibility(View.GONE);
        }else{
            ll_for_register.setVisibility(View.GONE);
            rl_for_unregister.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the key doctor_id when the stored type is "1" and patient_id otherwise, with
     * appPreference.getDoctorId() as the value in both cases. The same pair goes into the query
     * string and into a form body.
     */
    public void callCheckProgressWebservice(){
        FormBody formBody = null;
        String type;
        if(appPreference.getType().equals("1")){
            type = "doctor_id";
        }else{
            type = "patient_id";
        }
        formBody = new FormBody.Builder()
                .add(type, appPreference.getDoctorId())
                .build();
        new RestApiCall(this, true,
                ApiConstant.PATIENT_CHECK_PROGRESS+"?"+type+"="+appPreference.getDoctorId(),
                "get", false, formBody, new RestApiCall.AsyncResponse(){
            @Override
            public void processFinish(String result){
                if(result!=null){
                    Log.e("Response2", "Response Registration:" + result);
                    try {
                        JSONObject mainJson = (JSONObject) new JSONTokener(result).nextValue();
                        if (mainJson.getString("status").equals("success")) {
                            // The data value is stored as it arrives, and setViewVisibilty parses
                            // it. A server value other than "true" therefore keeps the
                            // unregistered layout.
                            appPreference.setProfileCompleted(mainJson.getString("data"));
                            setViewVisibilty();
                            Log.e("result", mainJson.toString());
                        } else {
                            myVdoctorApp.showToast(context, mainJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context,
                                getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }

    /**
     * Back first closes an open drawer; only when it is already closed does the screen handle back
     * normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Chooses the target screen by the clicked view's id. For menu_search the drawer is closed and
     * progress is re-checked only while the profile is not yet complete.
     */
    public void onDrawerMenuItemClick(View view) {
        // Stays null for menu_search and for any id not matched below.
        Intent activity = null;
        if (view.getId() == R.id.menu_search) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            if(!Boolean.parseBoolean(appPreference.getProfileCompleted())){
                callCheckProgressWebservice();
            }
        } else if (view.getId() == R.id.menu_conversation) {
            activity = new Intent(PatientMainActivity.this, ConversationsActivity.class);
        } else if (view.getId() == R.id.menu_archive_conversation) {
            activity = new Intent(PatientMainActivity.this, ArchiveConversationsActivity.class);
        } else if(view.getId() == R.id.menu_wallet){
            activity = new Intent(PatientMainActivity.this, WalletActivity.class);
        } else if(view.getId() == R.id.menu_patient_history){
            activity = new Intent(PatientMainActivity.this, PatientHistoryActivity.class);
        } else if(view.getId() == R.id.menu_contactUs){
            activity = new Intent(PatientMainActivity.this, ContactUsActivity.class);
        } else if(view.getId() == R.id.menu_hospital){
            // The three directory entries open the same DirectoryActivity and differ only in the
            // "title" extra: Hospitals, Pharmacies or Labs.
            activity = new Intent(PatientMainActivity.this, DirectoryActivity.class);
            activity.putExtra("title", "Hospitals");
        } else if(view.getId() == R.id.menu_pharmacies){
            activity = new Intent(PatientMainActivity.this, DirectoryActivity.class);
            activity.putExtra("title", "Pharmacies");
        } else if(view.getId() == R.id.menu_labs){
            activity = new Intent(PatientMainActivity.this, DirectoryActivity.class);
            activity.putExtra("title", "Labs");
        } else if(view.getId() == R.id.menu_update_profile){
            activity = new Intent(PatientMainActivity.this, UpdateProfileActivity.class);
        } else if (view.getId() == R.id.menu_update_password) {
            activity = new Intent(PatientMainActivity.this, UpdatePasswordActivity.class);
        }
        // When activity is still null, startActivity is called with null, and any
        // NullPointerException from that is discarded here.
        try {
            startActivity(activity);
        }
        catch (NullPointerException ex) {}
    }

    /**
     * The complete-profile button opens the same history screen as the drawer's patient history
     * item.
     */
    public void onCompleteProfileButtonClick(View view){
        startActivity(new Intent(PatientMainActivity.this, PatientHistoryActivity.class));
    }

    /**
     * Finishes this screen, clears the stored user with logoutUser, then starts sign-in with
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void onBtnLogout(View view) {
        finish();
        appPreference.logoutUser();
        Intent signin = new Intent(context, SigninActivity.class);
        signin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(signin);
    }

    public void onSearchDoctorButtonClick(View view){
        startActivity(new Intent(PatientMainActivity.this, DoctorsActivity.class));
    }

    public void onEmergencyDoctorButtonClick(View view){
        startActivity(new Intent(PatientMainActivity.this, EmergencyDoctorActivity.class));
    }

    /**
     * Posts the same doctor_id/patient_id pair as callCheckProgressWebservice, using a form body
     * only. A successful reply's data.wallet is shown in tv_wallet.
     */
    public void callWalletCheckWebservice(){
        FormBody formBody = null;
        String type;
        if(appPreference.getType().equals("1")){
            type = "doctor_id";
        }else{
            type = "patient_id";
        }
        formBody = new FormBody.Builder()
                .add(type, appPreference.getDoctorId())
                .build();
        new RestApiCall(this, true,
                ApiConstant.WALLET_CHECK,
                "post", false, formBody, new RestApiCall.AsyncResponse(){
            @Override
            public void processFinish(String result){
                if(result!=null){
                    Log.e("Response2", "Response Registration:" + result);
                    try {
                        JSONObject mainJson = (JSONObject) new JSONTokener(result).nextValue();
                        if (mainJson.getString("status").equals("success")) {
                            Log.e("result", mainJson.toString());
                            JSONObject resultData = mainJson.getJSONObject("data");
                            String wallet = resultData.getString("wallet");
                            TextView tvWallet = (TextView) findViewById(R.id.tv_wallet);
                            // The concatenation yields two spaces after the colon; a wallet of 500
                            // displays as "Wallet:  500 Rs.".
                            tvWallet.setText("Wallet: " +" " + wallet +" "+ "Rs.");
                        } else {
                            myVdoctorApp.showToast(context, mainJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context,
                                getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }
}
