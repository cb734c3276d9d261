package web;

/**
 * A navigation the page is about to make, as the page client reports it to the event handler.
 */
public class UrlRequest {
    public final String url;
    public final boolean redirect;
    public final boolean mainFrame;
    public final boolean reload;

    public UrlRequest(String url, boolean redirect, boolean mainFrame, boolean reload) {
        this.url = url;
        this.redirect = redirect;
        this.mainFrame = mainFrame;
        this.reload = reload;
    }
}
