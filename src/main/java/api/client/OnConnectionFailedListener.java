/*
 * Receives the result describing why a connection attempt failed.
 */
package api.client;

import common.ConnectionResult;

public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult connectionResult);
}
