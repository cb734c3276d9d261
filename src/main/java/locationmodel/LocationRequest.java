package locationmodel;

/** What a locate call asks for: one fix or a watch every interval seconds, in a coordinate type. */
public class LocationRequest {
    public boolean watch;
    public int interval;
    public String coorType;
}
