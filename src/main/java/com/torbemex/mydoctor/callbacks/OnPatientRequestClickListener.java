/*
 * Receives the row position, the request id as text, and the action word, "Accepted" or
 * "Rejected".
 */
package com.torbemex.mydoctor.callbacks;

public interface OnPatientRequestClickListener {
     void onItemClick(int position,String requestId,String action);
}
