// Stand-in for the media library's cue holder.
package text;

public class CueEntry {
    public Object cue;
}
