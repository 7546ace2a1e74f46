// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: SessionProvider, whose ProviderStub serves it over a binder (SessionProviderStub).
package app.cast.session;

public abstract class SessionProvider {
    public final String category;
    public final ProviderStub stub = new ProviderStub(this);

    protected SessionProvider(String category) {
        this.category = category;
    }

    public abstract Session createSession(String sessionId);

    public abstract boolean isSessionRecoverable();

    public static class ProviderStub extends SessionProviderStub {
        public final SessionProvider provider;

        public ProviderStub(SessionProvider provider) {
            this.provider = provider;
        }
    }
}
