// Stand-in for opensub4j's search result (library not served): one subtitle file found.
package com.github.wtekiela.opensub4j.response;

public class SubtitleInfo {
    private final int subtitleFileId;
    private final String fileName;
    private final String language;
    private final String format;

    public SubtitleInfo(int subtitleFileId, String fileName, String language, String format) {
        this.subtitleFileId = subtitleFileId;
        this.fileName = fileName;
        this.language = language;
        this.format = format;
    }

    public int getSubtitleFileId() {
        return subtitleFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLanguage() {
        return language;
    }

    /** The file type, e.g. "srt". */
    public String getFormat() {
        return format;
    }
}
