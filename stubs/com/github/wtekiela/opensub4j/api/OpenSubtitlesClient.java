// Stand-in for the OpenSubtitles client library (com.github.wtekiela:opensub4j, not served): the
// calls the subtitle download dialog makes. The stand-in searches a folder of subtitle files on this
// machine instead of the web service (see OpenSubtitlesClientImpl).
package com.github.wtekiela.opensub4j.api;

import com.github.wtekiela.opensub4j.response.SubtitleFile;
import com.github.wtekiela.opensub4j.response.SubtitleInfo;

import java.io.File;
import java.util.List;

public interface OpenSubtitlesClient {
    boolean login(String user, String password, String language, String userAgent);

    boolean isLoggedIn();

    void logout();

    /** Subtitles whose name matches a title (season and episode may be empty). */
    List<SubtitleInfo> searchSubtitles(String language, String name, String season, String episode);

    /** Subtitles for a video file, matched by the video's name. */
    List<SubtitleInfo> searchSubtitles(String language, File videoFile);

    List<SubtitleFile> downloadSubtitles(int subtitleFileId);
}
