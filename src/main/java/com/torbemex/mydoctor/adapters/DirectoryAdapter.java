/*
 * RecyclerView adapter for directory entries. onBindViewHolder hands the entry at a position to
 * its holder, which fills three text views. A click on a row sends the row's adapter position to
 * the listener, which resolves it against the caller's list.
 */
package com.torbemex.mydoctor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.callbacks.OnItemClickListener;
import com.torbemex.mydoctor.models.DirectoryModel;

import java.util.ArrayList;

/**
 * Shows each directory entry's name, address and contact, and reports a row click.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.MyHolder> {
    private Context context;
    ArrayList<DirectoryModel> directoryModels;
    /**
     * This receives row positions only, never the entry itself.
     */
    private OnItemClickListener listener;

    public DirectoryAdapter(Context context, ArrayList<DirectoryModel> directoryModels, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // The caller's list is kept, so the caller refills it and calls notifyDataSetChanged.
        this.directoryModels = directoryModels;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_directory, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.setData(directoryModels.get(position));
    }

    @Override
    public int getItemCount() {
        return directoryModels.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name, tv_address, tv_contact;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_contact = itemView.findViewById(R.id.tv_contact);
            // The listener is set on the whole row, so a tap anywhere on it counts.
            itemView.setOnClickListener(this);
        }

        public void setData(DirectoryModel directoryModel) {
            tv_name.setText(directoryModel.getName());
            tv_address.setText(directoryModel.getAddress());
            tv_contact.setText(directoryModel.getContact());
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) while the row is being removed, and it is
            // passed on unchecked.
            listener.onItemClick(getAdapterPosition());
        }
    }
}
