// Stand-in for the media library's audio sink listener: the renderer that owns it.
package link;

public class SinkCallbacks {
    public Object owner;
}
