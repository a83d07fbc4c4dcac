package function;

/** A deferred task run on the main thread; execute() does the work and returns kotlin.Unit. */
public interface Provider {
    Object execute();
}
