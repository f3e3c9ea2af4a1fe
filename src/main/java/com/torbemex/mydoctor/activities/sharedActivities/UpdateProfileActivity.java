/*
 * Shows the signed-in user's profile and sends edits to it. activityCreated binds the views,
 * registers the mode and price listeners, checks the first price option and then starts the
 * profile fetch. The fetch's JSON response fills the form; for doctors (type "1") it also checks
 * radio buttons, which fire those listeners. Name, cell number and an optional picture from camera
 * or gallery go out in one multipart request; a doctor's consultation mode goes out in a separate
 * form request. The fields modeIndex, priceRange, time_from, time_to and file carry state between
 * the listeners, the picker callbacks and the two submit handlers.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.utils.ApiConstant;
import com.torbemex.mydoctor.utils.RestApiCall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateProfileActivity extends BaseActivity {
    EditText edt_first_name, edt_last_name, edt_cell_no;
    RadioGroup radioMode = null;
    RadioGroup radioPriceRange = null;
    String imageName = "";
    /**
     * Set by the mode listener to "1", "2" or "3" for the free, paid and mixed radio buttons. Each
     * mode change first clears it to empty before the switch assigns the new value.
     */
    String modeIndex = "";
    /**
     * Holds one of the three range strings set by the price listener. Because activityCreated
     * checks radio1 after the listener is attached, it holds "500-1000" from the start.
     */
    String priceRange = "";
    /**
     * free_time, time_from and time_to are cleared on every mode change. time_from and time_to hold
     * the 24-hour times picked or loaded, and free_time is rebuilt from them when the mode is
     * submitted.
     */
    String free_time = "";
    String time_to = "";
    String time_from = "";
    TextView tv_from, tv_to;
    Spinner spinner_days;
    /**
     * Picture waiting to be uploaded. onActivityResult sets it, and its being non-null is what
     * adds a profile_picture part to the update request. It is cleared after a successful update
     * or when reading or saving the picture throws.
     */
    File file = null;
    /**
     * Request codes that onActivityResult compares against to tell a gallery result (101) from a
     * camera result (100).
     */
    int REQUEST_GET_SINGLE_FILE = 101;
    int REQUEST_GET_CAMERA_FILE = 100;

    @Override
    public int myView() {
        return R.layout.activity_update_profile;
    }

    @Override
    public void activityCreated() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow simply finishes the activity, returning to whatever screen
        // started it.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myVdoctorApp.setToolBarTitle(myToolbar, "Update Profile");
        edt_first_name = (EditText) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name);
        edt_cell_no = (EditText) findViewById(R.id.edt_cell_no);
        radioMode = (RadioGroup) findViewById(R.id.radioMode);
        radioPriceRange = (RadioGroup) findViewById(R.id.radioPriceRange);
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_to = (TextView) findViewById(R.id.tv_to);
        spinner_days = (Spinner) findViewById(R.id.spinner_days);
        // Only a doctor sees the consultation mode card. The mode listener below changes
        // visibility inside it.
        if (appPreference.getType().equals("1")) {
            CardView cv = (CardView) findViewById(R.id.doctor_profile);
            cv.setVisibility(View.VISIBLE);
        } else {
            CardView cv = (CardView) findViewById(R.id.doctor_profile);
            cv.setVisibility(View.GONE);
        }
        // Every mode change first resets the mode, the times, the day spinner and the price before
        // showing the new mode's fields. Free hides the day, time and price sections; paid shows
        // only price; mixed shows all three. The reset also runs when the profile loader checks
        // the server's mode, so the loader must fill in times and price after that check.
        radioMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                modeIndex = "";
                free_time = "";
                time_to = "";
                time_from = "";
                tv_from.setText("");
                tv_to.setText("");
                spinner_days.setSelection(0);
                // Re-checking radio1 sets priceRange back to "500-1000" through the price
                // listener. If radio1 is already checked, RadioGroup reports no change and
                // priceRange, already "500-1000", is left as it is.
                radioPriceRange.check(R.id.radio1);
                switch (checkedId) {
                    case R.id.radioFreeMode: {
                        ((RadioButton) findViewById(R.id.radioFreeMode)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioPaidMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioMixedMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        modeIndex = "1";
                        ((RelativeLayout) findViewById(R.id.rl_day)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.ll_time)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.ll_price)).setVisibility(View.GONE);
                        break;
                    }
                    case R.id.radioPaidMode: {
                        ((RadioButton) findViewById(R.id.radioFreeMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioPaidMode)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radioMixedMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RelativeLayout) findViewById(R.id.rl_day)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.ll_time)).setVisibility(View.GONE);
                        ((LinearLayout) findViewById(R.id.ll_price)).setVisibility(View.VISIBLE);
                        modeIndex = "2";
                        break;
                    }
                    case R.id.radioMixedMode: {
                        ((RadioButton) findViewById(R.id.radioFreeMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioPaidMode)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radioMixedMode)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RelativeLayout) findViewById(R.id.rl_day)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.ll_time)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.ll_price)).setVisibility(View.VISIBLE);
                        modeIndex = "3";
                        break;
                    }
                }
            }
        });
        // Each price option sets priceRange to its range string and highlights its own label with
        // the accent color.
        radioPriceRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1: {
                        ((RadioButton) findViewById(R.id.radio1)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radio2)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radio3)).setTextColor(getResources().getColor(R.color.colorBlack));
                        priceRange = "500-1000";
                        break;
                    }
                    case R.id.radio2: {
                        ((RadioButton) findViewById(R.id.radio1)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radio2)).setTextColor(getResources().getColor(R.color.colorAccent));
                        ((RadioButton) findViewById(R.id.radio3)).setTextColor(getResources().getColor(R.color.colorBlack));
                        priceRange = "1000-2000";
                        break;
                    }
                    case R.id.radio3: {
                        ((RadioButton) findViewById(R.id.radio1)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radio2)).setTextColor(getResources().getColor(R.color.colorBlack));
                        ((RadioButton) findViewById(R.id.radio3)).setTextColor(getResources().getColor(R.color.colorAccent));
                        priceRange = "2000-4000";
                        break;
                    }
                }
            }
        });
        radioPriceRange.check(R.id.radio1);
        // The fetch starts only after both radio listeners exist, so the radio checks driven by
        // the server's data update visibility and state.
        callGetProfileWebservice();
        tv_from.setOnClickListener(timePickerClickListener);
        tv_to.setOnClickListener(timePickerClickListener);
    }

    /**
     * Shared by the from and to labels; the id of the clicked view decides which label and which
     * time field the picked time goes to.
     */
    View.OnClickListener timePickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Calendar mcurrentTime = Calendar.getInstance();
            final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            final int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            // Opens a 24-hour dialog preset to the current hour and minute.
            mTimePicker = new TimePickerDialog(UpdateProfileActivity.this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(final TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Hour and minute are not zero-padded. For example, picking 9 and 5 gives
                    // "9:5", which parses as 09:05 and shows "09:05 AM", while time_from or
                    // time_to stores "9:5".
                    String time = selectedHour + ":" + selectedMinute;
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                    Date date = null;
                    SimpleDateFormat fmtOut12Hour;
                    try {
                        date = fmt.parse(time);
                        fmtOut12Hour = new SimpleDateFormat("hh:mm aa");
                        if (view.getId() == R.id.tv_from) {
                            tv_from.setText(fmtOut12Hour.format(date));
                            time_from = time;
                        } else if (view.getId() == R.id.tv_to) {
                            tv_to.setText(fmtOut12Hour.format(date));
                            time_to = time;
                        }
                        System.out.println("Given time in AM/PM: " + fmtOut12Hour.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        if (view.getId() == R.id.tv_from) {
                            tv_from.setText(selectedHour + ":" + selectedMinute);
                            time_from = time;
                        } else if (view.getId() == R.id.tv_to) {
                            tv_to.setText(selectedHour + ":" + selectedMinute);
                            time_to = time;
                        }
                    }
                }
            }, hour, minute, true);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        }
    };

    /*
* -------- fetches the profile data from the server and fills the form -----------
* */
    public void callGetProfileWebservice() {
        String key = "";
        // The id parameter name depends on account type: "doctor_id" for type "1", "patient_id"
        // otherwise. Both use the same stored id value.
        if (appPreference.getType().equals("1"))
            key = "doctor_id";
        else
            key = "patient_id";
        RequestBody formBody = new FormBody.Builder()
                .add(key, appPreference.getDoctorId())
                .build();
        new RestApiCall(this, true, ApiConstant.ACCOUNT_PROFILE + "?" + key + "=" + appPreference.getDoctorId(), "get", false, formBody,
                new RestApiCall.AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        // A null response leaves the form unchanged.
                        if (s != null) {
                            Log.e("Response2", "Response Registration:" + s);
                            try {
                                JSONObject rootObject = (JSONObject) new JSONTokener(s).nextValue();
                                JSONObject dataObject = rootObject.getJSONObject("data");
                                edt_first_name.setText(dataObject.getString("first_name"));
                                edt_last_name.setText(dataObject.getString("last_name"));
                                edt_cell_no.setText(dataObject.getString("cell_number"));
                                // The picture URL is the profile picture base path followed by the
                                // server's file name. The same name is kept in imageName.
                                myVdoctorApp.setUserImageFromURL(context, (ImageView) findViewById(R.id.img_user), ApiConstant.PROFILE_PICTURE_PATH + dataObject.getString("profile_picture"));
                                imageName = dataObject.getString("profile_picture");
                                // Only doctors get mode data. A missing "mode" object throws here
                                // and is handled by the catch below, and the name fields already
                                // filled stay filled.
                                if (appPreference.getType().equals("1")) {
                                    JSONObject modeObj = dataObject.getJSONObject("mode");
                                    // Checking the radio fires the mode listener, which clears the
                                    // times and rechecks radio1. That is why the day, times and
                                    // price are applied after this block. A mode other than "1" to
                                    // "3" checks nothing.
                                    if (modeObj.getString("mode").equals("1")) {
                                        radioMode.check(R.id.radioFreeMode);
                                    } else if (modeObj.getString("mode").equals("2")) {
                                        radioMode.check(R.id.radioPaidMode);
                                    } else if (modeObj.getString("mode").equals("3")) {
                                        radioMode.check(R.id.radioMixedMode);
                                    }
                                    // free_time has the form "<day>,<from>,<to>". Part 0 selects
                                    // the spinner item, part 1 the from time and part 2 the to
                                    // time; extra parts are ignored and missing parts leave fields
                                    // empty. For example, "<day>,14:30,16:30" shows "02:30 PM" and
                                    // "04:30 PM" and stores "14:30" and "16:30".
                                    String[] time = (modeObj.getString("free_time").split(","));
                                    for (int i = 0; i < time.length; i++) {
                                        if (i == 0) {
                                            spinner_days.setSelection(getIndex(("" + time[i])));
                                        } else if (i == 1) {
                                            String dtStart = time[i] + "";
                                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                            Date date = null;
                                            SimpleDateFormat fmtOut12Hour;
                                            try {
                                                date = formatter.parse(dtStart);
                                                fmtOut12Hour = new SimpleDateFormat("hh:mm aa");
                                                tv_from.setText(fmtOut12Hour.format(date));
                                                time_from = dtStart;
                                                System.out.println("Given time in AM/PM: " + fmtOut12Hour.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                tv_from.setText(time[i] + "");
                                            }
                                        } else if (i == 2) {
                                            String dtStart = time[i] + "";
                                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                                            Date date = null;
                                            SimpleDateFormat fmtOut12Hour;
                                            try {
                                                date = formatter.parse(dtStart);
                                                fmtOut12Hour = new SimpleDateFormat("hh:mm aa");
                                                tv_to.setText(fmtOut12Hour.format(date));
                                                time_to = dtStart;
                                                System.out.println("Given time in AM/PM: " + fmtOut12Hour.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                // As with the from time, an unparsable to time is
                                                // only displayed, and time_to stays empty.
                                                tv_to.setText(time[i] + "");
                                            }
                                        }
                                    }
                                    // Applied last so that it overrides the radio1 reset made by
                                    // the mode listener. An unknown range string leaves the
                                    // current selection in place.
                                    if (modeObj.getString("price_range").equals("500-1000")) {
                                        radioPriceRange.check(R.id.radio1);
                                    } else if (modeObj.getString("price_range").equals("1000-2000")) {
                                        radioPriceRange.check(R.id.radio2);
                                    } else if (modeObj.getString("price_range").equals("2000-4000")) {
                                        radioPriceRange.check(R.id.radio3);
                                    }
                                }
                            } catch (Exception ex) {
                                Log.e("exception", ex.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Linear search of days_array for an exact match. With no match it returns 0, so an unknown
     * day selects the first item.
     */
    public int getIndex(String str) {
        String[] stringArray = getResources().getStringArray(R.array.days_array);
        for (int i = 0; i < stringArray.length; i++) {
            if (str.equals(stringArray[i])) {
                return i;
            }
        }
        return 0;
    }


    /*
       * -------- this method will be called to update the profile of user -----------
       * */
    public void onProfileUpdateButtonClick(View v) {
        final int[] controlsIdArray = new int[]{R.id.edt_first_name, R.id.edt_last_name, R.id.edt_cell_no};
        final int[] controlsToCheckEmail = new int[]{R.id.edt_cell_no, R.id.edt_first_name, R.id.edt_last_name};
        // The update is sent only when isInputFieldEmpty and validateOtherChecks both return false
        // for the three fields.
        if (!myVdoctorApp.isInputFieldEmpty(this, controlsIdArray) && !myVdoctorApp.validateOtherChecks(this, controlsToCheckEmail)) {
            callProfileUpdateWebservice(edt_first_name.getText().toString(), edt_last_name.getText().toString(), edt_cell_no.getText().toString(), imageName);
        }
    }

    public void openGallary(View v) {
        // Opens the dialog that asks whether to use the camera or the gallery.
        selectImage();
    }

    private void selectImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Add Photo!");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        arrayAdapter.add("Take Photo");
        arrayAdapter.add("Choose from Library");
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 starts the camera; item 1 opens a chooser limited to openable images.
                // Each uses its own request code so the result can be routed.
                if (which == 0) {
                    dialog.dismiss();
                    Intent target = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(target, REQUEST_GET_CAMERA_FILE);
                } else if (which == 1) {
                    dialog.dismiss();
                    Intent target = new Intent(Intent.ACTION_GET_CONTENT);
                    target.addCategory(Intent.CATEGORY_OPENABLE);
                    target.setType("image/*"); //limits to only images.
                    Intent intent = Intent.createChooser(target, "Select Picture");
                    startActivityForResult(intent, REQUEST_GET_SINGLE_FILE);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and file keeps its previous value.
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_GET_SINGLE_FILE) {
                    Uri selectedImageUri = data.getData();
                    // The content URI is resolved to a filesystem path so the picture can be
                    // uploaded as a File. If the path is null, the preview uses the original URI
                    // and file is left unchanged.
                    String path = getPathFromURI(selectedImageUri);
                    if (path != null) {
                        file = new File(path);
                        selectedImageUri = Uri.fromFile(file);
                        Log.e("selecet", "" + file.getName());
                    }
                    ((ImageView) findViewById(R.id.img_user)).setImageURI(selectedImageUri);
                } else if (requestCode == REQUEST_GET_CAMERA_FILE) {
                    // Without EXTRA_OUTPUT, the camera returns a small bitmap in the "data" extra,
                    // and that bitmap is what gets saved and uploaded.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    ((ImageView) findViewById(R.id.img_user)).setImageBitmap(photo);
                    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyVDoctor";
                    File projDir = new File(dirPath);
                    if (!projDir.exists())
                        projDir.mkdirs();
                    // The file name depends only on the user id, so each new capture overwrites
                    // the previous one.
                    file = new File(projDir, "myvdoctor" + appPreference.getUserId() + ".png");
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 85 has no effect.
                    photo.compress(Bitmap.CompressFormat.PNG, 85, fos);
                    fos.flush();
                    fos.close();
                    Log.e("selecet", "" + file.getName());
                }
            } catch (Exception e) {
                Log.e("FileSelectorActivity", "File select error", e);
                // A picture that could not be read or saved is not uploaded.
                file = null;
            }
        }
    }

    /**
     * Queries the single MediaStore DATA column and returns the first row's value, or null when
     * the cursor has no rows. The cursor is closed before the method returns.
     */
    public String getPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /*
* -------- sends the updated profile data (and picture, if one was chosen) to the server -----------
* */
    public void callProfileUpdateWebservice(String fName, String lName, String cellNo, String imagePath) {
        String key = "";
        // The id key is chosen the same way as in the profile fetch, by account type.
        if (appPreference.getType().equals("1"))
            key = "doctor_id";
        else
            key = "patient_id";
        RequestBody requestBody;
        MediaType MEDIA_TYPE = MediaType.parse("image/png");
        // Both branches send the id and the three text fields; a profile_picture PNG part is added
        // only when a new picture is waiting.
        if (file != null) {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(key, appPreference.getDoctorId())
                    .addFormDataPart("first_name", fName)
                    .addFormDataPart("last_name", lName)
                    .addFormDataPart("cell_number", cellNo)
                    .addFormDataPart("profile_picture", file.getName(),
                            RequestBody.create(MEDIA_TYPE, file))
                    .build();
        } else {
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(key, appPreference.getDoctorId())
                    .addFormDataPart("first_name", fName)
                    .addFormDataPart("last_name", lName)
                    .addFormDataPart("cell_number", cellNo)
                    .build();
        }
        new RestApiCall(this, true, ApiConstant.ACCOUNT_PROFILE_UPDATE, "post", false, requestBody,
                new RestApiCall.AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        if (s != null) {
                            Log.e("Response2", "Response Registration:" + s);
                            try {
                                JSONObject rootObject = (JSONObject) new JSONTokener(s).nextValue();
                                // On "success", the uploaded name is stored as the profile picture
                                // and file is cleared, so a later update without a new pick sends
                                // no picture. On any other status, file is kept and a retry
                                // resends it. The server's "msg" is shown either way.
                                if (rootObject.getString("status").equals("success")) {
                                    if (file != null) {
                                        appPreference.setUserProfilePicture(file.getName());
                                    }
                                    file = null;
                                }
                                myVdoctorApp.showToast(context, rootObject.getString("msg"));
                            } catch (Exception ex) {
                                Log.e("exception", ex.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }

    /*
* -------- validates the selected consultation mode and sends it to the server -----------
* */
    public void onUpdateRegistrationModeButtonClick(View v) {
        // The comma-joined layout "<day>,<from>,<to>" is what the profile loader splits apart
        // again, e.g. "<day>,14:30,16:30".
        free_time = spinner_days.getSelectedItem().toString() + "," + time_from + "," + time_to;
        Log.e("result", modeIndex + free_time + priceRange);
        // Mode "2" needs a price range. Mode "3" needs a from time, a to time, compareTwoDates to
        // return false and a price range, checked in that order; the first failing check shows its
        // toast and nothing is sent.
        if (modeIndex.equals("2")) {
            if (priceRange.equals("")) {
                myVdoctorApp.showToast(context, "Please select price range for paid consultation!");
            } else {
                callUpdateRegistrationModeWebservice(modeIndex, free_time, priceRange);
            }
        } else if (modeIndex.equals("3")) {
            if (time_from.equals("")) {
                myVdoctorApp.showToast(context, "Please select time from!");
            } else if (time_to.equals("")) {
                myVdoctorApp.showToast(context, "Please select time to!");
            } else if (myVdoctorApp.compareTwoDates(time_from, time_to)) {
                myVdoctorApp.showToast(context, "End time should be greater than 1 hour from start time");
            } else if (priceRange.equals("")) {
                myVdoctorApp.showToast(context, "Please select price range for paid consultation!");
            } else {
                callUpdateRegistrationModeWebservice(modeIndex, free_time, priceRange);
            }
        } else {
            // Any other modeIndex, mode "1" included, is sent without checks.
            callUpdateRegistrationModeWebservice(modeIndex, free_time, priceRange);
        }
    }

    /**
     * freeTime is the joined free_time string. It is sent only for mode "3", and price_range is
     * sent only for "2" and "3".
     */
    public void callUpdateRegistrationModeWebservice(String selectedIndex, String freeTime, String priceRange) {
        // The form grows with the mode: "1" sends id and mode, "2" adds price_range, and "3" also
        // adds the converted time string.
        RequestBody formBody = null;
        if (selectedIndex.equals("1")) {
            formBody = new FormBody.Builder()
                    .add("doctor_id", appPreference.getDoctorId())
                    .add("mode", selectedIndex)
                    .build();
        } else if (selectedIndex.equals("2")) {
            formBody = new FormBody.Builder()
                    .add("doctor_id", appPreference.getDoctorId())
                    .add("mode", selectedIndex)
                    .add("price_range", priceRange)
                    .build();
        } else if (selectedIndex.equals("3")) {
            formBody = new FormBody.Builder()
                    .add("doctor_id", appPreference.getDoctorId())
                    .add("mode", selectedIndex)
                    .add("time", convertStringToUTF8(freeTime))
                    .add("price_range", priceRange)
                    .build();
        }
        new RestApiCall(this, true, ApiConstant.UPDATE_REGISTRATION_MODE, "post", false, formBody,
                new RestApiCall.AsyncResponse() {
                    @Override
                    public void processFinish(String s) {
                        if (s != null) {
                            Log.e("Response2", "Response Registration:" + s);
                            try {
                                JSONObject rootObject = (JSONObject) new JSONTokener(s).nextValue();
                                // The server's "msg" is shown whatever the status, and nothing
                                // else in the activity changes.
                                myVdoctorApp.showToast(context, rootObject.getString("msg"));
                            } catch (Exception ex) {
                                Log.e("exception", ex.toString());
                                myVdoctorApp.showToast(context, getResources().getString(R.string.unable_to_contact_server_please_try_again_later));
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Encodes the string as UTF-8 and reads each byte back as one ISO-8859-1 character. ASCII-only
     * text such as "14:30" comes out unchanged, while "é" (bytes C3 A9) becomes the two characters
     * "Ã©".
     */
    public static String convertStringToUTF8(String s) {
        String out = null;
        try {
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // If the UTF-8 encoding fails, the method returns null instead of a string.
            return null;
        }
        return out;
    }
}
