/*
 * Lets code react when a connection is established or suspended.
 */
package api.client;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int cause);
}
