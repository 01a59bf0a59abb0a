/*
 * Asks the server whether a build's version code is current and turns the JSON reply into a
 * versionResp, off the main thread. doInBackground sends the code through
 * RequestManager.check_version, requires a "status" of 1 and a "versions" key, then reads min,
 * latest and link from that object. A null, empty or unparsable reply, a failed status or a
 * missing "versions" key gives null as the task result.
 */
package com.velrera.camera.api;

import android.os.AsyncTask;
import android.util.Log;

import com.velrera.camera.data.versionResp;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask extends AsyncTask<Void, Void, versionResp> {


        /**
         * Sent as the "version" query parameter of the check.
         */
        private int versionCode;

        public CheckVersionTask(int versionCode) {
            this.versionCode = versionCode;
        }

        @Override
        protected versionResp doInBackground(Void... voi) {
            RequestManager requestManager = new RequestManager();
            String resp = requestManager.check_version(versionCode);

            if (resp != null && !resp.isEmpty()) {
                JSONObject respObj = null;
                try {
                    respObj = new JSONObject(resp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // optInt with a default of 0 turns a missing or non-numeric status into failure,
                // so only a status of exactly 1 continues.
                if (respObj != null && respObj.has("status") && respObj.optInt("status", 0) == 1){
                    Log.e("check_vers", "status ok");

                    if (respObj.has("versions")){

                        JSONObject versionObj = null;
                        try {
                            versionObj = respObj.getJSONObject("versions");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These defaults stay for every field not read: if "latest" is missing,
                        // min keeps its parsed value while latest stays 0 and link stays empty,
                        // since the exception skips the rest of the block.
                        int min = 0;
                        int latest = 0;
                        String link = "";

                        if (versionObj != null) {
                            try {
                                min = versionObj.getInt("min");
                                latest = versionObj.getInt("latest");
                                link = versionObj.getString("link");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A versionResp is returned even when "versions" is not an object,
                        // carrying 0, 0 and an empty link.
                        return new versionResp(min, latest, link);
                    }
                }
                Log.e("check_vers", "status not ok");
            }
            return null;
        }

}
