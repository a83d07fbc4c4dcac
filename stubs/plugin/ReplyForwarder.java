// Stand-in for a plugin's forwarder of a task's value to its caller.
package plugin;

public interface ReplyForwarder {
    void forward(Object value);
}
