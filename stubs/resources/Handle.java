// Stand-in for a library resource handle closed when its task completes.
package resources;

public interface Handle {
    void close();
}
