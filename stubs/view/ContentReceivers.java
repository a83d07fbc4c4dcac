// Stand-in for the core library's receive-content helper: hands the payload to the view, returning what it did not consume.
package view;

import android.view.ContentInfo;
import android.view.View;

public final class ContentReceivers {
    public static ContentInfo perform(View view, ContentInfo payload) {
        return view.performReceiveContent(payload);
    }
}
