package app.media.picker;

/**
 * What the picker's list adapter is given: the dialog that shows it.
 */
public interface PickerHost {
}
