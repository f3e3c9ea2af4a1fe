/*
 * Lets the user choose an online-status filter and one of two specialities with up to three of
 * that speciality's categories. It returns the choice to the calling activity through setResult.
 * Speciality names and category models come from the static
 * DoctorsActivity.doctorSpecialitiesModel list, and entries 0 and 1 must exist. The two radio
 * groups update onlineStatus and the single-speciality flags, and they swap the list adapter to
 * that speciality's categories. onApplyButtonClick then reads the checked state back from those
 * shared models and writes the extras status, speciality and category1 to category3, using "-1"
 * for anything not chosen.
 */
package com.torbemex.mydoctor.activities.patientActivities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.adapters.CategoriesAdapter;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorCategoriesModel;
import com.torbemex.mydoctor.models.DoctorSpecialitiesModel;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity implements OnItemClickListener {

    @Override
    public int myView() {
        return R.layout.activity_filters;
    }

    @Override
    public void activityCreated() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        radioSepcility1 = (RadioButton) findViewById(R.id.radioSepcility1);
        radioSepcility2 = (RadioButton) findViewById(R.id.radioSepcility2);
        radioOnlineGroup = (RadioGroup) findViewById(R.id.radioOnlineGroup);
        radioSpecilities = (RadioGroup) findViewById(R.id.radioSpecilities);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myVdoctorApp.setToolBarTitle(toolbar, "Filter");
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Indexes 0 and 1 are read directly, so a list with fewer than two specialities throws
        // here.
        radioSepcility1.setText(DoctorsActivity.doctorSpecialitiesModel.get(0).getSpeciality_name());
        radioSepcility2.setText(DoctorsActivity.doctorSpecialitiesModel.get(1).getSpeciality_name());
        // The first adapter shows the empty field list with a no-op listener, so no categories
        // appear until a speciality is picked.
        categoriesAdapter = new CategoriesAdapter(this, myVdoctorApp, doctorCategoriesModels, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        rv_list.setAdapter(categoriesAdapter);

        radioOnlineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Highlights the chosen button in the accent colour and maps it to onlineStatus:
                // both is -1, online is 1 and offline is 0.
                switch (i) {
                    case R.id.radioBoth:
                        ((RadioButton) findViewById(R.id.radioBoth)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioOnline)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioOffline)).setTextColor(getResources().getColor(R.color.colorBlack));
                        onlineStatus = -1;
                        break;
                    case R.id.radioOnline:
                        ((RadioButton) findViewById(R.id.radioBoth)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioOnline)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioOffline)).setTextColor(getResources().getColor(R.color.colorBlack));
                        onlineStatus = 1;
                        break;
                    case R.id.radioOffline:
                        ((RadioButton) findViewById(R.id.radioBoth)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioOnline)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioOffline)).setTextColor(getResources().getColor(R.color.colorAccent));
                        onlineStatus = 0;
                        break;
                }
            }
        });

        radioSpecilities.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {

                    // Exactly one flag is set per choice. The adapter gets the category list held
                    // in the shared model itself, the same objects whose getChecked
                    // onApplyButtonClick reads.
                    case R.id.radioSepcility1:
                        isSingleSpecialitySelected1 = true;
                        isSingleSpecialitySelected2 = false;
                        ((RadioButton) findViewById(R.id.radioSepcility1)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioSepcility2)).setTextColor(getResources().getColor(R.color.colorBlack));
                        doctorCategoriesModels = DoctorsActivity.doctorSpecialitiesModel.get(0).getDoctorCategoriesModels();
                        categoriesAdapter = new CategoriesAdapter(context, myVdoctorApp, doctorCategoriesModels, FilterActivity.this);
                        rv_list.setAdapter(categoriesAdapter);
                        Log.e("size", "" + doctorCategoriesModels.size());
                        break;

                    case R.id.radioSepcility2:
                        isSingleSpecialitySelected1 = false;
                        isSingleSpecialitySelected2 = true;
                        ((RadioButton) findViewById(R.id.radioSepcility1)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioSepcility2)).setTextColor(getResources().getColor(R.color.colorAccent));
                        doctorCategoriesModels = DoctorsActivity.doctorSpecialitiesModel.get(1).getDoctorCategoriesModels();
                        Log.e("size", "" + doctorCategoriesModels.size());

                        categoriesAdapter = new CategoriesAdapter(context, myVdoctorApp, doctorCategoriesModels, FilterActivity.this);
                        rv_list.setAdapter(categoriesAdapter);
                        break;
                }
            }
        });

        // Checking radioBoth here fires the listener above, which sets onlineStatus to -1 and
        // colours the buttons. No speciality button is checked, so both speciality flags start
        // false.
        radioOnlineGroup.check(R.id.radioBoth);
    }

    RecyclerView rv_list;
    CategoriesAdapter categoriesAdapter;
    ArrayList<DoctorCategoriesModel> doctorCategoriesModels = new ArrayList<>();

    RadioButton radioSepcility1, radioSepcility2;
    RadioGroup radioOnlineGroup, radioSpecilities;
    /**
     * At most one of these is true, because each speciality branch sets one and clears the other;
     * both false means no speciality was chosen.
     */
    Boolean isSingleSpecialitySelected1 = false;
    Boolean isSingleSpecialitySelected2 = false;
    /**
     * -1 means both, 1 means online only and 0 means offline only, as set by the online radio
     * group.
     */
    int onlineStatus = -1;

    public void onApplyButtonClick(View view) {
        ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModel = DoctorsActivity.doctorSpecialitiesModel;
        // Cleared on every apply, so repeated taps after a validation toast do not accumulate ids.
        categoryId.clear();
        int specialityIndex = 0, countSpeciality1 = 0, countSpeciality2 = 0;
        boolean isSpecialitySelected1 = false, isSpecialitySelected2 = false;
        // With no speciality chosen, specialityIndex stays 0, so the loop still scans speciality
        // 0, but the final else branch ignores what it collects.
        if (isSingleSpecialitySelected1) {
            specialityIndex = 0;
        } else if (isSingleSpecialitySelected2) {
            specialityIndex = 1;
        }

        // Collects the ids of checked categories in list order and counts them. The count decides
        // between the at-least-one and at-most-three messages.
        for (int i = 0; i < doctorSpecialitiesModel.get(specialityIndex).getDoctorCategoriesModels().size(); i++) {
            if (doctorSpecialitiesModel.get(specialityIndex).getDoctorCategoriesModels().get(i).getChecked()) {
                if (specialityIndex == 0) {
                    countSpeciality1++;
                    String categoryid = doctorSpecialitiesModel.get(specialityIndex).getDoctorCategoriesModels().get(i).getSpeciality_category_id();
                    categoryId.add(categoryid);
                    isSpecialitySelected1 = true;
                    isSpecialitySelected2 = false;
                } else {
                    countSpeciality2++;
                    String categoryid = doctorSpecialitiesModel.get(specialityIndex).getDoctorCategoriesModels().get(i).getSpeciality_category_id();
                    categoryId.add(categoryid);
                    isSpecialitySelected1 = false;
                    isSpecialitySelected2 = true;
                }
            }
        }
        // The status extra is set on every path, but the intent is returned only on the paths that
        // call setResult.
        Intent i = new Intent();
        i.putExtra("status", onlineStatus);
        if (isSingleSpecialitySelected1) {
            if (!isSpecialitySelected1) {
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '" + doctorSpecialitiesModel.get(0).getSpeciality_name() + "'");
            } else if (countSpeciality1 <= 3) {
                i.putExtra("speciality", 1);
                // unselected slots are sent as "-1"
                i.putExtra("category1", categoryId.get(0));
                i.putExtra("category2", categoryId.size() > 1 ? categoryId.get(1) : "-1");
                i.putExtra("category3", categoryId.size() > 2 ? categoryId.get(2) : "-1");
                setResult(RESULT_OK, i);
                finish();
            } else {
                myVdoctorApp.showToast(context, "You can select only 3 speciality as '" + doctorSpecialitiesModel.get(0).getSpeciality_name() + "'");
            }
        } else if (isSingleSpecialitySelected2) {
            if (!isSpecialitySelected2) {
                myVdoctorApp.showToast(context, "Kindly select atleast one speciality as '" + doctorSpecialitiesModel.get(1).getSpeciality_name() + "'");
            } else if (countSpeciality2 <= 3) {
                i.putExtra("speciality", 2);
                // unselected slots are sent as "-1"
                i.putExtra("category1", categoryId.get(0));
                i.putExtra("category2", categoryId.size() > 1 ? categoryId.get(1) : "-1");
                i.putExtra("category3", categoryId.size() > 2 ? categoryId.get(2) : "-1");
                setResult(RESULT_OK, i);
                finish();
            } else {
                myVdoctorApp.showToast(context, "You can select only 3 speciality as '" + doctorSpecialitiesModel.get(1).getSpeciality_name() + "'");
            }
        } else {
            // With no speciality chosen, only the online status filters. All category extras are
            // "-1" whatever was checked.
            i.putExtra("speciality", -1);
            i.putExtra("category1", "-1");
            i.putExtra("category2", "-1");
            i.putExtra("category3", "-1");
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Ids of the checked categories of the chosen speciality, in list order, rebuilt on each
     * apply.
     */
    ArrayList<String> categoryId = new ArrayList<>();

    /**
     * Receives item clicks from the adapters built when a speciality is picked. It does nothing,
     * so selection is read from the models only at apply time.
     */
    @Override
    public void onItemClick(int position) {

    }
}
