// Stand-in for the video engine's player proxy (IjkPlayer's MediaPlayerProxy, obfuscated; native
// library not served): wraps another player.
package e.a.b.a.a.c;

public class d implements e.a.b.a.a.b.b {
    public final e.a.b.a.a.b.b a;

    public d(e.a.b.a.a.b.b backEndMediaPlayer) {
        this.a = backEndMediaPlayer;
    }
}
