/*
 * Sends a name, email and message to the contact endpoint in the background and reports the
 * outcome as a Boolean. The result is true only when the reply parses as JSON with a "status" of
 * 1; a null, empty or unparsable reply gives false.
 */
package com.velrera.camera.api;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDevTask extends AsyncTask<Void, Void, Boolean> {

        private String name;
        private String email;
        private String msg;

        public ContactDevTask(String name, String email, String msg) {
            // The suffix is added to every name sent, so "Ann" goes out as "Ann _app_beta".
            this.name = name + " _app_beta";
            this.email = email;
            this.msg = msg;
        }

        @Override
        protected Boolean doInBackground(Void... voi) {
            RequestManager requestManager = new RequestManager();
            String resp = requestManager.send_dev_msg(name, email, msg);

            if (resp != null && !resp.isEmpty()) {
                JSONObject respObj = null;
                try {
                    respObj = new JSONObject(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (respObj != null && respObj.has("status") && respObj.optInt("status", 0) == 1){

                    return true;
                }
            }
            return false;
        }

}
