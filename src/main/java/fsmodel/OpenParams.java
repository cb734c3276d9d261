package fsmodel;

/** open's options: the path of the file to show. */
public class OpenParams {
    public String s;
}
