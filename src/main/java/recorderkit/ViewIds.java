package recorderkit;

/** The ids of the recording popup's buttons. */
public final class ViewIds {
    public static final int cancel = R.id.cancel;
    public static final int done = R.id.done;

    private ViewIds() {
    }
}
