/*
 * One static slot for the shared NanoHTTPD server; null until code assigns one.
 */
package app.media.common.server;

import fi.iki.elonen.NanoHTTPD;

/**
 * The application's connection to its local HTTP server; MyApplication stops the server it holds
 * when the application ends.
 */
public class ServerController {
    public static NanoHTTPD server;
}
