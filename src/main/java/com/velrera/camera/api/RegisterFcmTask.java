/*
 * Registers a push-messaging token with the device id and device name on the server, in the
 * background. doInBackground posts them through RequestManager.reg_fcm_token together with a fixed
 * version string and code. It returns true only for a JSON reply whose "status" is 1.
 */
package com.velrera.camera.api;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFcmTask extends AsyncTask<Void, Void, Boolean> {

        private String fcm_tok;
        private String android_id;
        private String device_name;

        public RegisterFcmTask(String fcm_tok, String android_id, String device_name) {
            this.fcm_tok = fcm_tok;
            this.android_id = android_id;
            this.device_name = device_name;
        }

        @Override
        protected Boolean doInBackground(Void... voi) {
            // These fixed values, not anything passed to the constructor, are what the server
            // receives as version and version_code.
            String currentVersion = "1.2.9_beta";
            int currentVersionCode = 13;

            RequestManager requestManager = new RequestManager();
            String resp = requestManager.reg_fcm_token(fcm_tok, android_id, device_name, currentVersion, currentVersionCode);

            if (resp != null && !resp.isEmpty()) {
                JSONObject fcmObj = null;
                try {
                    fcmObj = new JSONObject(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // optInt defaults to 0, so a missing or non-numeric status gives false.
                if (fcmObj != null && fcmObj.has("status") && fcmObj.optInt("status", 0) == 1){

                    return true;
                }
            }
            return false;
        }

}
