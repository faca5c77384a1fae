// Stand-in for the Matisse library's image-engine interface (com.zhihu.matisse.engine), which no
// registry serves: how a picker loads a grid thumbnail and a full preview into an ImageView. The
// app's comm.MyGlideEngine implements it with Glide.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Unlike Matisse's ImageEngine, this one has no GIF thumbnail or GIF image methods.
 */
public interface ImageEngine {
    /** A square thumbnail of {@code resize} pixels, showing {@code placeholder} until it loads. */
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    /** The image scaled to fit {@code resizeX} by {@code resizeY} pixels. */
    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
