// Stand-in for Play services' internal cast feature-usage keys (Google Play services, not served).
package cast.internal;

public enum b4 {
    INSTRUCTIONS_VIEW
}
