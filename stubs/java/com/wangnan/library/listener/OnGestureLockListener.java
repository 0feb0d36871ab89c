// Stand-in: a small replacement for the GestureLockView library's listener, written from its callers.
package com.wangnan.library.listener;

/**
 * Pattern events of GestureLockView; a pattern is the string of point indices 0-8, e.g. "0124".
 */
public interface OnGestureLockListener {
    void onStarted();

    void onProgress(String progress);

    void onComplete(String result);
}
