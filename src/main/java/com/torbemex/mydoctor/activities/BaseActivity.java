/*
 * Gives the app's screens a common base: onCreate fills the shared context, application object and
 * preferences, then sets the layout that the subclass returns from myView. The subclass's
 * activityCreated runs only when the application reports being online. Otherwise the application
 * shows an internet alert, and internetConnectionCallback retries from that dialog. Both the back
 * key and the back press finish the screen.
 */
package com.torbemex.mydoctor.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.torbemex.mydoctor.MyVdoctorApp;
import com.torbemex.mydoctor.callbacks.DialogActionListener;
import com.torbemex.mydoctor.utils.AppPreference;

public abstract class BaseActivity extends AppCompatActivity implements DialogActionListener {

    protected Context context = null;
    protected MyVdoctorApp myVdoctorApp = null;
    protected AppPreference appPreference = null;

    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, including one from myView or activityCreated, is only logged, so the
        // screen stays open with only part of its setup done.
        try {
            context = BaseActivity.this;
            myVdoctorApp = (MyVdoctorApp) context.getApplicationContext();
            appPreference = new AppPreference(context);
            setContentView(myView());
            if (myVdoctorApp.isOnline(context)) {
                activityCreated();
            } else {
                myVdoctorApp.showInternetAlertDialog(context);
            }
        } catch (Exception e) {
            Log.e("Exception:", e.toString());
        }

    }

    public abstract int myView();

    public abstract void activityCreated();

    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On releases newer than the ECLAIR code, the first back key press (repeat count zero)
        // goes to onBackPressed and is consumed. Repeats and other keys get the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
        Log.d("CDA", "onBackPressed Called");

    }

    @Override
    public void internetConnectionCallback(AlertDialog alertDialog) {
        // activityCreated can run here instead of in onCreate, but only while the dialog is
        // showing and the device is online. If the device is still offline, the dialog stays open.
        if (alertDialog.isShowing()) {
            if (myVdoctorApp.isOnline(context)) {
                activityCreated();
                alertDialog.dismiss();
            }
        }
        Log.i("internetConn", "dialog dismiss");
    }

    @Override
    public void successCallback(AlertDialog alertDialog) {
        Log.i("successCallback", "dialog dismiss");
    }

    @Override
    public void errorCallback(AlertDialog alertDialog) {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        Log.i("errorCallback", "dialog dismiss");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
