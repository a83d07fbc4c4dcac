// Stand-in for the media library's audio renderer: its wakeup listener and event dispatcher.
package audio;

import render.BaseRenderer;
import render.WakeupListener;

public class AudioRenderer extends BaseRenderer {
    public WakeupListener wakeupListener;
    public EventDispatcher eventDispatcher;
}
