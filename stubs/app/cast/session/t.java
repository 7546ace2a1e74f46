// Stand-in for the Cast framework's SessionProvider (Google Play services, not served): makes
// sessions of one category.
package app.cast.session;

import android.content.Context;

public abstract class t {
    public final Context context;
    public final String category;

    protected t(Context context, String category) {
        this.context = context;
        this.category = category;
    }

    public abstract q createSession(String sessionId);

    public abstract boolean isSessionRecoverable();
}
