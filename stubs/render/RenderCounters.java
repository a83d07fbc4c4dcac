// Stand-in for the media library's decoder counters.
package render;

public class RenderCounters {
    public int droppedFrames;
    public int renderedFrames;
}
