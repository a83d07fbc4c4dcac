// Stand-in for the services library's connection result.
package common;

public class ConnectionResult {
}
