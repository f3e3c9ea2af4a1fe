/*
 * Sends one HTTP request through OkHttp off the UI thread and hands the response text to a
 * callback. The caller constructs an instance and then calls execute(). onPreExecute optionally
 * shows a progress dialog on the UI thread. doInBackground builds and sends the request
 * synchronously, returning the body or an error string, and onPostExecute closes the dialog and
 * passes that string to delegate.processFinish.
 */
package com.torbemex.mydoctor.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class RestApiCall extends AsyncTask<Void, Void, String>
{

    Context context;
    private String restURL = "";
    RequestBody requestBody = null;
    private Dialog progressDialog = null;
    /**
     * When true, every request gets "Authorization: Bearer " plus access_token; with the first
     * constructor the token stays "", so the header is just "Bearer ".
     */
    boolean headerCode = false;
    String access_token = "";
    String requestType = "";
    Boolean isShowDialog = false;

    public interface AsyncResponse {
        void processFinish(String output);
    }

    /**
     * Receives the result on the UI thread as the same String type whether the call succeeded or
     * failed.
     */
    public AsyncResponse delegate = null;

    public RestApiCall(Context context,Boolean isShowDialog, String restURL, String requestType ,Boolean headerCode, RequestBody requestBody,AsyncResponse delegate) {
        this.context = context;
        this.requestBody = requestBody;
        this.headerCode = headerCode;
        this.restURL = restURL;
        this.delegate = delegate;
        this.requestType = requestType;
        this.isShowDialog = isShowDialog;
    }


    public RestApiCall(Context context,Boolean isShowDialog, String restURL, String requestType ,Boolean headerCode, RequestBody requestBody, String access_token, AsyncResponse delegate) {
        this.context = context;
        this.requestBody = requestBody;
        this.headerCode = headerCode;
        this.access_token = access_token;
        this.restURL = restURL;
        this.delegate = delegate;
        this.requestType = requestType;
        this.isShowDialog = isShowDialog;

    }

    @Override
    protected void onPreExecute()
    {
        if(isShowDialog)
        {
            progressDialog = new ProgressDialog(context);
            ((ProgressDialog) progressDialog).setMessage("Please Wait....");
            // Not cancelable, so the user cannot close it; it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        // A new client is built for each request, with 30-second connect, write and read timeouts.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        Request request = null;

        if (!headerCode)
        {
            // Method names are matched case-sensitively; only the exact lowercase strings "get",
            // "post" and "put" build a request.
            if (requestType.equals("get")) {
                request = new Request.Builder().url(restURL).get().build();
            } else if (requestType.equals("post")) {
                request = new Request.Builder().url(restURL).post(requestBody).build();
            } else if (requestType.equals("put")) {
                request = new Request.Builder().url(restURL).put(requestBody).build();
            }
        } else {
            if (requestType.equals("get")) {
                request = new Request.Builder().url(restURL).header("Authorization", "Bearer " + access_token).get().build();
            } else if (requestType.equals("post")) {
                request = new Request.Builder().url(restURL).header("Authorization", "Bearer " + access_token).post(requestBody).build();
            } else if (requestType.equals("put")) {
                request = new Request.Builder().url(restURL).header("Authorization", "Bearer " + access_token).put(requestBody).build();
            }
        }


        try
        {
            final Buffer buffer = new Buffer();
            // For a GET request body() returns null, so this throws NullPointerException. The
            // empty catch below absorbs it and the request is still sent.
            request.body().writeTo(buffer);

            // Only the size is logged; the body may carry credentials
            Log.e("reqbody", requestType+" ("+buffer.size()+" bytes)");
        }
        catch (final IOException e)
        {
            // A failure while copying the body into the buffer ends the task early, and the
            // delegate receives this literal text as the response.
            return "did not work";
        }
        catch (final NullPointerException e)
        {

        }



        Log.e("url", restURL+'\n');


        try
        {
            Call call = httpClient.newCall(request);

            Response response = call.execute();

            // The body text is returned whatever the HTTP status code, so server error pages reach
            // the delegate like any other response.
            return response.body().string();
        }

        catch (final IOException e)
        {
            Log.e("Service Exception:", e.toString());
            // Connection failures and timeouts come back as the exception's toString, which
            // callers must tell apart from real server output.
            return e.toString();
        }


    }

    @Override
    protected void onPostExecute(String response)
    {
        // Any IllegalArgumentException thrown by dismiss or by the delegate is swallowed; if
        // dismiss throws, the delegate is never called.
        try
        {
            if(isShowDialog) {
                progressDialog.dismiss();
            }
            delegate.processFinish(response);

        }
        catch (final IllegalArgumentException e)
        {

        }
    }
}
