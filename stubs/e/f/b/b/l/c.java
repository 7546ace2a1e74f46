// Stand-in for Play services' OnCompleteListener (obfuscated; not served).
package e.f.b.b.l;

public interface c<T> {
    void a(h<T> task);
}
