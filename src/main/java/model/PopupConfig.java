package model;

/** A loading indicator the page asks to show or hide, with its style and colours. */
public class PopupConfig {
    public boolean visible;
    public int style;
    public int foregroundColor;
    public int backgroundColor;
}
