// Stand-in for the playback analytics collector that CallbackAdapter and IdleConsumer fill in.
package app.bridge;

import media.PlaybackFault;

public class MetricsCollector {
    public PlaybackFault pendingFault;
    public long totalDroppedFrames;
    public long totalRenderedFrames;
    public int lastLoadKind;
}
