/*
 * Lists doctor specialities as checkboxes and keeps each box's state in its
 * DoctorSpecialitiesModel, so the selection survives scrolling and view recycling.
 * MyHolder.setData sets the label and checked state from the model, then attaches a listener that
 * writes user changes back to the model. After each change, the OnItemClickListener receives the
 * row position, so the caller can read the updated selections from the same list it passed in.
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
import com.torbemex.mydoctor.models.DoctorSpecialitiesModel;

import java.util.ArrayList;

public class SpecialitiesAdapter extends RecyclerView.Adapter<SpecialitiesAdapter.MyHolder> {
    private Context context;
    /**
     * Shared with the caller, so checked flags written by the rows land in the caller's own
     * models.
     */
    ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModels=new ArrayList<>();
    private OnItemClickListener listener;
    MyVdoctorApp myVdoctorApp;

    public SpecialitiesAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<DoctorSpecialitiesModel> doctorSpecialitiesModels, OnItemClickListener listener) {
        this.context = context;
        this.myVdoctorApp=myVdoctorApp;
        this.listener=listener;
        this.doctorSpecialitiesModels = doctorSpecialitiesModels;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_speciality_list,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(doctorSpecialitiesModels.get(position));
    }

    @Override
    public int getItemCount() {
        return doctorSpecialitiesModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        DoctorSpecialitiesModel doctorSpecialitiesModel=null;
       CheckBox cb_item;
        public MyHolder(View itemView) {
            super(itemView);
             cb_item=itemView.findViewById(R.id.cb_item);
        }
        public void setData(final DoctorSpecialitiesModel doctorSpecialitiesModel){
            this.doctorSpecialitiesModel=doctorSpecialitiesModel;
            cb_item.setText(doctorSpecialitiesModel.getSpeciality_name());
            // Detach the listener of a previous binding so it doesn't fire for the old item
            cb_item.setOnCheckedChangeListener(null);
            // This runs while no listener is attached, so restoring the stored state neither
            // writes back nor reports a change. getChecked is unboxed here, so the model's flag
            // must not be null.
            cb_item.setChecked(doctorSpecialitiesModel.getChecked());

            cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model is updated first, so the listener already sees the new state when
                    // it reads the list at that position.
                    doctorSpecialitiesModel.setChecked(isChecked);
                    listener.onItemClick(getAdapterPosition());
                }
            });
       }

        @Override
        public void onClick(View v) {

        }
    }
}
