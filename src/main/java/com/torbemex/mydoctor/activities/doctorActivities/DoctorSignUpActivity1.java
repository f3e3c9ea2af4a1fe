/*
 * Shows the list of medical specialities fetched from the server in a pull-to-refresh list, and
 * moves on to the next sign-up step once at least one speciality is checked. activityCreated sets
 * up the toolbar, binds SpecialitiesAdapter to the static list doctorSpecialitiesModel and starts
 * the first fetch. A swipe repeats the same fetch. callSpecialitiesListWebservice rebuilds that
 * list in place from the JSON response, so the adapter and DoctorSignUpActivity2, which reads the
 * same static list, both see the new entries. onContinueButtonClick reads the checked flags held
 * on those models.
 */
package com.torbemex.mydoctor.activities.doctorActivities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.SpecialitiesAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorCategoriesModel;
import com.torbemex.mydoctor.models.DoctorSpecialitiesModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DoctorSignUpActivity1 extends BaseActivity {

    /**
     * Swipe container whose spinner is turned off after every response, including a null one.
     */
    SwipeRefreshLayout srf_list = null;
    RecyclerView rv_list;
    SpecialitiesAdapter specialitiesAdapter = null;
    /**
     * Static so that DoctorSignUpActivity2 can read the selections made here. activityCreated
     * replaces it with a new list each time it runs, and the adapter holds that same instance.
     */
    public static ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModel = null;

    @Override
    public int myView() {
        return R.layout.activity_signup1;
    }

    @Override
    public void activityCreated() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon only finishes this activity, which returns to whichever screen
        // started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DoctorSignUpActivity1.this .finish();
            }
        });
        myVdoctorApp.setToolBarTitle(toolbar, "Specialities");



        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srf_list = (SwipeRefreshLayout) findViewById(R.id.srf_list);

        rv_list.setLayoutManager(new LinearLayoutManager(this));

        // Created before the adapter so the adapter and the response handler share one list
        // object. The fetch fills this list in place and never replaces it, so the adapter stays
        // bound to the right data.
        doctorSpecialitiesModel = new ArrayList<>();

        specialitiesAdapter= new SpecialitiesAdapter(this, myVdoctorApp, doctorSpecialitiesModel, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        rv_list.setAdapter(specialitiesAdapter);

        callSpecialitiesListWebservice();

        srf_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callSpecialitiesListWebservice();
            }
        });

    }

    public void callSpecialitiesListWebservice() {

        // GET request with no body to the specialities endpoint. processFinish receives the raw
        // response text or null; on null the list is left as it was and only the refresh spinner
        // is stopped.
        new RestApiCall(DoctorSignUpActivity1.this, true, ApiConstant.SPECIALITIES_LIST, "get", false, null, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                if (output != null) {
                    Log.e("Response2", "Response Registration:" + output);
                    try {
                        JSONObject all_json = (JSONObject) new JSONTokener(output).nextValue();
                        // Cleared before the status check, so a response that is not a success
                        // leaves the list empty and shows the server's msg instead.
                        doctorSpecialitiesModel.clear();
                        if (all_json.getString("status").equals("success")) {

                            JSONArray jsonArray = all_json.getJSONArray("data");
                            try {


                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String speciality_id = jsonObject.getString("speciality_id");
                                    String name = jsonObject.getString("name");

                                    ArrayList<DoctorCategoriesModel> doctorCategoriesModels = new ArrayList<>();
                                    // A speciality whose categories array is missing or malformed
                                    // is still added, with whatever categories were parsed before
                                    // the error, possibly none.
                                    try {
                                        JSONArray innerjsonArray = jsonObject.getJSONArray("categories");

                                        for (int j = 0; j < innerjsonArray.length(); j++) {
                                            JSONObject innerjsonObject = innerjsonArray.getJSONObject(j);

                                            String speciality_category_id = innerjsonObject.getString("speciality_category_id");
                                            String inner_name = innerjsonObject.getString("name");

                                            doctorCategoriesModels.add(new DoctorCategoriesModel(speciality_category_id, inner_name));
                                        }
                                    }catch (JSONException e) {
                                        Log.e("exception", e.toString());
                                    }

                                    doctorSpecialitiesModel.add(new DoctorSpecialitiesModel(speciality_id, name, doctorCategoriesModels));
                                }

                            } catch (JSONException e) {
                                // An error on one speciality ends the loop, but the specialities
                                // already added stay in the list.
                                Log.e("exception", e.toString());
                            }
                            specialitiesAdapter.notifyDataSetChanged();
                        } else {
                            myVdoctorApp.showToast(context, "" + all_json.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Catches any other failure, such as a response that is not a JSON object
                        // or has no status field, and shows the generic server error.
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                    specialitiesAdapter.notifyDataSetChanged();
                }
                if (srf_list.isRefreshing())
                    srf_list.setRefreshing(false);
            }
        }).execute();
    }

    /**
     * Opens DoctorSignUpActivity2 only if some speciality is checked. With an empty list the loop
     * never runs, so the toast is shown.
     */
    public void onContinueButtonClick(View view) {

        boolean isChecked= false;

        for (int i=0; i< doctorSpecialitiesModel.size(); i++){
            if (doctorSpecialitiesModel.get(i).getChecked()){
                isChecked= true;
            }
        }

        if (isChecked){

            startActivity(new Intent (DoctorSignUpActivity1.this, DoctorSignUpActivity2.class));

        }else
            myVdoctorApp.showToast(context, "Kindly select atleast one speciality.");


    }


}
