// Stand-in for the Play services data transport's RetryStrategy (obfuscated; not served): gives
// the next input after a result, or null to stop.
package e.f.b.a.h.n;

public interface a<TInput, TResult> {
    TInput a(TInput input, TResult result);
}
