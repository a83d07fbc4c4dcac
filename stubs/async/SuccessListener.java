// Stand-in for the tasks library's success listener.
package async;

public interface SuccessListener {
    void onSuccess(Object result);
}
