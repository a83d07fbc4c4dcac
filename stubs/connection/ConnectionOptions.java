// Stand-in for the services library's connection options.
package connection;

public class ConnectionOptions {
}
