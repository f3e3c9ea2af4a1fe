/*
 * Runs the patient's doctor search as a chain of server calls on one screen. activityCreated
 * creates the shared speciality list, then starts the speciality and doctor requests, which run on
 * their own and may finish in either order. The filter button opens FilterActivity only after
 * specialities have loaded, and its result fills the status, speciality and category fields that
 * callDoctorsWebservice posts. Tapping a doctor card asks for a request text and posts it with
 * callSendRequestWebservice. doctorsModels is the list the adapter draws from and the list that
 * onItemClick indexes by position.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.DoctorsListAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorCategoriesModel;
import com.torbemex.mydoctor.models.DoctorSpecialitiesModel;
import com.torbemex.mydoctor.models.DoctorsModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists doctors for the patient, filtered through FilterActivity, and sends a consultation
 * request to the chosen doctor.
 */
public class DoctorsActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Swipe-to-refresh container; the doctor request stops its spinner when a reply arrives.
     */
    SwipeRefreshLayout srf_list = null;
    RecyclerView rv_list;
    /**
     * Built in activityCreated over doctorsModels; the doctor request refills that list and then
     * notifies it.
     */
    DoctorsListAdapter doctorsListAdapter = null;
    /**
     * Filled only by callDoctorsWebservice. Adapter positions passed to onItemClick are indexes
     * into this list.
     */
    ArrayList<DoctorsModel> doctorsModels = new ArrayList<>();
    /**
     * FilterActivity reads this shared list directly, including the checked flags of the
     * categories, so the chosen filter stays on these models while this screen lives.
     */
    public static ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModel = null;

    /**
     * Request code that onActivityResult checks, so that only FilterActivity's result changes the
     * filter.
     */
    int REQUEST_FILTER = 102;
    // -1 (or "-1") means no filter on that field
    int status = -1;
    /**
     * Both ints go into the form as text, so the unfiltered value is sent as "-1".
     */
    int speciality = -1;
    /**
     * Posted as they stand. After a filter they hold whatever strings FilterActivity returned.
     */
    String category1 = "-1", category2 = "-1", category3 = "-1";

    /**
     * Layout for this screen, handed to BaseActivity.
     */
    @Override
    public int myView() {
        return R.layout.activity_doctors;
    }

    /**
     * Sets up the toolbar, list and adapter, then starts the first loads. Both loads need the
     * views and lists created here.
     */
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
        // The back arrow finishes this screen. The title is set through the shared helper so the
        // activity's title matches the toolbar's.
        myVdoctorApp.setToolBarTitle(toolbar, "Doctors");

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srf_list = (SwipeRefreshLayout) findViewById(R.id.srf_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));

        // A new list on each creation, made before the speciality request that clears and fills
        // it. Filter choices kept on an earlier list are dropped here.
        doctorSpecialitiesModel = new ArrayList<>();
        doctorsListAdapter = new DoctorsListAdapter(this, myVdoctorApp, doctorsModels, this);
        rv_list.setAdapter(doctorsListAdapter);

        // Fills doctorSpecialitiesModel. The filter button depends on this list, not on the doctor
        // list.
        callSpecialitiesListWebservice();
        // First load with the default -1 filter.
        callDoctorsWebservice();

        srf_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only the doctors, using the current filter. Specialities are
                // loaded once per creation.
                callDoctorsWebservice();
            }
        });
    }

    /**
     * Reads the "categories" array of a speciality. A missing or malformed array keeps whatever
     * categories were parsed before the error.
     */
    public ArrayList<DoctorCategoriesModel> getCategories(JSONObject speciality) {
        // Rows are added one by one, so an exception partway keeps the earlier ones.
        ArrayList<DoctorCategoriesModel> doctorCategoriesModels = new ArrayList<>();
        try {
            // getJSONArray throws when the key is missing or is not an array. The catch below
            // turns that into an empty or partial list.
            JSONArray categories = speciality.getJSONArray("categories");
            for (int j = 0; j < categories.length(); j++) {
                JSONObject category = categories.getJSONObject(j);
                // Both fields are read as strings. A missing "name" stops the loop at that
                // category.
                doctorCategoriesModels.add(new DoctorCategoriesModel(category.getString("speciality_category_id"), category.getString("name")));
            }
        } catch (JSONException e) {
            Log.e("exception", e.toString());
        }
        return doctorCategoriesModels;
    }

    /**
     * Loads all specialities, each with its categories, into the shared list.
     */
    public void callSpecialitiesListWebservice() {
        new RestApiCall(DoctorsActivity.this, true, ApiConstant.SPECIALITIES_LIST, "get", false, null, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String output) {
                // A null reply changes nothing and shows nothing.
                if (output != null) {
                    Log.e("Response2", "Response Registration:" + output);
                    try {
                        // A reply that is not a JSON object fails this cast. The generic catch
                        // below handles it with the server-error toast.
                        JSONObject all_json = (JSONObject) new JSONTokener(output).nextValue();
                        // Cleared before the status check. A failed reply leaves the list empty,
                        // so the filter button keeps refusing to open.
                        doctorSpecialitiesModel.clear();
                        if (all_json.getString("status").equals("success")) {
                            JSONArray jsonArray = all_json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // An exception partway keeps the specialities added before it.
                                doctorSpecialitiesModel.add(new DoctorSpecialitiesModel(jsonObject.getString("speciality_id"),
                                        jsonObject.getString("name"), getCategories(jsonObject)));
                            }
                        } else {
                            myVdoctorApp.showToast(context, all_json.getString("msg"));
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
     * Loads the doctors matching the current filter. The list is emptied before the status is
     * checked, so a filter without results leaves it empty.
     */
    public void callDoctorsWebservice() {
        // Example: after a filter returning status 1 and speciality 3, the form carries "1" and
        // "3". With no filter both are "-1".
        FormBody formBody = new FormBody.Builder()
                .add("status", "" + status)
                .add("speciality", "" + speciality)
                .add("category1", category1)
                .add("category2", category2)
                .add("category3", category3)
                .build();
        new RestApiCall(DoctorsActivity.this, true, ApiConstant.DOCTORS, "post", false, formBody, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // Emptied before parsing. If parsing stops partway, the doctors read so
                        // far stay in the list.
                        doctorsModels.clear();
                        if (result.getString("status").equals("success")) {
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject doctor = data.getJSONObject(i);
                                // Built per doctor so a speciality error affects only that
                                // doctor's detail.
                                ArrayList<DoctorSpecialitiesModel> specialities = new ArrayList<>();
                                // A doctor without specialities is still listed, with an empty
                                // detail.
                                try {
                                    JSONArray doctorSpecialities = doctor.getJSONArray("doctor_specialities");
                                    for (int j = 0; j < doctorSpecialities.length(); j++) {
                                        JSONObject doctorSpeciality = doctorSpecialities.getJSONObject(j);
                                        // The doctor's entries use "speciality_name", while the
                                        // speciality list uses "name".
                                        specialities.add(new DoctorSpecialitiesModel(doctorSpeciality.getString("speciality_id"),
                                                doctorSpeciality.getString("speciality_name"), getCategories(doctorSpeciality)));
                                    }
                                } catch (JSONException e) {
                                    Log.e("exception", e.toString());
                                }
                                // Full name comes before the picture in this constructor.
                                doctorsModels.add(new DoctorsModel(doctor.getString("doctor_id"),
                                        doctor.getString("doctor_first_name"),
                                        doctor.getString("doctor_last_name"),
                                        doctor.getString("doctor_full_name"),
                                        doctor.getString("doctor_profile_picture"),
                                        doctor.getString("doctor_fee"),
                                        doctor.getString("doctor_online_status"),
                                        specialities));
                            }
                        } else {
                            myVdoctorApp.showToast(context, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                    // Runs after the catch as well, so a partial list or an emptied list is still
                    // drawn.
                    doctorsListAdapter.notifyDataSetChanged();
                }
                // Outside the null check, so the spinner stops even when no reply came. The first
                // load was not started by a swipe, so nothing changes then.
                if (srf_list.isRefreshing()) {
                    srf_list.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * FilterActivity reads indexes 0 and 1 of the shared list, so it opens only once at least two
     * specialities are loaded.
     */
    public void onFilterButtonClick(View view) {
        // Null can only occur before any creation of this screen. The size check also covers the
        // case where loading failed.
        if (doctorSpecialitiesModel == null || doctorSpecialitiesModel.size() < 2) {
            myVdoctorApp.showToast(context, "Specialities are still loading, please wait.");
            return;
        }
        // The result returns in onActivityResult under REQUEST_FILTER.
        startActivityForResult(new Intent(DoctorsActivity.this, FilterActivity.class), REQUEST_FILTER);
    }

    /**
     * Copies the chosen filter into the fields and reloads. A cancelled filter or a missing data
     * intent keeps the old filter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
            // A missing int extra falls back to -1, which is no filter.
            status = data.getIntExtra("status", -1);
            speciality = data.getIntExtra("speciality", -1);
            // The category strings have no fallback. Whatever the intent carries is posted as it
            // is.
            category1 = data.getStringExtra("category1");
            category2 = data.getStringExtra("category2");
            category3 = data.getStringExtra("category3");
            // Reloads so the list matches the new filter.
            callDoctorsWebservice();
        }
    }

    /**
     * Consult button of a doctor card: asks for the request text and sends it.
     */
    @Override
    public void onItemClick(int position) {
        // Read when the card is tapped and captured for the dialog. A later reload does not change
        // which doctor gets the request.
        final String doctor_id = doctorsModels.get(position).getDoctor_id();
        // Created in code as the dialog's only input. The dialog reads it again when SEND is
        // pressed.
        final EditText edt_request = new EditText(context);
        edt_request.setHint("Enter your request");

        AlertDialog.Builder builder = new AlertDialog.Builder(DoctorsActivity.this);
        builder.setTitle("Consult " + doctorsModels.get(position).getDoctor_full_name());
        builder.setView(edt_request);
        builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed before the check, so a text of only spaces counts as empty.
                String request_text = edt_request.getText().toString().trim();
                if (request_text.isEmpty()) {
                    myVdoctorApp.showToast(context, "Please enter your request");
                } else {
                    callSendRequestWebservice(doctor_id, request_text);
                }
                // Runs in both branches. An empty request shows the toast and also closes the
                // dialog, so the user must tap the card again.
                dialog.cancel();
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes without sending anything.
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Posts one consultation request. The id stored under getDoctorId is sent as patient_id.
     */
    public void callSendRequestWebservice(String doctor_id, String request_text) {
        FormBody formBody = new FormBody.Builder()
                .add("patient_id", appPreference.getDoctorId())
                .add("doctor_id", doctor_id)
                .add("request_text", request_text)
                .build();
        new RestApiCall(DoctorsActivity.this, true, ApiConstant.SEND_REQUEST, "post", false, formBody, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                // A null reply shows nothing, so the user gets no confirmation.
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        // Success and failure both show the server's msg.
                        myVdoctorApp.showToast(context, result.getString("msg"));
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }
}
