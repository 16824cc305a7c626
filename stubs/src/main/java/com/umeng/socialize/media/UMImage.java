// Stand-in for Umeng U-Share's UMImage: an image resource attached to a share (nothing is shown, so it is not kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
