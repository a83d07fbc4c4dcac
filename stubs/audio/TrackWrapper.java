// Stand-in for the media library's wrapper of the platform AudioTrack.
package audio;

import android.media.AudioTrack;

public class TrackWrapper {
    public AudioTrack audioTrack;
}
