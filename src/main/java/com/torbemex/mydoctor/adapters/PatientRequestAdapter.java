/*
 * Shows patient requests in a RecyclerView, one row per PatientRequestModel, each with the
 * patient's name, the request text, a profile image and accept and reject buttons. Each row is
 * inflated once in onCreateViewHolder and refilled in onBindViewHolder through MyHolder.setData,
 * so a recycled holder shows the model at its current position. A tap on either button goes to the
 * OnPatientRequestClickListener with the row position, the request id as text and an action word.
 * The adapter itself neither changes the list nor removes the row.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbemex.mydoctor.MyVdoctorApp;
import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.callbacks.OnPatientRequestClickListener;
import com.torbemex.mydoctor.models.PatientRequestModel;
import com.torbemex.mydoctor.utils.ApiConstant;

import java.util.ArrayList;

public class PatientRequestAdapter extends RecyclerView.Adapter<PatientRequestAdapter.MyHolder> {
    private Context context;
    private MyVdoctorApp myVdoctorApp;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same list.
     * After adding or removing entries, the caller must notify the adapter for the rows to update.
     */
    ArrayList<PatientRequestModel> patientRequestModels=new ArrayList<>();

    OnPatientRequestClickListener onPatientRequestClickListener;

    public PatientRequestAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<PatientRequestModel> patientRequestModels, OnPatientRequestClickListener onPatientRequestClickListener) {
        this.context = context;
        this.myVdoctorApp = myVdoctorApp;
        this.patientRequestModels = patientRequestModels;
        this.onPatientRequestClickListener = onPatientRequestClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_item_patient_request,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(patientRequestModels.get(position),position);
    }

    @Override
    public int getItemCount() {
        return patientRequestModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
          /**
           * The model last bound to this holder. onClick reads its id, so setData must have run
           * before a button can be tapped.
           */
          PatientRequestModel patientRequestModel=null;
         TextView tv_title,tv_disease;
        ImageView img_user;
        Button btn_reject,btn_accept;
        public MyHolder(View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_disease=itemView.findViewById(R.id.tv_disease);
            img_user=itemView.findViewById(R.id.img_user);
            btn_reject=itemView.findViewById(R.id.btn_reject);
            btn_accept=itemView.findViewById(R.id.btn_accept);

        }
        public void setData(PatientRequestModel patientRequestModel,int position){
            this.patientRequestModel=patientRequestModel;
            tv_title.setText(patientRequestModel.getTitle());
            tv_disease.setText(patientRequestModel.getRequestText());
            // The stored picture name is appended to the profile picture base path: "abc.jpg"
            // becomes PROFILE_PICTURE_PATH followed by "abc.jpg". Loading the image into img_user
            // is left to the app object.
            myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH+patientRequestModel.getImgUrl());
            // The holder itself handles clicks for both buttons, and onClick tells them apart by
            // view id.
            btn_reject.setOnClickListener(this);
            btn_accept.setOnClickListener(this);
       }

        @Override
        public void onClick(View v) {

            if(v.getId()==R.id.btn_reject){
                // The int id becomes a string by concatenation, so 42 gives "42".
                // getAdapterPosition gives the row's current position, which can differ from the
                // one passed to setData if the list has changed since binding.
                onPatientRequestClickListener.onItemClick(getAdapterPosition(),""+patientRequestModel.getId(),"Rejected");
            }else if(v.getId()==R.id.btn_accept){
                onPatientRequestClickListener.onItemClick(getAdapterPosition(),""+patientRequestModel.getId(),"Accepted");
            }
        }
    }
}
