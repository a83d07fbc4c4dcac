// Stand-in for the media library's audio event dispatcher: the handler events are posted on and their listener.
package audio;

import android.os.Handler;
import common.ValueConsumer;

public class EventDispatcher {
    public Handler handler;
    public ValueConsumer listener;
}
