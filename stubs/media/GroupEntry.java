// Stand-in for the media library's track group entry: holds the group's content.
package media;

public class GroupEntry {
    public Object content;
}
