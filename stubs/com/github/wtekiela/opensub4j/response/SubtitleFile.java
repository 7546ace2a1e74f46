// Stand-in for opensub4j's downloaded subtitle (library not served): the chosen file, saved for a
// video as <external storage>/subtitle/<video file name>.<format>, where the player looks for it.
package com.github.wtekiela.opensub4j.response;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SubtitleFile {
    private final File source;
    private String videoPath;
    private String subtitleFormat;

    public SubtitleFile(File source) {
        this.source = source;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSubtitleFormat(String subtitleFormat) {
        this.subtitleFormat = subtitleFormat;
    }

    /** Where the subtitle is saved for the video. */
    public File getTarget() {
        String name = videoPath == null ? source.getName() : new File(videoPath).getName();
        String format = subtitleFormat == null || subtitleFormat.isEmpty() ? "srt" : subtitleFormat;
        return new File(new File(Environment.getExternalStorageDirectory(), "subtitle"), name + "." + format);
    }

    public Content getContent() {
        return new Content();
    }

    /** Saving the subtitle: getContent() copies it to the target and tells whether that worked. */
    public class Content {
        public Boolean getContent() {
            File target = getTarget();
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) return false;
            try {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
