package model;

/**
 * What a page shows: its URL, its title bar, whether it draws under the status bar, and whether it
 * may open new windows.
 */
public class PageState {
    public final String url;
    public final NavigationBar navigationBar = new NavigationBar();
    public Page page = new Page();
    public boolean multipleWindow = true;
    public boolean immersive;

    public PageState(String url) {
        this.url = url;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public static class NavigationBar {
        public String title;
        public boolean lightFontColor;
        public boolean hiddenTitle;
        public boolean hiddenHomeButton;
        public int backgroundColor = 0xFFFFFFFF;

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
