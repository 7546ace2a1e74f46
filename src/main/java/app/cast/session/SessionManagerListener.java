/*
 * Marker binder interface for session manager listeners, declaring no methods.
 */
package app.cast.session;

import android.os.IInterface;

public interface SessionManagerListener extends IInterface {
}
