/*
 * Holds one OkHttpClient and builds the server calls used by the api tasks: token registration and
 * contact messages as form POSTs, and the version check as a GET. Each public method joins API_URL
 * with a fixed path and hands off to doHttpGet or doHttpPost. Both block until the reply arrives,
 * so they belong off the main thread, as in the AsyncTask subclasses. Replies come back as raw
 * body text, or null after an IOException.
 */
package com.velrera.camera.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestManager{

    private final String LOG_TAG = "reali_camera" ;
    /**
     * The "api.url" system property overrides the default base; every endpoint path is appended to
     * it.
     */
    private final String API_URL = System.getProperty("api.url", "https://api-host.example/snapcam");

    OkHttpClient client = new OkHttpClient();

    private String doHttpGet(String url){
        Log.e(LOG_TAG,"httpGet "+url);
        String resp;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // execute() is synchronous, and the body is read whatever the HTTP status, so an error
            // page still reaches the caller as text.
            Response response = client.newCall(request).execute();
            resp = response.body().string();
            Log.e(LOG_TAG,"httpGet resp "+resp);

        } catch (IOException e) {
            resp = null;
            e.printStackTrace();
        }
        return resp;
    }

    private String doHttpPost(String url, RequestBody formBody){
        Log.e(LOG_TAG,"httpPost "+url);
        String resp;
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            resp = response.body().string();
            Log.e(LOG_TAG,"httpPost resp "+resp);
        } catch (IOException e) {
            resp = null;
            e.printStackTrace();
        }
        return resp;
    }

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String reg_fcm_token(String fcm_token, String android_id, String device_name, String current_version, int current_versionCode){

        // version_code travels as text, so 13 is sent as "13".
        RequestBody formBody = new FormBody.Builder()
                .add("fcm_token", fcm_token)
                .add("android_id", android_id)
                .add("device_name", device_name)
                .add("version", current_version)
                .add("version_code", Integer.toString(current_versionCode))
                .build();

        return doHttpPost(API_URL+"/api/fcm_reg.php", formBody);

    }

    public String send_dev_msg(String name, String email, String msg){

        // The "app" field is always the string "true".
        RequestBody formBody = new FormBody.Builder()
                .add("name", name)
                .add("email", email)
                .add("message", msg)
                .add("app", Boolean.toString(true))
                .build();

        return doHttpPost(API_URL+"/mail/contact_me.php", formBody);

    }

    public String check_version(int current_versioncode){

        // The code goes into the query string, so 13 requests
        // .../api/check_version.php?version=13.
        return doHttpGet(API_URL+"/api/check_version.php?version="+current_versioncode);

    }

}
