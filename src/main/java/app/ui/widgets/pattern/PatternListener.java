/*
 * Callback interface through which a pattern lock view reports each stage of drawing a pattern,
 * passing the dots drawn so far or the completed list.
 */
package app.ui.widgets.pattern;

import com.android.newmusic.widgets.patternLock.PatternLockView;

import java.util.List;

/**
 * Told by a PatternLockView as a pattern is drawn: started, each dot added, finished, cleared.
 */
public interface PatternListener {

    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
