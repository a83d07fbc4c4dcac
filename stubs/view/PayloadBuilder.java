// Stand-in for the core library's content-info builder.
package view;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public interface PayloadBuilder {
    void setLink(Uri link);

    void setExtras(Bundle extras);

    ContentInfo build();
}
