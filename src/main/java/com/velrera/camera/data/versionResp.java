/*
 * Read-only holder for a version check result: the minimum version code, the latest one and a
 * link, filled by CheckVersionTask with 0, 0 and "" for unreadable fields.
 */
package com.velrera.camera.data;

public class versionResp{

        private int min;
        private int latest;
        private String link;

        public versionResp(int min, int latest, String link) {
            this.min = min;
            this.latest = latest;
            this.link = link;
        }

        public int getMin() {
            return min;
        }

        public int getLatest() {
            return latest;
        }

        public String getLink() {
            return link;
        }
}
