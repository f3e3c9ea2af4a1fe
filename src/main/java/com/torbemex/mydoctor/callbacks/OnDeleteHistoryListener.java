/*
 * Reports a delete request for the row at position, with its integer history id.
 */
package com.torbemex.mydoctor.callbacks;

public interface OnDeleteHistoryListener {
    void onDelete(int position,int history_id);
}
