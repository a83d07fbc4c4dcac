// Stand-in for the media library's service binder.
package binding;

public class ServiceBinder {
}
