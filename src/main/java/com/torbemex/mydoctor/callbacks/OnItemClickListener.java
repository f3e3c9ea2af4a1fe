/*
 * Single callback with the adapter position of a clicked or toggled row.
 */
package com.torbemex.mydoctor.callbacks;

public interface OnItemClickListener {
    void onItemClick(int position);
}
