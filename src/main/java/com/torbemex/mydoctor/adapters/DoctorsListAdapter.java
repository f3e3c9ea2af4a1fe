/*
 * Lists doctors in a RecyclerView, one layout_item_doctors row each. Binding fills the holder with
 * the doctor's name, a bullet list of categories from all of the doctor's specialities, an online
 * or offline indicator and a profile picture. MyVdoctorApp loads that picture from
 * ApiConstant.PROFILE_PICTURE_PATH followed by the picture name. The consult button routes to the
 * holder's onClick, which passes only the current adapter position to the listener. The listener
 * then finds the doctor in the same list it handed to this adapter.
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
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DoctorsModel;
import com.torbemex.mydoctor.utils.ApiConstant;

import java.util.ArrayList;

public class DoctorsListAdapter extends RecyclerView.Adapter<DoctorsListAdapter.MyHolder>
{
    private Context context;
    OnItemClickListener listener;
    MyVdoctorApp myVdoctorApp;
    ArrayList<DoctorsModel> doctorsModels = new ArrayList<>();

    public DoctorsListAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<DoctorsModel> doctorsModels, OnItemClickListener listener)
    {
        this.context = context;
        this.doctorsModels = doctorsModels;
        this.myVdoctorApp = myVdoctorApp;
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_doctors, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        holder.setData(doctorsModels.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return doctorsModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        DoctorsModel doctorsModel = null;
        TextView tv_title, tv_detail, tv_fee;
        Button btn_consult;
        ImageView img_user, img_onlineStatus;

        public MyHolder(View view)
        {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_detail = view.findViewById(R.id.tv_detail);
            img_user = view.findViewById(R.id.img_user);
            img_onlineStatus = view.findViewById(R.id.img_onlineStatus);
            btn_consult = view.findViewById(R.id.btn_consult);
        }

        public void setData(DoctorsModel doctorsModel, int position)
        {
            this.doctorsModel = doctorsModel;
            tv_title.setText(doctorsModel.getDoctor_full_name());

            // Flattens the categories of every speciality into one bullet line each, in order. For
            // example, specialities holding A and B, then C, give "* A\n* B\n* C\n".
            String detail = "";
            for(int i=0;i<doctorsModel.getDoctorSpecialitiesModels().size();i++)
            {
                for(int j=0;j<doctorsModel.getDoctorSpecialitiesModels().get(i).getDoctorCategoriesModels().size();j++)
                {
                    detail += "* " + doctorsModel.getDoctorSpecialitiesModels().get(i).getDoctorCategoriesModels().get(j).getName() + "\n";
                }
            }
            tv_detail.setText(detail);

            // Only the exact string "1" counts as online; any other status shows the offline
            // drawable.
            if(doctorsModel.getDoctor_online_status().equals("1"))
            {
                img_onlineStatus.setImageDrawable(context.getDrawable(R.drawable.bg_online));
            }
            else
            {
                img_onlineStatus.setImageDrawable(context.getDrawable(R.drawable.bg_offline));
            }

            // The image URL is the constant path prefix joined directly to the picture name stored
            // in the model.
            myVdoctorApp.setUserImageFromURL(context, img_user, ApiConstant.PROFILE_PICTURE_PATH + doctorsModel.getDoctor_profile_picture());
            // The holder itself is the click listener, so rebinding reuses it and creates no new
            // listener object.
            btn_consult.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position at click time rather than the bound one, so it still matches the
            // list after items move.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
