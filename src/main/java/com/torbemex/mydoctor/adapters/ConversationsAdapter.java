/*
 * RecyclerView adapter that turns a list of conversations into rows. Each holder binds one model
 * and uses the isDoctor flag to decide whose name and picture it shows. Every row reports a click
 * by passing its adapter position to the listener, which looks the conversation up in its own copy
 * of the list.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbemex.mydoctor.MyVdoctorApp;
import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.ConversationsModel;
import com.torbemex.mydoctor.utils.ApiConstant;

import java.util.ArrayList;

/**
 * Lists conversations with the other party's picture and name and the request text. A doctor
 * sees the patient of each conversation, a patient sees the doctor.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.MyHolder> {
    private Context context;
    MyVdoctorApp myVdoctorApp;
    /**
     * The initial empty list is always replaced in the constructor; a null list makes getItemCount
     * throw.
     */
    ArrayList<ConversationsModel> conversationsModels = new ArrayList<>();
    OnItemClickListener listener;
    /**
     * This is boxed, so a null value throws when setData unboxes it.
     */
    Boolean isDoctor;

    public ConversationsAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<ConversationsModel> conversationsModels, Boolean isDoctor, OnItemClickListener listener) {
        this.context = context;
        this.myVdoctorApp = myVdoctorApp;
        // This keeps the caller's list object, so the caller refills it and notifies.
        this.conversationsModels = conversationsModels;
        this.isDoctor = isDoctor;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_conversation, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(conversationsModels.get(position));
    }

    @Override
    public int getItemCount() {
        return conversationsModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, so all rows share one layout and can reuse each other's holders.
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * This remembers the last model bound to the holder, but clicks report the position
         * instead.
         */
        ConversationsModel conversationsModel = null;
        TextView tv_name, tv_detail;
        ImageView img_user;

        public MyHolder(View itemView) {
            super(itemView);
            // The whole row reacts to clicks, not only the picture or the name.
            itemView.setOnClickListener(this);
            img_user = itemView.findViewById(R.id.img_user);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_detail = itemView.findViewById(R.id.tv_detail);
        }

        public void setData(ConversationsModel conversationsModel) {
            this.conversationsModel = conversationsModel;
            if (isDoctor) {
                tv_name.setText(conversationsModel.getPatient_full_name());
                // The picture URL is the fixed path prefix followed by the file name stored on the
                // model.
                myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + conversationsModel.getPatient_profile_picture());
            } else {
                tv_name.setText(conversationsModel.getDoctor_full_name());
                myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + conversationsModel.getDoctor_profile_picture());
            }
            tv_detail.setText(conversationsModel.getRequest_text());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or rebound, and that value is passed on unchanged.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
