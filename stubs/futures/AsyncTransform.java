// Stand-in for the futures library's asynchronous transform.
package futures;

import concurrent.FutureResult;

public interface AsyncTransform {
    FutureResult apply(Object input);
}
