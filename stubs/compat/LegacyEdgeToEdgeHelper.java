// Stand-in for the core library's content-info compat: holds the IME content info and, on API 31+, builds the platform ContentInfo.
package compat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import view.PayloadBuilder;

public class LegacyEdgeToEdgeHelper implements PayloadBuilder {
    public Object info;
    private final ContentInfo.Builder builder;

    public LegacyEdgeToEdgeHelper(ClipData clip, int source) {
        this.builder = new ContentInfo.Builder(clip, source);
    }

    @Override
    public void setLink(Uri link) {
        builder.setLinkUri(link);
    }

    @Override
    public void setExtras(Bundle extras) {
        builder.setExtras(extras);
    }

    @Override
    public ContentInfo build() {
        return builder.build();
    }
}
