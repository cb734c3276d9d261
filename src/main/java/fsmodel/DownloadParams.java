package fsmodel;

/** download's options as the page gives them. */
public class DownloadParams {
    public String url;
    /** Where the file goes, as the page names paths. */
    public String path;
    /** Downloads again even when the file is there. */
    public boolean force;
    /** Opens the file in a viewer once it is downloaded. */
    public boolean autoOpen;
}
