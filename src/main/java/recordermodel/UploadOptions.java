package recordermodel;

/** upload's options as the page gives them: where the record goes and its form part's name. */
public class UploadOptions {
    public String url;
    public String name;
}
