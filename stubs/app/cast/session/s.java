// Stand-in for the Cast framework's SessionManagerListener (Google Play services, not served).
package app.cast.session;

public interface s<T extends q> {
    /** onSessionStarted */
    void c(T session, String sessionId);

    /** onSessionResumeFailed */
    void f(T session, int error);

    /** onSessionResuming */
    void g(T session, String sessionId);

    /** onSessionStartFailed */
    void h(T session, int error);

    /** onSessionEnded */
    void i(T session, int error);

    /** onSessionResumed */
    void j(T session, boolean wasSuspended);

    /** onSessionSuspended */
    void l(T session, int reason);

    /** onSessionStarting */
    void m(T session);

    /** onSessionEnding */
    void n(T session);
}
