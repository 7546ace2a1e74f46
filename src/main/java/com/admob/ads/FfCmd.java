/*
 * Loads two native libraries when the class initialises and declares native calls to run an
 * argument list, stop that run, and report processed time.
 */
package com.admob.ads;

public class FfCmd {
    static {
        try {
            System.loadLibrary("abffmpeg");
            System.loadLibrary("abdmc");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
    public final native int run(String[] args);
    public native void stopffmpeg();
    public native int getProcessedTime();
}
