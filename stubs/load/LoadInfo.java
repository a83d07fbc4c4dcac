// Stand-in for the media library's load event info.
package load;

public class LoadInfo {
    public int kind;
}
