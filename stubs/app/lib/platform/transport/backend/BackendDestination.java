// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: a transport backend (CCT destination).
package app.lib.platform.transport.backend;

public class BackendDestination {
    public static final BackendDestination DEFAULT = new BackendDestination("local", null);

    public final String endpoint;
    public final String key;

    public BackendDestination(String endpoint, String key) {
        this.endpoint = endpoint;
        this.key = key;
    }
}
