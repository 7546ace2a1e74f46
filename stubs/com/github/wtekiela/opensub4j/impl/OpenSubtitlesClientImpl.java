// Stand-in for opensub4j's XML-RPC client (library not served; no network): searches the folder of
// subtitle files named by the system property "subtitles.dir". A file matches when its name holds
// the title or the video's name (case-insensitive); "movie.eng.srt" is language "eng", a file with
// no language tag takes the language asked for. With no folder set a search finds nothing.
package com.github.wtekiela.opensub4j.impl;

import com.github.wtekiela.opensub4j.api.OpenSubtitlesClient;
import com.github.wtekiela.opensub4j.response.SubtitleFile;
import com.github.wtekiela.opensub4j.response.SubtitleInfo;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OpenSubtitlesClientImpl implements OpenSubtitlesClient {
    public static final String FOLDER_PROPERTY = "subtitles.dir";
    private static final List<String> FORMATS = Arrays.asList("srt", "ssa", "ass", "scc", "stl", "ttml", "txt", "sub", "vtt");

    private final Map<Integer, File> found = new HashMap<>();
    private boolean loggedIn;

    /** No server is reached: the search reads the folder instead. */
    public OpenSubtitlesClientImpl(URL server) {
    }

    @Override
    public boolean login(String user, String password, String language, String userAgent) {
        // Every call is accepted and reported as logged in, and no server is contacted. The
        // library's client logs in to the OpenSubtitles XML-RPC server at the URL it was built
        // with.
        loggedIn = true;
        return true;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void logout() {
        loggedIn = false;
    }

    @Override
    public List<SubtitleInfo> searchSubtitles(String language, String name, String season, String episode) {
        return search(language, name);
    }

    @Override
    public List<SubtitleInfo> searchSubtitles(String language, File videoFile) {
        String name = videoFile.getName();
        int dot = name.lastIndexOf('.');
        return search(language, dot > 0 ? name.substring(0, dot) : name);
    }

    /**
     * Matches are looked up in a local folder instead of on the OpenSubtitles service, which the
     * library's client queries.
     */
    private List<SubtitleInfo> search(String language, String query) {
        String dir = System.getProperty(FOLDER_PROPERTY);
        if (dir == null || query == null || query.trim().isEmpty()) return Collections.emptyList();
        File[] files = new File(dir).listFiles();
        if (files == null) return Collections.emptyList();
        Arrays.sort(files);
        String wanted = query.trim().toLowerCase(Locale.US);
        List<SubtitleInfo> result = new ArrayList<>();
        for (File file : files) {
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            if (!file.isFile() || dot <= 0) continue;
            String format = fileName.substring(dot + 1).toLowerCase(Locale.US);
            if (!FORMATS.contains(format)) continue;
            String base = fileName.substring(0, dot);
            if (!base.toLowerCase(Locale.US).contains(wanted)) continue;
            String fileLanguage = language;
            int langDot = base.lastIndexOf('.');
            if (langDot > 0) {
                String tag = base.substring(langDot + 1);
                if (tag.length() >= 2 && tag.length() <= 3 && tag.chars().allMatch(Character::isLetter)) {
                    fileLanguage = tag.toLowerCase(Locale.US);
                }
            }
            int id = found.size() + 1;
            found.put(id, file);
            result.add(new SubtitleInfo(id, fileName, fileLanguage, format));
        }
        return result;
    }

    @Override
    public List<SubtitleFile> downloadSubtitles(int subtitleFileId) {
        File file = found.get(subtitleFileId);
        if (file == null || !file.isFile()) return Collections.emptyList();
        return Collections.singletonList(new SubtitleFile(file));
    }
}
