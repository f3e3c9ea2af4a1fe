/*
 * Shows a patient's profile to a doctor. It reads the patient id from the launching intent, sets
 * up a toolbar whose back button closes the screen, builds five list adapters over this activity's
 * history lists, and sets up a pager with a row of five dot indicators. It then requests the
 * profile over REST. The response fills the picture, name and gender views, clears and refills the
 * disease, operation, lab, medication and allergy lists in place, and notifies all five adapters.
 * setAdapters has to run before the request callback, because the callback calls the adapters.
 */
package com.torbemex.mydoctor.activities.doctorActivities;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.PagerAdapter;
import com.torbemex.mydoctor.adapters.UserProfileAdapter;
import com.torbemex.mydoctor.models.UserProfileModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PatientProfileActivity extends BaseActivity {

    ViewPager viewPager = null;
    String patient_id = "";
    ImageView img_user = null;
    TextView tv_name,tv_gender;
    /**
     * The five lists below are handed to the adapters in setAdapters. The request callback clears
     * and refills these same list objects and never assigns new ones, then notifies the adapters
     * built over them.
     */
    ArrayList<UserProfileModel> userProfileDiseaseModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileOperationModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileMedicationModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileLabModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileAllergiesModels = new ArrayList<>();
    /**
     * These are public static, so every instance of this activity shares them. Each call to
     * setAdapters overwrites all five with adapters over that instance's lists.
     */
    public static UserProfileAdapter userProfileAllergiesAdapter,userProfileDiseaseAdapter,userProfileOperationAdapter,userProfileMedicationAdapter,userProfileLabAdapter;
    @Override
    public int myView() {return R.layout.activity_patient_profile;}

    @Override
    public void activityCreated() {
        if (getIntent() != null)
        {
            // getStringExtra returns null when the extra is absent, so patient_id can end up null
            // even though it starts as an empty string.
            patient_id = getIntent().getStringExtra("patient_id");
        }

        //initalizing toolbar and other elments of toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The navigation arrow just finishes this activity, which returns to whatever
                // screen launched it.
                finish();
            }
        });
        //setting toolbar title
        myVdoctorApp.setToolBarTitle(toolbar, "Patient Profile");

        // These views must be bound before callGetPatientProfileWebservice runs, since its
        // callback writes into img_user, tv_name and tv_gender.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        img_user = (ImageView) findViewById(R.id.img_user);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_gender = (TextView)findViewById(R.id.tv_gender);

        //setting adapters of patient history lists
        setAdapters();
        //showing pagers
        showPagers();
        //calling get patient profile webservice
        callGetPatientProfileWebservice();
    }


    public void showPagers()
    {
        PagerAdapter pagerAdapter = new PagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        LinearLayout sliderDotspanel = (LinearLayout) findViewById(R.id.layoutDots);
        // The dot count is fixed at five rather than read from the pager adapter, so the dots and
        // the pages only match while the adapter has five pages.
        final int dotsCount = 5;
        // Draws the dots with the first one highlighted, to match the pager's starting page.
        addBottomDots(sliderDotspanel,0, dotsCount);

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void onPageSelected(int position) {
                // Each page change looks up the dot panel again and rebuilds every dot,
                // highlighting the selected position.
                addBottomDots((LinearLayout) findViewById(R.id.layoutDots),position, dotsCount);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };

        //adding a page change listener
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }



    /**
     * Empties ll and adds len dots, each an 8sdp square with the plain background, then gives the
     * dot at pos the highlighted background. For example, pos 2 with len 5 gives five dots with
     * the third one highlighted. pos must lie in 0..len-1, or the array index throws.
     */
    private void addBottomDots(LinearLayout ll,int pos, int len) {
        TextView[] dots = new TextView[len];

        ll.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setBackground(getResources().getDrawable(R.drawable.indicator_round));
            // getDimension returns pixels as a float, and the cast to int truncates the fraction.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen._8sdp),(int)getResources().getDimension(R.dimen._8sdp));
            dots[i].setLayoutParams(lp);
            ll.addView(dots[i]);
        }

        // With len 0 no dot exists to highlight, so this check leaves the panel empty instead of
        // indexing an empty array.
        if (dots.length > 0)
            dots[pos].setBackground(getResources().getDrawable(R.drawable.indicator_round_higlight));
    }

    public void callGetPatientProfileWebservice(){
        // Sends a GET request for the profile with patient_id appended as a query parameter.
        // processFinish receives the response body, or null.
        new RestApiCall(PatientProfileActivity.this, true, ApiConstant.PATIENT_PROFILE+"?patient_id="+patient_id, "get", false, null, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String responseBody) {
                // A null body skips all parsing but still reaches the adapter notifications at the
                // end, so the lists keep whatever they held before.
                if (responseBody!=null)
                {
                    Log.e("Response2", "Response Registration:"+responseBody);
                    try
                    {
                        JSONObject object = (JSONObject) new JSONTokener(responseBody).nextValue();
                        // Any status other than "success" shows the server's msg in a toast and
                        // leaves the lists untouched.
                        if (object.getString("status").equals("success"))
                        {
                            // Clearing first means a repeated request replaces the entries instead
                            // of appending duplicates.
                            userProfileDiseaseModels.clear();userProfileOperationModels.clear();userProfileMedicationModels.clear();userProfileLabModels.clear();userProfileAllergiesModels.clear();
                            JSONObject jsonData = object.getJSONObject("data");

                            JSONObject jsonDetail = jsonData.getJSONObject("details");
                            // The image URL is PROFILE_PICTURE_PATH with the profile_picture value
                            // appended.
                            myVdoctorApp.setUserImageFromURL(context,img_user, ApiConstant.PROFILE_PICTURE_PATH+jsonDetail.getString("profile_picture"));
                            tv_name.setText(jsonDetail.getString("full_name"));
                            // The gender is wrapped in parentheses, so "male" is shown as
                            // "(male)".
                            tv_gender.setText("("+jsonDetail.getString("gender")+")");

                            // getJSONArray throws if a section key is missing, which jumps to the
                            // catch. Sections parsed before that point stay filled, and the later
                            // ones stay empty because they were cleared.
                            JSONArray diseaseArray = jsonData.getJSONArray("disease");
                            for (int i=0;i<diseaseArray.length();i++)
                            {
                                JSONObject objectData = diseaseArray.getJSONObject(i);
                                // Each section builds models from its own id key, patient_id, a
                                // text field, file_name and creation_timestemp. Only the id key
                                // and the text key differ between sections.
                                userProfileDiseaseModels.add(new UserProfileModel(objectData.getString("patient_history_disease_id"),objectData.getString("patient_id"),objectData.getString("disease"),objectData.getString("file_name"),objectData.getString("creation_timestemp")));
                            }

                            JSONArray operationArray = jsonData.getJSONArray("operation");
                            for (int i=0;i<operationArray.length();i++)
                            {
                                JSONObject objectData = operationArray.getJSONObject(i);
                                userProfileOperationModels.add(new UserProfileModel(objectData.getString("patient_history_operation_id"),objectData.getString("patient_id"),objectData.getString("operation"),objectData.getString("file_name"),objectData.getString("creation_timestemp")));
                            }

                            JSONArray labArray = jsonData.getJSONArray("lab");
                            for (int i=0;i<labArray.length();i++)
                            {
                                JSONObject objectData = labArray.getJSONObject(i);
                                // Lab entries take their text from "report" rather than a key
                                // named after the section.
                                userProfileLabModels.add(new UserProfileModel(objectData.getString("patient_history_lab_report_id"),objectData.getString("patient_id"),objectData.getString("report"),objectData.getString("file_name"),objectData.getString("creation_timestemp")));
                            }

                            JSONArray medicationArray = jsonData.getJSONArray("medication");
                            for (int i=0;i<medicationArray.length();i++)
                            {
                                JSONObject objectData = medicationArray.getJSONObject(i);
                                userProfileMedicationModels.add(new UserProfileModel(objectData.getString("patient_history_medication_id"),objectData.getString("patient_id"),objectData.getString("medication"),objectData.getString("file_name"),objectData.getString("creation_timestemp")));
                            }

                            JSONArray allergiesArray = jsonData.getJSONArray("allergies");
                            for (int i=0;i<allergiesArray.length();i++)
                            {
                                JSONObject objectData = allergiesArray.getJSONObject(i);
                                userProfileAllergiesModels.add(new UserProfileModel(objectData.getString("patient_history_allergy_id"),objectData.getString("patient_id"),objectData.getString("allergy"),objectData.getString("file_name"),objectData.getString("creation_timestemp")));
                            }


                        }else{
                            myVdoctorApp.showToast(context,object.getString("msg"));
                        }
                    }catch (Exception e)
                    {
                        // Catches JSON errors as well as any other exception, logs it, and shows
                        // the generic server error toast.
                        Log.e("exception",e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
                // These notifications run on every path, including a null body, a failed status or
                // an exception. They throw a NullPointerException if setAdapters has not run yet.
                userProfileDiseaseAdapter.notifyDataSetChanged();
                userProfileOperationAdapter.notifyDataSetChanged();
                userProfileMedicationAdapter.notifyDataSetChanged();
                userProfileLabAdapter.notifyDataSetChanged();
                userProfileAllergiesAdapter.notifyDataSetChanged();
            }
        }).execute();
    }


    /**
     * Creates one adapter per history list, each over this activity's own list. The request
     * callback relies on these adapters being set before it runs.
     */
    public void setAdapters(){
        userProfileDiseaseAdapter = new UserProfileAdapter(context,myVdoctorApp,userProfileDiseaseModels);
        userProfileOperationAdapter = new UserProfileAdapter(context,myVdoctorApp,userProfileOperationModels);
        userProfileMedicationAdapter = new UserProfileAdapter(context,myVdoctorApp,userProfileMedicationModels);
        userProfileLabAdapter = new UserProfileAdapter(context,myVdoctorApp,userProfileLabModels);
        userProfileAllergiesAdapter = new UserProfileAdapter(context,myVdoctorApp,userProfileAllergiesModels);
    }
}
