package model;

/**
 * What a window loads and how: its URL, user agent parts, loading indicator style (ls: 0 none,
 * 1 progress bar, above 1 a loader popup of that style), the page's settings, and two bit sets of
 * numbered switches, flags and settings.
 */
public class PageRequest {
    public final String url;
    public String ua;
    public String uaExt;
    public int ls;
    public Page page = new Page();
    public long flags;
    public long settings;

    public PageRequest(String url) {
        this.url = url;
    }

    public boolean hasFlag(int flag) {
        return (flags & (1L << flag)) != 0;
    }

    public boolean hasSetting(int setting) {
        return (settings & (1L << setting)) != 0;
    }
}
