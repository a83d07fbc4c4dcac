// Stand-in for the media library's audio sink: its session, listener, pending config, track and feed state.
package audio;

import java.util.concurrent.atomic.AtomicInteger;
import link.SinkCallbacks;
import pending.ConfigHolder;

public class AudioOutput {
    public static final AtomicInteger releaseCounter = new AtomicInteger();
    public OutputSession activeSession;
    public SinkCallbacks listener;
    public ConfigHolder pendingConfig;
    public TrackWrapper track;
    public boolean drained;
    public boolean needsWakeup;
    public long lastFeedTime;
}
