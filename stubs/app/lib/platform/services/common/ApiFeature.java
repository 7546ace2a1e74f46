// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: Feature (a named, versioned API feature).
package app.lib.platform.services.common;

public class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
