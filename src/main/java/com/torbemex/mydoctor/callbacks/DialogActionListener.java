/*
 * Three callbacks, for success, error and internet-connection outcomes, each passing the
 * AlertDialog involved.
 */
package com.torbemex.mydoctor.callbacks;

import android.support.v7.app.AlertDialog;

public interface DialogActionListener {
    void successCallback(AlertDialog alertDialog);
    void errorCallback(AlertDialog alertDialog);
    void internetConnectionCallback(AlertDialog alertDialog);
}
