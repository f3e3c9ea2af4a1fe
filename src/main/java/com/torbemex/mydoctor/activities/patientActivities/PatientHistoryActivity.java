/*
 * Shows the patient's medical history in five sections and lets the user delete single entries.
 * activityCreated builds the five PatientHistoryModel sections, each given one of the five
 * UserProfileModel lists, and binds them through PatientHistoryAdapter. Each onResume fetches the
 * history from the server, clears and refills those lists, and binds a new adapter. A delete
 * request comes back from the adapter through onDelete and is confirmed in a dialog. It is then
 * posted to the server, and the entry is removed locally only after a success reply.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.PatientHistoryAdapter;
import com.torbemex.mydoctor.callbacks.OnDeleteHistoryListener;
import com.torbemex.mydoctor.models.PatientHistoryModel;
import com.torbemex.mydoctor.models.UserProfileModel;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PatientHistoryActivity extends BaseActivity implements OnDeleteHistoryListener{

    /**
     * List showing one row per history section; its adapter is replaced after every load or delete
     * instead of being notified.
     */
    RecyclerView rv_patient_history;
    PatientHistoryAdapter patientHistoryAdapter;

    /**
     * One list per section, filled by callGetPatientHistoryWebservice and shrunk by
     * callDeleteHistoryWebservice.
     */
    ArrayList<UserProfileModel> userProfileDiseaseModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileOperationModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileMedicationModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileLabModels = new ArrayList<>();
    ArrayList<UserProfileModel> userProfileAllergiesModels = new ArrayList<>();

    /**
     * Sections in display order; the index of a section here is the index used into the type array
     * when deleting.
     */
    ArrayList<PatientHistoryModel> patientHistoryModels = new ArrayList<>();

    /**
     * Server record type for each section, indexed by parentPos, so its order must follow the
     * order sections are added in activityCreated. Counting from zero, "Lab Reports" is added
     * third (position 2) and maps to "lab", while "Prescription/\nPrevious Medication" is position
     * 3 and maps to "medication".
     */
    String[] type = {"disease", "operation", "lab", "medication", "allergies"};

    @Override
    public int myView() {
        return R.layout.activity_patient_history;
    }

    /**
     * Sets up the toolbar, whose navigation icon finishes this screen, and builds the sections.
     * The lists are empty here, so the first binding shows titles only until the fetch fills them.
     */
    @Override
    public void activityCreated() {
        // for back button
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
        myVdoctorApp.setToolBarTitle(toolbar, "Patient History");
        // end for back button

        rv_patient_history = (RecyclerView) findViewById(R.id.rv_patient_history);
        rv_patient_history.setLayoutManager(new LinearLayoutManager(PatientHistoryActivity.this));
        // The numeric id and title of each section are fixed; moving one of these lines also
        // requires reordering the type array.
        patientHistoryModels.add(new PatientHistoryModel(1, "Previous Disease History",
                userProfileDiseaseModels));
        patientHistoryModels.add(new PatientHistoryModel(2, "Previous Operation History",
                userProfileOperationModels));
        patientHistoryModels.add(new PatientHistoryModel(3, "Lab Reports",
                userProfileLabModels));
        patientHistoryModels.add(new PatientHistoryModel(4, "Prescription/\nPrevious Medication",
                userProfileMedicationModels));
        patientHistoryModels.add(new PatientHistoryModel(5, "Allergies",
                userProfileAllergiesModels));

        patientHistoryAdapter = new PatientHistoryAdapter(PatientHistoryActivity.this, myVdoctorApp,
                patientHistoryModels, PatientHistoryActivity.this);
        rv_patient_history.setAdapter(patientHistoryAdapter);
    }

    /**
     * Sends a GET with appPreference.getDoctorId() as the patient_id query value. Each JSON array
     * under data becomes UserProfileModel entries built from the record's id, patient_id, text,
     * file_name and creation_timestemp.
     */
    public void callGetPatientHistoryWebservice(){
        new RestApiCall(PatientHistoryActivity.this, true,
                ApiConstant.GET_HISTORY+"?patient_id="+appPreference.getDoctorId(), "get", false, null, new RestApiCall.AsyncResponse(){
            @Override
            public void processFinish(String result){
                // A null result skips parsing and toasts, but the adapter below is still rebuilt
                // from whatever the lists already hold.
                if(result!=null){
                    Log.e("Response2", "Response Registration:" + result);
                    try {
                        // The cast expects a JSON object at the top level; any other value throws
                        // ClassCastException, which the catch below turns into the server-error
                        // toast.
                        JSONObject mainJson = (JSONObject) new JSONTokener(result).nextValue();
                        if (mainJson.getString("status").equals("success")) {
                            // The lists are cleared before refilling, so repeated onResume calls
                            // do not duplicate entries. Because clearing comes first, a missing
                            // key later in the data makes the catch fire after some sections were
                            // already emptied or partly refilled.
                            userProfileDiseaseModels.clear();
                            userProfileOperationModels.clear();
                            userProfileMedicationModels.clear();
                            userProfileLabModels.clear();
                            userProfileAllergiesModels.clear();
                            JSONObject resultData = mainJson.getJSONObject("data");
                            JSONArray disease = resultData.getJSONArray("disease");
                            for(int i=0;i<disease.length();i++){
                                JSONObject singleDisease = disease.getJSONObject(i);
                                UserProfileModel userProfileModel = new UserProfileModel(
                                        singleDisease.getString("patient_history_disease_id"),
                                        singleDisease.getString("patient_id"),
                                        singleDisease.getString("disease"),
                                        singleDisease.getString("file_name"),
                                        singleDisease.getString("creation_timestemp")
                                );
                                userProfileDiseaseModels.add(userProfileModel);
                            }

                            JSONArray operation = resultData.getJSONArray("operation");
                            for(int i=0;i<operation.length();i++){
                                JSONObject singleOperation = operation.getJSONObject(i);
                                UserProfileModel userProfileModel = new UserProfileModel(
                                        singleOperation.getString("patient_history_operation_id"),
                                        singleOperation.getString("patient_id"),
                                        singleOperation.getString("operation"),
                                        singleOperation.getString("file_name"),
                                        singleOperation.getString("creation_timestemp")
                                );
                                userProfileOperationModels.add(userProfileModel);
                            }

                            JSONArray medication = resultData.getJSONArray("medication");
                            for(int i=0;i<medication.length();i++){
                                JSONObject singleMedication = medication.getJSONObject(i);
                                UserProfileModel userProfileModel = new UserProfileModel(
                                        singleMedication.getString("patient_history_medication_id"),
                                        singleMedication.getString("patient_id"),
                                        singleMedication.getString("medication"),
                                        singleMedication.getString("file_name"),
                                        singleMedication.getString("creation_timestemp")
                                );
                                userProfileMedicationModels.add(userProfileModel);
                            }

                            // Lab records keep their text under "report" rather than under the
                            // section name used by the other four arrays.
                            JSONArray lab = resultData.getJSONArray("lab");
                            for(int i=0;i<lab.length();i++){
                                JSONObject sinlgeLab = lab.getJSONObject(i);
                                UserProfileModel userProfileModel = new UserProfileModel(
                                        sinlgeLab.getString("patient_history_lab_report_id"),
                                        sinlgeLab.getString("patient_id"),
                                        sinlgeLab.getString("report"),
                                        sinlgeLab.getString("file_name"),
                                        sinlgeLab.getString("creation_timestemp")
                                );
                                userProfileLabModels.add(userProfileModel);
                            }

                            // Allergy records use the singular "allergy" key and the
                            // "patient_history_allergy_id" id key.
                            JSONArray allergies = resultData.getJSONArray("allergies");
                            for(int i=0;i<allergies.length();i++){
                                JSONObject allergy = allergies.getJSONObject(i);
                                UserProfileModel userProfileModel = new UserProfileModel(
                                        allergy.getString("patient_history_allergy_id"),
                                        allergy.getString("patient_id"),
                                        allergy.getString("allergy"),
                                        allergy.getString("file_name"),
                                        allergy.getString("creation_timestemp")
                                );
                                userProfileAllergiesModels.add(userProfileModel);
                            }
                        } else {
                            // A non-success status leaves the lists as they were from the previous
                            // load and shows the server's msg.
                            myVdoctorApp.showToast(context, mainJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context,
                                getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }

                // This runs for every outcome, including null results and caught exceptions, so
                // the list is always rebound.
                patientHistoryAdapter = new PatientHistoryAdapter(context, myVdoctorApp,
                        patientHistoryModels, PatientHistoryActivity.this);
                rv_patient_history.setAdapter(patientHistoryAdapter);
            }
        }).execute();
    }

    /**
     * Reloads on every resume, so returning from another screen shows fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        callGetPatientHistoryWebservice();
    }

    @Override
    public void onDelete(int parentPos, int childPos) {
        showDeleteAlertDialog(parentPos, childPos);
    }

    /**
     * Only the DELETE button reaches the server; CANCEL just closes the dialog.
     */
    public void showDeleteAlertDialog(final int parentPos, final int childPos){
        AlertDialog.Builder builder = new AlertDialog.Builder(PatientHistoryActivity.this);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are you sure you want to delete this record?");

        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                callDeleteHistoryWebservice(parentPos, childPos);
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * parentPos picks both the type string and the section list, and childPos picks the entry
     * whose getPatient_history_id is sent as id. Positions outside the lists throw here, before
     * any request is made.
     */
    public void callDeleteHistoryWebservice(final int parentPos, final int childPos){
        FormBody formBody = new FormBody.Builder()
                .add("type", type[parentPos])
                .add("id", patientHistoryModels.get(parentPos).getUserProfileModels()
                        .get(childPos).getPatient_history_id())
                .build();
        // The same two positions are used again when the reply arrives. If the lists were refilled
        // in between, the removal indexes the new content.
        new RestApiCall(context, true,
                ApiConstant.DELETE_HISTORY, "post", false, formBody, new RestApiCall.AsyncResponse(){
            @Override
            public void processFinish(String result){
                if(result!=null){
                    Log.e("Response2", "Response Registration:" + result);
                    try {
                        JSONObject mainJson = (JSONObject) new JSONTokener(result).nextValue();
                        if (mainJson.getString("status").equals("success")) {
                            Log.e("result", mainJson.toString());
                            myVdoctorApp.showToast(context, mainJson.getString("msg"));
                            // remove(int) deletes by position, so the entry removed is whichever
                            // one sits at childPos when the reply arrives.
                            patientHistoryModels.get(parentPos).getUserProfileModels().remove(childPos);
                            // A new adapter is bound so the removed row disappears without a full
                            // reload.
                            patientHistoryAdapter = new PatientHistoryAdapter(context, myVdoctorApp,
                                    patientHistoryModels, PatientHistoryActivity.this);
                            rv_patient_history.setAdapter(patientHistoryAdapter);
                        } else {
                            myVdoctorApp.showToast(context, mainJson.getString("msg"));
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        myVdoctorApp.showToast(context,
                                context.getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                    }
                }
            }
        }).execute();
    }
}
