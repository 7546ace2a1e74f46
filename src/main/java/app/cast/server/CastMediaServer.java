/*
 * Serves media files over HTTP to a cast receiver, by bare file name only. setRootDirectory keeps
 * up to MAX_ROOTS folders, newest first. For each request, serve checks the name, find looks it up
 * through those folders, and serveFile sends the whole file or the one byte range the Range header
 * asks for. The folder list is the only shared state, and it is read and changed under the
 * object's lock, since requests arrive on server threads while the app changes folders.
 */
package app.cast.server;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * The HTTP server a cast receiver fetches media and artwork from: it serves files by name, with
 * byte ranges so the receiver can seek. Each setRootDirectory adds a folder in front of the ones
 * set before (the song's folder, then the artwork's), and a name is looked up in the newest
 * folder first, so the song and its artwork are both reachable.
 */
public class CastMediaServer extends NanoHTTPD {
    /**
     * When false, serve logs each request's method and URI.
     */
    public final boolean quiet;
    /**
     * Folders beyond this count are dropped, oldest first.
     */
    public static final int MAX_ROOTS = 4;
    /**
     * Newest folder first; a folder appears at most once.
     */
    private final java.util.LinkedList<File> roots = new java.util.LinkedList<>();

    public CastMediaServer(String host, int port, boolean quiet) {
        super(host, port);
        this.quiet = quiet;
    }

    /**
     * A folder that is already present moves to the front instead of being listed twice: with
     * roots [B, A], setting A again gives [A, B].
     */
    public synchronized void setRootDirectory(File rootDirectory) {
        roots.remove(rootDirectory);
        roots.addFirst(rootDirectory);
        while (roots.size() > MAX_ROOTS) {
            roots.removeLast();
        }
    }

    /** The file of that name in the newest folder that has one, or null. */
    public synchronized File find(String name) {
        // The first root that holds the name wins, so a file with the same name in an older folder
        // is shadowed.
        for (File root : roots) {
            File file = new File(root, name);
            if (!file.isFile()) {
                // The cast URLs encode spaces as '+'
                file = new File(root, name.replace('+', ' '));
            }
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Answers 403 for anything that could name a path, 404 when no root has a readable file,
        // and 500 when opening or skipping fails.
        String uri = session.getUri();
        if (uri == null) {
            return text(Response.Status.NOT_FOUND, "Not found");
        }
        // Strips one leading slash: "/song.mp3" becomes "song.mp3".
        String name = uri.startsWith("/") ? uri.substring(1) : uri;
        // A name is one file of the root: no folders, so nothing outside the root is reachable.
        if (name.isEmpty() || name.contains("/") || name.equals("..")) {
            return text(Response.Status.FORBIDDEN, "Forbidden");
        }
        File file = find(name);
        // canRead also turns away a file that exists but cannot be opened.
        if (file == null || !file.canRead()) {
            return text(Response.Status.NOT_FOUND, "Not found");
        }
        if (!quiet) {
            android.util.Log.d("CastMediaServer", session.getMethod() + " " + uri);
        }
        try {
            // NanoHTTPD stores header names in lower case, so "range" matches a client's "Range"
            // header.
            return serveFile(file, session.getHeaders().get("range"));
        } catch (IOException ex) {
            return text(Response.Status.INTERNAL_ERROR, "Read failed");
        }
    }

    /**
     * Handles one range in the form bytes=start-end, bytes=start- or bytes=-suffix. A number that
     * fails to parse falls back to the whole file with status 200.
     */
    private Response serveFile(File file, String range) throws IOException {
        String mime = mimeType(file.getName());
        long length = file.length();
        long start = 0;
        // end is inclusive, as in Content-Range; an empty file gives end -1 and a count of 0.
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            // The limit of 2 splits only at the first dash: "500-" gives ["500", ""] and "-200"
            // gives ["", "200"].
            String[] parts = range.substring(6).split("-", 2);
            try {
                if (!parts[0].isEmpty()) {
                    start = Long.parseLong(parts[0].trim());
                    if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                        // An end past the file is clamped: for a 1000-byte file, bytes=100-5000
                        // serves bytes 100 to 999.
                        end = Math.min(end, Long.parseLong(parts[1].trim()));
                    }
                } else if (parts.length > 1) {
                    // Suffix form: bytes=-200 on a 1000-byte file gives start 800 and end 999. A
                    // suffix longer than the file starts at 0.
                    start = Math.max(0, length - Long.parseLong(parts[1].trim()));
                }
                partial = true;
            } catch (NumberFormatException ignored) {
                partial = false;
                start = 0;
                end = length - 1;
            }
        }
        if (partial && start >= length) {
            Response response = text(Response.Status.RANGE_NOT_SATISFIABLE, "");
            response.addHeader("Content-Range", "bytes */" + length);
            return response;
        }
        InputStream in = new FileInputStream(file);
        // Both ends are inclusive: bytes=0-99 gives 100.
        long count = end - start + 1;
        if (start > 0) {
            // skip may stop short. If fewer than start bytes were skipped, the stream is closed
            // and 500 is returned, so no bytes are sent from the wrong offset.
            long skipped = in.skip(start);
            if (skipped < start) {
                in.close();
                return text(Response.Status.INTERNAL_ERROR, "Read failed");
            }
        }
        Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime, in, count);
        // Accept-Ranges lets the receiver seek with Range requests. The wildcard origin header
        // lets a receiver page on another origin read the file.
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Origin", "*");
        if (partial) {
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        return response;
    }

    private static Response text(Response.Status status, String message) {
        return newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, message);
    }

    /**
     * Looks up the lower-cased extension in Android's MimeTypeMap, then in NanoHTTPD's table, and
     * falls back to the generic binary type. For example, "Song.MP3" resolves through "mp3"; a
     * name with no dot uses an empty extension.
     */
    public static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = NanoHTTPD.getMimeTypeForFile(name);
        }
        return mime != null ? mime : "application/octet-stream";
    }
}
