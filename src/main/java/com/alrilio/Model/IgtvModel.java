/*
 * Carries one looked-up video: IGTVVideoDownload fills it from the page JSON and hands it to its
 * delegate. The paths are remote addresses as received.
 */
package com.alrilio.Model;

public class IgtvModel {
    private String title;
    private String videoPath;
    private String imagePath;
    /**
     * The last path segment of videoPath, which can serve as a file name.
     */
    private String videoUniquePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoUniquePath() {
        return videoUniquePath;
    }

    public void setVideoUniquePath(String videoUniquePath) {
        this.videoUniquePath = videoUniquePath;
    }
}
