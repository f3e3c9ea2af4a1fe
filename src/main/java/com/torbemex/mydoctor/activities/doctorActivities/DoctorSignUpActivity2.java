/*
 * Second sign-up step: shows the categories of the first two specialities from
 * DoctorSignUpActivity1, checks the category choices and posts them to the server. Both screens
 * share DoctorSignUpActivity1.doctorSpecialitiesModel, which must hold at least two entries,
 * because indexes 0 and 1 are read directly. onContinueButtonClick fills specialitiesId and
 * categoryId with one entry per speciality and trims them to the checked specialities.
 * callAddSpecialitiesWebservice then sends the JSON array built by getBody and opens
 * DoctorMainActivity on success.
 */
package com.torbemex.mydoctor.activities.doctorActivities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.CategoriesAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorCategoriesModel;
import com.torbemex.mydoctor.models.DoctorSpecialitiesModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DoctorSignUpActivity2 extends BaseActivity {

    RecyclerView rv_list, rv_list2;
    TextView tv_title, tv_title2, tv_desc, tv_desc2;
    /**
     * Parallel lists: index i in both lists describes the same speciality. Each categoryId entry
     * is the checked category ids joined with commas, including a trailing comma.
     */
    ArrayList<String> specialitiesId = new ArrayList<>();
    ArrayList<String> categoryId = new ArrayList<>();


    @Override
    public int myView() {
        return R.layout.activity_signup2;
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
                DoctorSignUpActivity2.this.finish();
            }
        });
        myVdoctorApp.setToolBarTitle(toolbar, "Filter");


        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list2 = (RecyclerView) findViewById(R.id.rv_list2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc2 = (TextView) findViewById(R.id.tv_desc2);

        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list2.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off on both lists, so they do not scroll on their own.
        rv_list.setNestedScrollingEnabled(false);
        rv_list2.setNestedScrollingEnabled(false);

        // The two sections map to indexes 0 and 1 of the shared list. A section whose speciality
        // is not checked hides its title, list and description and gets no adapter.
        ArrayList<DoctorCategoriesModel> filterModels = DoctorSignUpActivity1.doctorSpecialitiesModel.get(0).getDoctorCategoriesModels();

        CategoriesAdapter categoriesAdapter = new CategoriesAdapter(this, myVdoctorApp, filterModels, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


        if (DoctorSignUpActivity1.doctorSpecialitiesModel.get(0).getChecked()) {

            tv_title.setText(DoctorSignUpActivity1.doctorSpecialitiesModel.get(0).getSpeciality_name());
            rv_list.setAdapter(categoriesAdapter);

        } else {

            tv_title.setVisibility(View.GONE);
            rv_list.setVisibility(View.GONE);
            tv_desc.setVisibility(View.GONE);
        }


        ArrayList<DoctorCategoriesModel> filterModels2 = DoctorSignUpActivity1.doctorSpecialitiesModel.get(1).getDoctorCategoriesModels();

        CategoriesAdapter categoriesAdapter2 = new CategoriesAdapter(this, myVdoctorApp, filterModels2, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });


        if (DoctorSignUpActivity1.doctorSpecialitiesModel.get(1).getChecked()) {

            tv_title2.setText(DoctorSignUpActivity1.doctorSpecialitiesModel.get(1).getSpeciality_name());
            rv_list2.setAdapter(categoriesAdapter2);

        } else {
            tv_title2.setVisibility(View.GONE);
            rv_list2.setVisibility(View.GONE);
            tv_desc2.setVisibility(View.GONE);

        }


    }

    public void onContinueButtonClick(View view) {

        final ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModel = DoctorSignUpActivity1.doctorSpecialitiesModel;
        // Cleared first because these are fields, and without clearing they would keep entries
        // from an earlier tap that failed a check or a request that failed.
        specialitiesId.clear();
        categoryId.clear();
        boolean isSpec1= false;
        boolean isSpec2= false;
        boolean isSpec1CategoryChecked = false;
        boolean isSpec2CategoryChecked = false;
        int countSpec1 = 0, countSpec2 = 0;

        // Builds one id and one category string per speciality. For example, if speciality 0 has
        // categories 5 and 7 checked, categoryId[0] becomes "5,7," and countSpec1 becomes 2.
        // Checked categories at any index above 0 count toward countSpec2.
        for (int i = 0; i < doctorSpecialitiesModel.size(); i++) {
            specialitiesId.add(doctorSpecialitiesModel.get(i).getSpeciality_id());
            // Both flags come from the first two entries whatever i is, so they hold the same
            // values on every pass.
            isSpec1= doctorSpecialitiesModel.get(0).getChecked();
            isSpec2= doctorSpecialitiesModel.get(1).getChecked();
            String categoryNames = "";

            for (int j = 0; j < doctorSpecialitiesModel.get(i).getDoctorCategoriesModels().size(); j++) {

                if (doctorSpecialitiesModel.get(i).getDoctorCategoriesModels().get(j).getChecked()) {
                    if (i == 0) {
                        countSpec1++;
                        isSpec1CategoryChecked= true;
                    } else {
                        countSpec2++;
                        isSpec2CategoryChecked= true;
                    }
                    categoryNames = categoryNames + doctorSpecialitiesModel.get(i).getDoctorCategoriesModels().get(j).getSpeciality_category_id() + ",";
                }
            }
            categoryId.add(categoryNames);
        }
        // Each checked speciality needs at least one checked category. With both checked, the
        // combined total is capped at 3, so 2 + 2 = 4 is rejected; with one checked, its own count
        // is capped at 3. If neither of the first two is checked, no branch runs and nothing is
        // sent.
        if (isSpec1 && isSpec2){

            if (!isSpec1CategoryChecked){
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '"+doctorSpecialitiesModel.get(0).getSpeciality_name()+"'");

            }else if (!isSpec2CategoryChecked){
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '"+doctorSpecialitiesModel.get(1).getSpeciality_name()+"'");

            }else if (countSpec1+countSpec2> 3){
                myVdoctorApp.showToast(context, "You can select only 3 speciality from both.");

            }else{
                callAddSpecialitiesWebservice();
            }

        }else if (isSpec1){

            if (!isSpec1CategoryChecked){
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '"+doctorSpecialitiesModel.get(0).getSpeciality_name()+"'");

            }else if (countSpec1> 3){
                myVdoctorApp.showToast(context, "You can select only 3 speciality as '"+doctorSpecialitiesModel.get(0).getSpeciality_name()+"'");

            }else{

                // Removes index 1 from both lists together so they stay aligned and the unchecked
                // second speciality is not sent.
                specialitiesId.remove(1);
                categoryId.remove(1);

                callAddSpecialitiesWebservice();
            }

        }else if (isSpec2){

            if (!isSpec2CategoryChecked){
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '"+doctorSpecialitiesModel.get(1).getSpeciality_name()+"'");

            }else if (countSpec2> 3){
                myVdoctorApp.showToast(context, "You can select only 3 speciality as '"+doctorSpecialitiesModel.get(1).getSpeciality_name()+"'");

            }else{

                // Removes index 0 from both lists, so the second speciality's entry moves to index
                // 0 in each.
                specialitiesId.remove(0);
                categoryId.remove(0);

                callAddSpecialitiesWebservice();
            }

        }

    }


    /**
     * Builds a JSON array with one object per remaining entry: doctor_id from preferences,
     * specialities from specialitiesId, and categories from categoryId without its trailing comma,
     * for example {"doctor_id":…,"specialities":"3","categories":"5,7"}. The lists must already be
     * filled by onContinueButtonClick.
     */
    public RequestBody getBody(){


        MediaType mediaType =  MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject;
        JSONArray jsonArray= null;
        try {

            jsonArray= new JSONArray();
            for (int i=0; i<specialitiesId.size(); i++){
                jsonObject= new JSONObject();

                jsonObject.put("doctor_id", appPreference.getDoctorId());
                jsonObject.put("specialities", specialitiesId.get(i));
                jsonObject.put("categories", removeLastChar(categoryId.get(i)));
                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("jsonObject",jsonArray.toString());

        return RequestBody.create(mediaType, String.valueOf(jsonArray));
    }

    /**
     * Removes the final character, the trailing comma added in onContinueButtonClick: "5,7,"
     * becomes "5,7". Null and empty strings are returned unchanged.
     */
    public String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? s
                : (s.substring(0, s.length() - 1));
    }

    public void callAddSpecialitiesWebservice() {

        // The body is built when this call is made. A success status opens DoctorMainActivity
        // without finishing this screen; any other status shows the server's msg.
        new RestApiCall(DoctorSignUpActivity2.this, true, ApiConstant.ADD_SPECIALITIES, "post", false, getBody(), new RestApiCall.AsyncResponse() {
            @Override
            public void processFinish(String output) {

                // A null output is ignored and no message is shown.
                if (output != null) {
                    Log.e("Response2", "Response Registration:" + output);
                    try {
                        JSONObject all_json = (JSONObject) new JSONTokener(output).nextValue();

                        if (all_json.getString("status").equals("success")) {

                            startActivity(new Intent(context, DoctorMainActivity.class));

                        } else {
                            myVdoctorApp.showToast(context, "" + all_json.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing status or a response that is not an
                        // object, shows the generic server error.
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }
}
