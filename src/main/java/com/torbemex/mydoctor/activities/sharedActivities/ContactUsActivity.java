/*
 * Shows a contact screen with a back-arrow toolbar and four social-media buttons, each of which
 * opens a fixed public web page through the shared app helper, passing the activity's context.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torbemex.mydoctor.R;
import com.torbemex.mydoctor.activities.BaseActivity;

public class ContactUsActivity extends BaseActivity
{
    @Override
    public int myView()
    {
        return R.layout.activity_contact_us;
    }

    @Override
    public void activityCreated()
    {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation arrow only finishes this activity, returning to whichever screen started
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        myVdoctorApp.setToolBarTitle(toolbar, "Contact Us");
    }

    /**
     * Takes a View argument, the signature a layout click attribute needs; the other three button
     * handlers follow the same pattern.
     */
    public void onFacebookButtonClick(View view)
    {
        myVdoctorApp.openWebLink(context, "https://www.facebook.com/ExampleClinicPage/");
    }

    public void onTwitterButtonClick(View view)
    {
        myVdoctorApp.openWebLink(context, "https://twitter.com/ExampleClinic?lang=en");
    }

    public void onInstagramButtonClick(View view)
    {
        myVdoctorApp.openWebLink(context, "https://www.instagram.com/exampleclinic/");
    }

    public void onYoutubeButtonClick(View view)
    {
        myVdoctorApp.openWebLink(context, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID?view_as=subscriber");
    }
}
