/*
 * Plays a bundled video after sign-in, then routes the user to the next screen by user type and
 * profile state. activityCreated reads the stored name, type and profile flag to pick the video
 * and decide whether the new-account link shows. The video's completion listener and the skip
 * button both call startActivity(), so the routing lives in one place. Playback position is saved
 * on pause and stop, restored on resume, and the player is stopped on destroy.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;
import com.torbemex.mydoctor.activities.doctorActivities.DoctorMainActivity;
import com.torbemex.mydoctor.activities.doctorActivities.DoctorSignUpActivity1;
import com.torbemex.mydoctor.activities.patientActivities.PatientMainActivity;

public class AdActivity extends BaseActivity
{

    VideoView mVideoView = null;
    TextView tv_fullname = null,tv_new_account;
    /**
     * Playback offset in milliseconds saved by onPause and onStop; it stays 0 until the first
     * pause, so the first onResume seeks to the start.
     */
    int position;

    @Override
    public int myView()
    {
        return R.layout.acitvity_ads;
    }

    @Override
    public void activityCreated()
    {
        tv_new_account = (TextView) findViewById(R.id.tv_new_account);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        tv_fullname = (TextView) findViewById(R.id.tv_fullname);
        tv_fullname.setText(appPreference.getFullName());
        // Raw video resources: patient ad by default, doctor ad for type "1"
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.patient_ad;
        if(appPreference.getType().equals("1"))
        {
            uriPath = "android.resource://" + getPackageName() + "/" + R.raw.doctor_ad;
            tv_new_account.setVisibility(View.GONE);
        }

        Uri uri = Uri.parse(uriPath);
        mVideoView.setVideoURI(uri);
        mVideoView.start();

        // Runs after the type branch, so it alone decides the link's final visibility: a stored
        // "false" shows the link even for a doctor.
        if(appPreference.getProfileCompleted().equals("false"))
        {
            tv_new_account.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_new_account.setVisibility(View.GONE);
        }

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player)
            {
                startActivity();
            }
        });
    }


    public void onBtnSkip(View v)
    {
        startActivity();
    }

    /**
     * Overloads the framework startActivity(Intent). Only a doctor whose profile flag parses as
     * true goes to the doctor main screen; any other doctor goes to the first sign-up step without
     * finish(), so this screen stays beneath it; every other type goes to the patient main screen.
     */
    public void startActivity()
    {
        if(appPreference.getType().equals("1"))
        {
            if(Boolean.parseBoolean(appPreference.getProfileCompleted()))
            {
                finish();
                startActivity(new Intent(this, DoctorMainActivity.class));
            }
            else
            {
                startActivity(new Intent(this, DoctorSignUpActivity1.class));
            }
        }
        else
        {
            finish();
            startActivity(new Intent(this, PatientMainActivity.class));
        }
    }

    private void releasePlayer() {
        mVideoView.stopPlayback();
        // After this the field is null, so it must run only from onDestroy, once no lifecycle
        // callback will touch the view again.
        mVideoView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pause() so the saved offset is the frame on screen; onResume seeks back to
        // it.
        position = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.seekTo(position);
        mVideoView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        position = mVideoView.getCurrentPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
