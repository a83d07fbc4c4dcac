// Stand-in for the camera library's availability monitor: the executor its fetches run on and the last availability.
package camera;

public class AvailabilityMonitor {
    public Object executor;
    public Object availability;
}
