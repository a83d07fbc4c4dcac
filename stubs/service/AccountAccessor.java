// Stand-in for the services library's account accessor.
package service;

public interface AccountAccessor {
}
