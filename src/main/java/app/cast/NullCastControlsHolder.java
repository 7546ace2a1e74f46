/*
 * Adds nothing, and DisabledCastController uses it as a holder with no callback.
 */
package app.cast;

public class NullCastControlsHolder extends CastControlsHolder {
}
