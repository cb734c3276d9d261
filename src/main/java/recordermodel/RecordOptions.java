package recordermodel;

/** startRecord's options as the page gives them; the limit is in seconds. */
public class RecordOptions {
    public int maxDuration = 60;
    public boolean hiddenUI;
    /** "voice" records for voice communication; anything else records the microphone. */
    public String source;
}
