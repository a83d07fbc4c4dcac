/*
 * Declares the contract for a client that connects to a remote service, reports connection state,
 * scopes and available features, and handles sign-in and sign-out.
 */
package api.client;

import connection.ConnectionOptions;
import common.Feature;
import service.AccountAccessor;
import service.ServiceCallbacks;
import java.util.Set;

public interface ApiClient {

    void setCallbacks(ServiceCallbacks callbacks);

    void connect(ConnectionOptions connectionOptions);

    Set getScopes();

    void setAccountName(String str);

    void disconnect();

    void signOut();

    /**
     * Takes an account accessor and an untyped set when requesting the remote service.
     */
    void getRemoteService(AccountAccessor accountAccessor, Set set);

    int getMinApkVersion();

    Feature[] getAvailableFeatures();

    String getServiceDescriptor();

    boolean isConnected();

    boolean isConnecting();

    boolean requiresSignIn();
}
