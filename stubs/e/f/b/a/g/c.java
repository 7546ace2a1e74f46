// Stand-in for the Play services data transport's Function (obfuscated; not served): one step
// that turns an input into a result.
package e.f.b.a.g;

public interface c<TInput, TResult, TException extends Throwable> {
    TResult a(TInput input);
}
