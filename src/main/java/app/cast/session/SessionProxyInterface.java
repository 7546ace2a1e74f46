/*
 * Marker binder interface for session proxies, declaring no methods.
 */
package app.cast.session;

import android.os.IInterface;

public interface SessionProxyInterface extends IInterface {
}
