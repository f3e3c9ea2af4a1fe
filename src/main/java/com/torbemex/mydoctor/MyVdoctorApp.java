package com.torbemex.mydoctor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.torbemex.mydoctor.callbacks.DialogActionListener;
import com.torbemex.mydoctor.models.ConversationsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import calling.SinchClient;

/**
 * The application object: connection check, dialogs, input checks and other helpers that every
 * screen shares, and the calling client of the signed-in user.
 */
public class MyVdoctorApp extends Application {

    SinchClient sinchClient = null;

    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Retry hands the dialog to the screen's internetConnectionCallback, which dismisses it once
     * the connection is back; the button itself leaves it open.
     */
    public void showInternetAlertDialog(final Context context) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("Retry", null)
                .setCancelable(false)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DialogActionListener) context).internetConnectionCallback(alertDialog);
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Marks each empty field with an error. Returns true when any field is empty.
     */
    public boolean isInputFieldEmpty(Activity activity, int[] ids) {
        boolean isEmpty = false;
        for (int id : ids) {
            EditText editText = (EditText) activity.findViewById(id);
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError("This field is required");
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Checks each field by its id and marks the first one that fails. Returns true on a failure.
     */
    public boolean validateOtherChecks(Activity activity, int[] ids) {
        for (int id : ids) {
            EditText editText = (EditText) activity.findViewById(id);
            String text = editText.getText().toString().trim();
            String error = null;
            if (id == R.id.edt_email && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                error = "Please enter a valid e-mail address";
            } else if (id == R.id.edt_cell_no && !text.matches("\\+?\\d+")) {
                error = "Please enter a valid cell number";
            } else if (id == R.id.edt_cnic && !text.replace("-", "").matches("\\d{13}")) {
                error = "Please enter a valid CNIC of 13 digits";
            } else if ((id == R.id.edt_first_name || id == R.id.edt_last_name) && !text.matches("[a-zA-Z ]+")) {
                error = "Please use letters only";
            }
            if (error != null) {
                editText.setError(error);
                editText.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true, with an error on the confirmation field, when the two passwords differ.
     */
    public boolean validatePassword(Activity activity, int passwordId, int confirmPasswordId) {
        EditText password = (EditText) activity.findViewById(passwordId);
        EditText confirmPassword = (EditText) activity.findViewById(confirmPasswordId);
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Passwords do not match");
            return true;
        }
        return false;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * AppCompat puts the activity's title on its toolbar after onCreate, so the activity takes the
     * title too.
     */
    public void setToolBarTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        Context context = toolbar.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setTitle(title);
        }
    }

    public void openWebLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void setUserImageFromURL(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(imageView);
    }

    /**
     * Takes the 24-hour times that the consultation mode keeps ("HH:mm"). Returns true when "to"
     * is less than one hour after "from", or when either can't be read.
     */
    public boolean compareTwoDates(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            return format.parse(to).getTime() - format.parse(from).getTime() < 60 * 60 * 1000;
        } catch (ParseException e) {
            return true;
        }
    }

    public void initilizeSinchClient(Context context, String userId) {
        if (sinchClient == null || !sinchClient.getUserId().equals(userId)) {
            sinchClient = new SinchClient(userId);
        }
    }

    /**
     * Asks to confirm a call to the receiver at the given fee; confirming places the call to
     * receiverUserId through the calling client.
     */
    public void showCallAlertDialog(Context context, String fee, boolean isEmergency, boolean isVideoCall,
                                    String receiverId, String receiverName, String receiverImageUrl,
                                    final String receiverUserId, String callerName, String callerImageUrl,
                                    boolean isCaller, ConversationsModel conversationsModel) {
        new AlertDialog.Builder(context)
                .setTitle("Call " + receiverName)
                .setMessage("Fee: " + fee + " Rs.\nDo you want to place this call?")
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sinchClient.callUser(receiverUserId);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
