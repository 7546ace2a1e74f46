/*
 * Stateless SoundFile.ProgressListener whose accept returns true for every progress value.
 */
package audio.cutter.trimmed

internal object AcceptAllFilter : SoundFile.ProgressListener {
    override fun accept(v: Double): Boolean {
        return true
    }
}
