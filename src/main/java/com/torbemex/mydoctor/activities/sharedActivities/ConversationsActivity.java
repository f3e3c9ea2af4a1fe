/*
 * Loads the conversation list for the stored user and shows it. activityCreated titles the toolbar
 * with getScreenTitle, builds the adapter over conversationsModels, and starts the first load.
 * callConversationsWebservice posts the stored id under doctor_id or patient_id, depending on
 * whether the stored type is "1". It rebuilds the models from the reply, redraws the list,
 * switches the empty-list text, and stops the refresh spinner. onItemClick indexes the same list
 * by position.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.activities.doctorActivities.PatientProfileActivity;
import com.torbemex.mydoctor.adapters.ConversationsAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.ConversationsModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lists the signed-in user's conversations. Subclasses list other conversations by overriding
 * getApiURL() and getScreenTitle(). The list reloads on swipe-to-refresh.
 */
public class ConversationsActivity extends BaseActivity implements OnItemClickListener {

    SwipeRefreshLayout srf_list = null;
    RecyclerView rv_list;
    /**
     * Created in activityCreated. Every load notifies it after changing conversationsModels.
     */
    ConversationsAdapter conversationsAdapter = null;
    /**
     * The list the adapter shows. onItemClick reads it by adapter position.
     */
    ArrayList<ConversationsModel> conversationsModels = new ArrayList<>();

    /**
     * Layout for this screen, handed to BaseActivity.
     */
    @Override
    public int myView() {
        return R.layout.activity_conversations;
    }

    /**
     * Called on each load, so an override changes the endpoint but keeps the same form and
     * parsing.
     */
    protected String getApiURL() {
        return ApiConstant.CONVERSATIONS_LIST;
    }

    /**
     * Read once, when the toolbar is set up.
     */
    protected String getScreenTitle() {
        return "Conversations";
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
        myVdoctorApp.setToolBarTitle(toolbar, getScreenTitle());

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srf_list = (SwipeRefreshLayout) findViewById(R.id.srf_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));

        // The flag passed to the adapter is true when the stored type is "1", the same test used
        // for the form key and for taps.
        conversationsAdapter = new ConversationsAdapter(this, myVdoctorApp, conversationsModels,
                appPreference.getType().equals("1"), this);
        rv_list.setAdapter(conversationsAdapter);

        // First load. Later loads come only from swipes.
        callConversationsWebservice();

        srf_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callConversationsWebservice();
            }
        });
    }

    /**
     * The list is emptied before the status is checked, so a non-success reply leaves it empty and
     * shows tv_no_conversation.
     */
    public void callConversationsWebservice() {
        // Form key name. A doctor's id goes under doctor_id, anyone else's under patient_id.
        String patientOrDoctorId;
        if (appPreference.getType().equals("1")) {
            patientOrDoctorId = "doctor_id";
        } else {
            patientOrDoctorId = "patient_id";
        }
        // Only the id is sent. Which conversations come back depends on the endpoint from
        // getApiURL.
        FormBody body = new FormBody.Builder()
                .add(patientOrDoctorId, appPreference.getDoctorId())
                .build();
        new RestApiCall(ConversationsActivity.this, true, getApiURL(), "post", false, body, new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String response) {
                if (response != null) {
                    Log.e("Response2", "Response Registration:" + response);
                    try {
                        JSONObject result = (JSONObject) new JSONTokener(response).nextValue();
                        conversationsModels.clear();
                        if (result.getString("status").equals("success")) {
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                // Seventeen fields are read in the constructor's order. A missing
                                // key throws and stops the loop, keeping the rows read before it.
                                ConversationsModel conversationsModel = new ConversationsModel(
                                        jsonObject.getString("conversation_id"),
                                        jsonObject.getString("request_id"),
                                        jsonObject.getString("request_text"),
                                        jsonObject.getString("request_time"),
                                        jsonObject.getString("patient_user_id"),
                                        jsonObject.getString("patient_id"),
                                        jsonObject.getString("patient_cell_number"),
                                        jsonObject.getString("patient_profile_picture"),
                                        jsonObject.getString("patient_first_name"),
                                        jsonObject.getString("patient_last_name"),
                                        jsonObject.getString("patient_full_name"),
                                        jsonObject.getString("doctor_user_id"),
                                        jsonObject.getString("doctor_id"),
                                        jsonObject.getString("doctor_profile_picture"),
                                        jsonObject.getString("doctor_first_name"),
                                        jsonObject.getString("doctor_last_name"),
                                        jsonObject.getString("doctor_full_name"));
                                // The fees and payment status are set after construction and read
                                // with getString, so a missing key ends parsing like any other.
                                conversationsModel.setCall_fee(jsonObject.getString("call_fee"));
                                conversationsModel.setMessage_fee(jsonObject.getString("message_fee"));
                                conversationsModel.setPaid(jsonObject.getString("payment_status"));
                                conversationsModels.add(conversationsModel);
                            }
                        } else {
                            myVdoctorApp.showToast(context, result.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                    // Runs after the catch too, so an emptied or partial list is still drawn.
                    conversationsAdapter.notifyDataSetChanged();
                    // An empty list shows the no-conversation text, and a list with rows hides it
                    // again.
                    if (conversationsModels.size() <= 0) {
                        findViewById(R.id.tv_no_conversation).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.tv_no_conversation).setVisibility(View.GONE);
                    }
                }
                // Stopped whether or not a reply came. It only spins after a swipe.
                if (srf_list.isRefreshing()) {
                    srf_list.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * A doctor's tap opens the patient's profile. A patient's tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        // Only a doctor's tap opens PatientProfileActivity, passing that row's patient_id.
        if (appPreference.getType().equals("1")) {
            Intent intent = new Intent(this, PatientProfileActivity.class);
            intent.putExtra("patient_id", conversationsModels.get(position).getPatient_id());
            startActivity(intent);
        }
    }
}
