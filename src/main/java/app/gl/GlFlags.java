/*
 * Holds one process-wide flag, volatile so every thread sees each write at once.
 */
package app.gl;

public final class GlFlags {
  public static volatile boolean enabled;
}
