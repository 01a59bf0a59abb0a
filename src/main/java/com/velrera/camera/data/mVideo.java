/*
 * Holds one video's path, last-modified text and title, plus a selection flag that starts false;
 * only that flag can change after construction, through setSelected.
 */
package com.velrera.camera.data;

public class mVideo {

    private String path;
    /**
     * Kept as a String, so it stays in whatever format the caller supplied.
     */
    private String lastModified;
    private String title;
    private boolean isSelected = false;

    public mVideo(String path, String lastModified, String title) {
        this.path = path;
        this.lastModified = lastModified;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
