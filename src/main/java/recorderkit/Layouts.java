/*
 * Holds the recording popup's layout id apart from the generated R class.
 */
package recorderkit;

/** The recorder's layouts. */
public final class Layouts {
    public static final int recordPopup = R.layout.plugin_layout_record_popup;

    private Layouts() {
    }
}
