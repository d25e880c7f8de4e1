package com.taltevo.android.gallery.module;

/**
 * One cell of the file chooser grid: a file, whether it is a video, whether it is checked.
 */
public class FileGridItem {

    private String filePath;
    private boolean video;
    private boolean checked;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
