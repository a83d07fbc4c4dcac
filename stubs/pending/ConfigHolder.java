// Stand-in for the media library's pending audio configuration.
package pending;

public class ConfigHolder {
    public int bytesPerFrame;
    public Object trackConfig;
}
