/*
 * Displays doctor categories as a list of checkboxes in a RecyclerView, one layout_speciality_list
 * row each. Binding hands the model at a position to the holder, which shows the model's name and
 * checked flag. When the user toggles a box, the holder writes the new state back into that same
 * model object and reports the row's position to the listener. The adapter keeps the list
 * reference the caller passed in, so the caller's own list reflects every toggle.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torbemex.mydoctor.MyVdoctorApp;
import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorCategoriesModel;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyHolder>
{
    private Context context;
    private OnItemClickListener listener;
    MyVdoctorApp myVdoctorApp;
    ArrayList<DoctorCategoriesModel> doctorCategoriesModels = new ArrayList<>();

    public CategoriesAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<DoctorCategoriesModel> doctorCategoriesModels, OnItemClickListener listener)
    {
        this.context = context;
        this.myVdoctorApp = myVdoctorApp;
        this.listener = listener;
        this.doctorCategoriesModels = doctorCategoriesModels;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_speciality_list, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position)
    {
        // The position indexes straight into the shared list, so the list and getItemCount must
        // stay in step.
        holder.setData(doctorCategoriesModels.get(position));
    }

    @Override
    public int getItemCount()
    {
        return doctorCategoriesModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type covers the whole list.
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        DoctorCategoriesModel doctorCategoriesModel = null;
        CheckBox cb_item;

        public MyHolder(View itemView)
        {
            super(itemView);

            cb_item = itemView.findViewById(R.id.cb_item);
        }

        public void setData(DoctorCategoriesModel doctorCategoriesModel)
        {
            this.doctorCategoriesModel = doctorCategoriesModel;
            cb_item.setText(doctorCategoriesModel.getName());
            // Detach the listener of a previous binding so it doesn't fire for the old item
            cb_item.setOnCheckedChangeListener(null);
            // The checkbox state is restored before a listener is attached, so restoring it
            // neither rewrites the model nor calls the listener.
            cb_item.setChecked(doctorCategoriesModel.getChecked());

            cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    doctorCategoriesModel.setChecked(isChecked);
                    // getAdapterPosition gives the row's current position at click time, which the
                    // caller can use to look up the model in its list.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }
}
