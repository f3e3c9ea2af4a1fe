/*
 * Supplies a ViewPager with five patient-history pages, in the order of the layouts array:
 * disease, operation, lab report, medication, allergies. Each page is inflated when the pager asks
 * for it. Its rv_list gets a vertical LinearLayoutManager and the matching adapter, taken from
 * static fields of PatientProfileActivity. A page therefore shows whatever adapter that field
 * holds at the moment the page is created. Because instantiateItem returns the page view itself as
 * the key, isViewFromObject compares it directly and destroyItem can remove it by casting.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.doctorActivities.PatientProfileActivity;

public class PagerAdapter extends android.support.v4.view.PagerAdapter
{
    Context context = null;
    private LayoutInflater layoutInflater;
    /**
     * The order here fixes each page's position and must match the position branches in
     * instantiateItem.
     */
    int[] layouts = {
            R.layout.fragment_patient_disease_history,
            R.layout.fragment_patient_operation_history,
            R.layout.fragment_patient_labreport_history,
            R.layout.fragment_patient_medication_history,
            R.layout.fragment_patient_allergies_history
    };

    public PagerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layouts[position], container, false);

        // Position selects the adapter: for example, position 2 inflates the lab report layout and
        // attaches userProfileLabAdapter.
        if(position == 0)
        {
            RecyclerView rv_list = view.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(context));
            rv_list.setAdapter(PatientProfileActivity.userProfileDiseaseAdapter);
        }
        else if(position == 1)
        {
            RecyclerView rv_list = view.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(context));
            rv_list.setAdapter(PatientProfileActivity.userProfileOperationAdapter);
        }
        else if(position == 2)
        {
            RecyclerView rv_list = view.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(context));
            rv_list.setAdapter(PatientProfileActivity.userProfileLabAdapter);
        }
        else if(position == 3)
        {
            RecyclerView rv_list = view.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(context));
            rv_list.setAdapter(PatientProfileActivity.userProfileMedicationAdapter);
        }
        else if(position == 4)
        {
            RecyclerView rv_list = view.findViewById(R.id.rv_list);
            rv_list.setLayoutManager(new LinearLayoutManager(context));
            rv_list.setAdapter(PatientProfileActivity.userProfileAllergiesAdapter);
        }

        // The pager does not add pages itself, so the view must be added to the container here.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, since that view is the page's key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from the array, so a new layout adds a page, but its list gets an
        // adapter only with a matching branch above.
        return layouts.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
