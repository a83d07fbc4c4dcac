// Stand-in for the services library's connection progress callbacks.
package service;

public interface ServiceCallbacks {
}
