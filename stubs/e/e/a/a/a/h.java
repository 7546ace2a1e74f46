// Stand-in for PreviewSeekBar's PreviewView interface (com.github.rubensousa:previewseekbar, not
// served on Maven Central), under the R8 name the player screen uses: a view with a progress that
// tells its listener when a preview starts (b), moves (a) and stops (c).
package e.e.a.a.a;

public interface h {
    int getProgress();

    int getMax();

    void addOnPreviewChangeListener(a listener);

    /** The preview listener (onPreview = a, onStartPreview = b, onStopPreview = c). */
    interface a {
        void a(h previewView, int progress, boolean fromUser);

        void b(h previewView);

        void c(h previewView);
    }
}
