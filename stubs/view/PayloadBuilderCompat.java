// Stand-in for the core library's pre-API-31 content-info builder.
package view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Builds a platform ContentInfo through its API 31 builder, unlike the core library's pre-API-31
 * builder, which builds a ContentInfoCompat without needing the platform class.
 */
public class PayloadBuilderCompat implements PayloadBuilder {
    public ClipData clip;
    public int source;
    public Uri link;
    public Bundle extras;

    @Override
    public void setLink(Uri link) {
        this.link = link;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfo build() {
        return new ContentInfo.Builder(clip, source).setLinkUri(link).setExtras(extras).build();
    }
}
