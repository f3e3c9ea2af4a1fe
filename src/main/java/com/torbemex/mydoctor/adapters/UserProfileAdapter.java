/*
 * Lists user profile history entries, each row showing the entry's operation text and an image
 * built from its file name, using the conversation item layout. Clicks on a whole row go to an
 * optional OnItemClickListener set through setListner. Until one is set, clicks are ignored. The
 * adapter reads the list passed to its constructor directly, without copying it.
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
import com.torbemex.mydoctor.models.UserProfileModel;
import com.torbemex.mydoctor.utils.ApiConstant;

import java.util.ArrayList;

public class UserProfileAdapter extends RecyclerView.Adapter<UserProfileAdapter.MyHolder> {
    private Context context;
    ArrayList<UserProfileModel> userProfileModels=new ArrayList<>();
    OnItemClickListener listner;
    MyVdoctorApp myVdoctorApp;

    public UserProfileAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<UserProfileModel> userProfileModels) {
        this.context = context;
        this.myVdoctorApp=myVdoctorApp;
        this.userProfileModels = userProfileModels;
    }
    /**
     * Can be called before or after the list is shown, because onClick reads the field at tap
     * time. Passing null turns click reporting off.
     */
    public void setListner(OnItemClickListener listner){
        this.listner=listner;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_item_conversation,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(userProfileModels.get(position));
    }

    @Override
    public int getItemCount() {
        return userProfileModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_name;
        UserProfileModel userProfileModel=null;
        ImageView img_user;

        public MyHolder(View itemView) {
            super(itemView);
             // Registered once per holder here rather than in setData, because the handler looks
             // up the position and listener only when tapped.
             itemView.setOnClickListener(this);
            img_user=itemView.findViewById(R.id.img_user);
            tv_name=itemView.findViewById(R.id.tv_name);
        }
        public void setData(UserProfileModel userProfileModel){
            this.userProfileModel=userProfileModel;
            tv_name.setText(userProfileModel.getOperation());
            // The image path is PROFILE_PICTURE_PATH followed by the entry's file name.
            myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH+userProfileModel.getFile_name());
       }

        @Override
        public void onClick(View v) {
            if (listner!=null){
                listner.onItemClick(getAdapterPosition());
            }
        }
    }
}
