/*
 * Keeps the signed-in user's identity and profile flags in a private SharedPreferences file named
 * "MyVDoctor", so they survive restarts. setUserDetail fills the file from a UserModel, and the
 * single-field setters update one key each. The getters read values back, returning "" or false
 * when a key is absent, and logoutUser blanks every field.
 */
package com.torbemex.mydoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbemex.mydoctor.models.UserModel;

public class AppPreference
{
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public AppPreference(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("MyVDoctor",Context.MODE_PRIVATE);
        // One Editor is created per instance and reused by every setter, so edits from different
        // methods on the same instance build up in it until the next apply or commit.
        editor = sharedPreferences.edit();
    }

    public void setIsLogin(Boolean isLogin)
    {
        editor.putBoolean("isLogin",isLogin);
        editor.apply();
        // apply already schedules the write asynchronously. The following commit then writes the
        // same pending edits synchronously on the calling thread, and its boolean result is
        // ignored. Every setter below ends with the same pair.
        editor.commit();
    }

    public Boolean getIsLogin()
    {
        return sharedPreferences.getBoolean("isLogin",false);
    }

    /**
     * Android treats putString with a null value as removing that key, so a null field on the
     * model makes the matching getter here return "".
     */
    public void setUserDetail(UserModel model)
    {
        editor.putString("user_id",model.getUser_id());
        editor.putString("type",model.getType());
        editor.putString("doctor_id",model.getDoctor_id());
        editor.putString("first_name",model.getFirst_name());
        editor.putString("last_name",model.getLast_name());
        editor.putString("full_name",model.getFull_name());
        editor.putString("gender",model.getGender());
        editor.putString("profile_picture",model.getProfile_picture());
        editor.putString("profile_completed",model.getProfile_completed());

        editor.apply();
        editor.commit();
    }

    public void setUserProfilePicture(String profilePicture)
    {
        editor.putString("profile_picture",profilePicture);
        editor.apply();
        editor.commit();
    }

    public void setUserProfileCompleted(String profileCompleted)
    {
        editor.putString("profile_completed",profileCompleted);
        editor.apply();
        editor.commit();
    }

    public String getUserId()
    {
        return sharedPreferences.getString("user_id","");
    }

    public String getType()
    {
        return sharedPreferences.getString("type","");
    }

    public String getDoctorId()
    {
        return sharedPreferences.getString("doctor_id","");
    }

    public String getFirstName()
    {
        return sharedPreferences.getString("first_name","");
    }

    public String getLastName()
    {
        return sharedPreferences.getString("last_name","");
    }

    public String getFullName()
    {
        return sharedPreferences.getString("full_name","");
    }

    public String getGender()
    {
        return sharedPreferences.getString("gender","");
    }

    public String getProfilePicture()
    {
        return sharedPreferences.getString("profile_picture","");
    }

    public String getProfileCompleted()
    {
        return sharedPreferences.getString("profile_completed","");
    }

    /**
     * Writes the same key in the same way as setUserProfileCompleted, so the two methods are
     * interchangeable.
     */
    public void setProfileCompleted(String profileCompleted)
    {
        editor.putString("profile_completed",profileCompleted);
        editor.apply();
        editor.commit();
    }

    public void logoutUser()
    {
        this.setIsLogin(false);

        // Stores empty strings rather than removing keys; since every getter defaults to "", a
        // logged-out state reads the same as a fresh install.
        editor.putString("user_id","");
        editor.putString("type","");
        editor.putString("doctor_id","");
        editor.putString("first_name","");
        editor.putString("last_name","");
        editor.putString("full_name","");
        editor.putString("gender","");
        editor.putString("profile_picture","");
        editor.putString("profile_completed","");

        editor.apply();
        editor.commit();
    }
}
