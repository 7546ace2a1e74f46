// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (obfuscated; Firebase is not
// served): the values the app reads, through its parameter handler.
package e.f.c.o;

public class g {
    public final e.f.c.o.q.l h = new e.f.c.o.q.l();
}
