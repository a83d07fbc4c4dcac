// Stand-in for the media library's source event with its payload.
package source;

public class SourceEvent {
    public Object payload;
}
