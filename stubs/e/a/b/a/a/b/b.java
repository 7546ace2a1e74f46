// Stand-in for the video engine's player interface (IjkPlayer's IMediaPlayer, obfuscated; native
// library not served).
package e.a.b.a.a.b;

public interface b {
}
