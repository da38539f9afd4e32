/*
 * Sends a one-time registration post carrying the app name to a push server, using an int in
 * private SharedPreferences as the done flag. register reads the flag. When the flag is 0 and a
 * network is connected, it starts a background AsyncTask that posts the form. It then sets the
 * flag to 1 at once, without waiting for the task. Request errors are caught and ignored, and the
 * task returns "success" in every case.
 */
package com.mitador.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class GcmHelper {
    /**
     * Last value read by register; 0 means the post has not been sent.
     */
    static int registeredFlag;

    /**
     * Each key gets its own preferences file of the same name, and a missing key reads as 0.
     */
    private static int readPref(String key, Activity mContext) {
        SharedPreferences settings = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }

    private static void savePref(String key, int value, Activity mContext) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static boolean isOnline(Activity mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static void register(Activity mContext, String regFlag, String appName) {

        registeredFlag = readPref(regFlag, mContext);

        // Writes back a normalised flag: 0 stays 0 and any other stored value, such as 5, becomes
        // 1.
        if (registeredFlag == 0) {
            savePref(regFlag, 0, mContext);
        } else {
            savePref(regFlag, 1, mContext);
        }

        // Offline calls leave the flag at 0, so a later call tries again.
        if (isOnline(mContext) && registeredFlag == 0) {
            sendToServer(appName);
            // Set as soon as the task starts, before the post finishes, so later calls never send
            // again whatever the outcome.
            savePref(regFlag, 1, mContext);
        }

    }

    private static void sendToServer(final String appName) {

        class GcmTask extends AsyncTask<String, Void, String> {


            protected String send(String... params) {
                String urlstring = params[0];
                String retval = "";


                // Create HttpClient and HttpPost
                List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("appname", appName));
                try {

                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost("http://push.example/GCM/customegcmusers1.php");

                    // Encodes the single appname pair as a form-encoded request body.
                    UrlEncodedFormEntity urlFormEntity = new UrlEncodedFormEntity(postParameters);
                    post.setEntity(urlFormEntity);
                    HttpResponse response = client.execute(post);

                    //Response
                    HttpEntity entity = response.getEntity();
                } catch (ClientProtocolException e) {
                    // request errors are ignored
                } catch (IOException e) {
                    // request errors are ignored
                }
                // Reached after success and after either caught exception, since both catch blocks
                // fall through.
                Log.e("GCM Successfully", "GCM Successfully!");
                retval = "success";
                return retval;
            }

            /**
             * Hands the result to the base onPostExecute; nothing else uses it.
             */
            protected void postResult(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                return send(params);
            }

            @Override
            protected void onPostExecute(String result) {
                postResult(result);
            }
        }

        // Runs send on a background thread; appName reaches it both as params[0] and through the
        // captured final variable.
        new GcmTask().execute(appName);
    }
}
