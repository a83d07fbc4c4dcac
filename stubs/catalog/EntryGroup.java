// Stand-in for the media library's group of entries.
package catalog;

public class EntryGroup {
    public Object[] items;
}
