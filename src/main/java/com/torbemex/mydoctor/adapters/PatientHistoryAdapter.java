/*
 * Shows a patient's histories as a RecyclerView of sections, one per PatientHistoryModel. Each
 * section has a title, an add button, and either a "no history" message or entry rows built by
 * hand into a LinearLayout. Adding and editing both open UpdatePatientProfileActivity, with the
 * section's adapter position choosing the screen's title and hint. Positions 0 to 4 map to
 * disease, operation, lab report, medication and allergies, and the position is also sent as
 * "index". The list order must therefore follow that mapping. Deleting goes through
 * OnDeleteHistoryListener with the section position and the entry's row index.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbemex.mydoctor.MyVdoctorApp;
import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.patientActivities.UpdatePatientProfileActivity;
import com.torbemex.mydoctor.callbacks.OnDeleteHistoryListener;
import com.torbemex.mydoctor.models.PatientHistoryModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientHistoryAdapter extends RecyclerView.Adapter<PatientHistoryAdapter.MyHolder>
{
    private Context context;
    MyVdoctorApp myVdoctorApp;
    /**
     * Holds the caller's list reference, and the edit handler reads entries from it at click time.
     */
    ArrayList<PatientHistoryModel> patientHistoryModels = new ArrayList<>();
    OnDeleteHistoryListener onDeleteHistoryListener;

    public PatientHistoryAdapter(Context context, MyVdoctorApp myVdoctorApp, ArrayList<PatientHistoryModel> patientHistoryModels, OnDeleteHistoryListener onDeleteHistoryListener)
    {
        this.context = context;
        this.patientHistoryModels = patientHistoryModels;
        this.myVdoctorApp = myVdoctorApp;
        this.onDeleteHistoryListener = onDeleteHistoryListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_patient_history, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        holder.setData(patientHistoryModels.get(position), position);
    }

    @Override
    public int getItemCount()
    {
        return patientHistoryModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All sections share one layout, so a single view type is returned.
        return 0;
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        PatientHistoryModel patientHistoryModel = null;
        TextView tv_title, tv_list_title, tv_no_history, tv_no;
        ImageView img_add;
        LinearLayout ll_list;

        public MyHolder(View view)
        {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_no_history = view.findViewById(R.id.tv_no_history);
            img_add = view.findViewById(R.id.img_add);
            ll_list = view.findViewById(R.id.ll_list);
            // Set once per holder, because the add action depends only on the section position
            // read when the button is clicked.
            img_add.setOnClickListener(this);
        }

        public void setData(PatientHistoryModel patientHistoryModel, int index)
        {
            this.patientHistoryModel = patientHistoryModel;
            tv_title.setText(patientHistoryModel.getTitle());
            // Drop rows added by a previous binding of this holder
            ll_list.removeAllViews();

            if(patientHistoryModel.getUserProfileModels().size() > 0)
            {
                tv_no_history.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);

                // Each entry gets its own inflated row; tv_no and tv_list_title end up pointing at
                // the last row built.
                for(int i=0;i<patientHistoryModel.getUserProfileModels().size();i++)
                {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated without a parent, so the row is not attached until addView at the
                    // end of the loop.
                    View view = inflater.inflate(R.layout.layout_item_patient_history_detail, null);

                    tv_no = view.findViewById(R.id.tv_no);
                    tv_no.setTag(i);

                    ImageView img_edt = (ImageView) view.findViewById(R.id.img_edt);
                    // The tag records the row index, so the click handler can recover which entry
                    // it belongs to.
                    img_edt.setTag(i);
                    img_edt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, UpdatePatientProfileActivity.class);
                            // The section's position, not the row index, picks the texts; any
                            // position past 4 leaves title and hint unset.
                            if(getAdapterPosition() == 0)
                            {
                                intent.putExtra("title", "Update Disease History");
                                intent.putExtra("hint", "Enter Disease Name");
                            }
                            else if(getAdapterPosition() == 1)
                            {
                                intent.putExtra("title", "Update Operation History");
                                intent.putExtra("hint", "Enter Operation Name");
                            }
                            else if(getAdapterPosition() == 2)
                            {
                                intent.putExtra("title", "Update Lab Report");
                                intent.putExtra("hint", "Enter Report Name");
                            }
                            else if(getAdapterPosition() == 3)
                            {
                                intent.putExtra("title", "Update Medication History");
                                intent.putExtra("hint", "Enter Medication Name");
                            }
                            else if(getAdapterPosition() == 4)
                            {
                                intent.putExtra("title", "Update Allergies");
                                intent.putExtra("hint", "Enter Allergy Name");
                            }
                            intent.putExtra("index", getAdapterPosition());
                            // Fetches the entry by section position and row tag; for example,
                            // section 1 with tag 2 sends the third operation entry.
                            intent.putExtra("userProfileModel", patientHistoryModels.get(getAdapterPosition()).getUserProfileModels().get(Integer.parseInt(img_edt.getTag().toString())));
                            context.startActivity(intent);
                        }
                    });

                    ImageView img_delete = (ImageView) view.findViewById(R.id.img_delete);
                    img_delete.setTag(i);
                    img_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Reports the section and row, for example onDelete(1, 2) for the
                            // third operation entry; removing it is left to the listener.
                            onDeleteHistoryListener.onDelete(getAdapterPosition(), Integer.parseInt(img_delete.getTag().toString()));
                        }
                    });

                    tv_list_title = (TextView) view.findViewById(R.id.tv_list_title);

                    // Numbering is one-based, so row i = 0 shows "#1".
                    tv_no.setText("#" + (i+1));
                    // Every history type shows getOperation as its row text.
                    tv_list_title.setText(patientHistoryModel.getUserProfileModels().get(i).getOperation());

                    ll_list.addView(view);
                }
            }
            else
            {
                // An empty section hides the list and shows the "no history" message instead.
                tv_no_history.setVisibility(View.VISIBLE);
                ll_list.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            // The add path uses the same position-to-text mapping as editing, with "Enter" titles
            // instead of "Update".
            Intent intent = new Intent(context, UpdatePatientProfileActivity.class);
            if(getAdapterPosition() == 0)
            {
                intent.putExtra("title", "Enter Disease History");
                intent.putExtra("hint", "Enter Disease Name");
            }
            else if(getAdapterPosition() == 1)
            {
                intent.putExtra("title", "Enter Operation History");
                intent.putExtra("hint", "Enter Operation Name");
            }
            else if(getAdapterPosition() == 2)
            {
                intent.putExtra("title", "Enter Lab Report");
                intent.putExtra("hint", "Enter Report Name");
            }
            else if(getAdapterPosition() == 3)
            {
                intent.putExtra("title", "Enter Medication History");
                intent.putExtra("hint", "Enter Medication Name");
            }
            else if(getAdapterPosition() == 4)
            {
                intent.putExtra("title", "Enter Allergies");
                intent.putExtra("hint", "Enter Allergy Name");
            }
            intent.putExtra("index", getAdapterPosition());
            // The cast picks the Serializable overload of putExtra, which a bare null could not
            // resolve. A null entry tells the activity it is adding rather than editing.
            intent.putExtra("userProfileModel", (Serializable) null);
            context.startActivity(intent);
        }
    }
}
