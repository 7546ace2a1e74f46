// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

/** Completes one start callback with the manager's status. */
public class pa implements Runnable {
    private final na manager;
    private final e.f.b.b.a.w.c callback;

    public pa(na manager, e.f.b.b.a.w.c callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(manager.i);
    }
}
