/*
 * Lists hospitals, pharmacies or labs, chosen by the "title" extra of the starting intent, and
 * reloads on a pull-to-refresh gesture. activityCreated maps the title to a directory index and
 * endpoint, wires the RecyclerView to an adapter built over directoryModels, and triggers the
 * first load. loadDirectoryModel posts to the chosen endpoint; its callback clears and refills
 * that same list, notifies the adapter, then stops the refresh spinner. The index set at start
 * also selects which id key the parser reads for each row.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.DirectoryAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DirectoryModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DirectoryActivity extends BaseActivity
{

    RecyclerView rv_directory;
    /**
     * Directory kind: 0 hospitals, 1 pharmacies, 2 labs; it picks the JSON id key read in
     * loadDirectoryModel.
     */
    int index = 0;
    /**
     * Stays empty if the title matches none of the three names, in which case index also stays 0.
     */
    String apiURL = "";
    ArrayList<DirectoryModel> directoryModels = new ArrayList<>();
    DirectoryAdapter directoryAdapter = null;
    SwipeRefreshLayout sfl_directory = null;
    @Override
    public int myView()
    {
        return R.layout.activity_directory;
    }

    @Override
    public void activityCreated()
    {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Title matching is exact and case-sensitive: "hospitals" would match no branch, leaving
        // the toolbar title unset and apiURL empty.
        if (getIntent() != null)
        {
            if (getIntent().getStringExtra("title").equals("Hospitals"))
            {
                index = 0;
                myVdoctorApp.setToolBarTitle(toolbar, getIntent().getStringExtra("title"));
                apiURL = ApiConstant.DIRECTORIES_HOSPITALS;
            }
            else if (getIntent().getStringExtra("title").equals("Pharmacies"))
            {
                index = 1;
                myVdoctorApp.setToolBarTitle(toolbar, getIntent().getStringExtra("title"));
                apiURL = ApiConstant.DIRECTORIES_PHARMACIES;
            }
            else if (getIntent().getStringExtra("title").equals("Labs"))
            {
                index = 2;
                myVdoctorApp.setToolBarTitle(toolbar, getIntent().getStringExtra("title"));
                apiURL = ApiConstant.DIRECTORIES_LABS;
            }
        }

        rv_directory = (RecyclerView) findViewById(R.id.rv_directory);
        sfl_directory = (SwipeRefreshLayout) findViewById(R.id.sfl_directory);
        rv_directory.setLayoutManager(new LinearLayoutManager(this));

        // Row clicks are accepted but the callback does nothing.
        directoryAdapter = new DirectoryAdapter(this, directoryModels, new OnItemClickListener()
        {

            @Override
            public void onItemClick(int itemPosition)
            {

            }
        });
        rv_directory.setAdapter(directoryAdapter);

        // The first load starts before the refresh listener is attached; a pull during that load
        // sends a second request, and each reply clears and refills the same list.
        loadDirectoryModel();

        sfl_directory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadDirectoryModel();
            }
        });
    }

    public void loadDirectoryModel()
    {
        JSONObject jsonObj = new JSONObject();

        // The body is the empty object "{}" sent as UTF-8 JSON, so the endpoint alone selects
        // which directory comes back.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObj));

        new RestApiCall(this, true, apiURL, "post", false, body,
                new RestApiCall.AsyncResponse()
                {

                    @Override
                    public void processFinish(String response)
                    {

                        // Starts empty so a reply without a "status" key fails the "success" test
                        // below and leaves the current list as it was.
                        String status = "";
                        // A null reply skips parsing entirely but still reaches the spinner reset
                        // at the end.
                        if (response != null) {
                            Log.e("Response2", "Response Registration:" + response);

                            try
                            {
                                JSONObject jObject = (JSONObject) new JSONTokener(response).nextValue();
                                try
                                {
                                    status = jObject.getString("status");
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                                if(status.equals("success"))
                                {
                                    try{
                                        JSONArray jsonArray = jObject.getJSONArray("data");
                                        // The list is cleared only once "data" is found. If an
                                        // item fails to parse partway through, the items read so
                                        // far remain, the server-error toast is shown and the
                                        // adapter is still notified.
                                        directoryModels.clear();

                                        for (int i  = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // All three kinds read the same fields except the id
                                            // key: a pharmacy item
                                            // {"pharmacy_id":"7","name":..,"address":..,"contact":..}
                                            // becomes DirectoryModel("7", name, address, contact);
                                            // a missing key throws and ends the loop.
                                            if(index == 0)
                                            {
                                                directoryModels.add(new DirectoryModel(jsonObject.getString("hospital_id"), jsonObject.getString("name"), jsonObject.getString("address"), jsonObject.getString("contact")));
                                            }
                                            else if(index == 1)
                                            {
                                                directoryModels.add(new DirectoryModel(jsonObject.getString("pharmacy_id"), jsonObject.getString("name"), jsonObject.getString("address"), jsonObject.getString("contact")));
                                            }
                                            else if(index == 2)
                                            {
                                                directoryModels.add(new DirectoryModel(jsonObject.getString("lab_id"), jsonObject.getString("name"), jsonObject.getString("address"), jsonObject.getString("contact")));
                                            }
                                        }
                                    }
                                    catch (JSONException e){
                                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                                    }
                                    Log.e("size", directoryModels.size()+"");
                                    directoryAdapter.notifyDataSetChanged();
                                }

                            }
                            catch (Exception e)
                            {
                                // Also catches replies that are not JSON objects: a top-level
                                // array makes the cast above fail, and then the list and adapter
                                // are left untouched.
                                Log.e("exception", e.toString());
                            }
                        }

                        // Reached on every path of the callback, including null and unparseable
                        // replies, so the spinner is turned off whenever a reply is handled.
                        if(sfl_directory.isRefreshing())
                            sfl_directory.setRefreshing(false);
                    }
                }).execute();

    }
}
