/*
 * Adds three things to the zoomable image. The zoom limit can be set, a trim mode scales the image
 * to the view's width instead of fitting it whole, and what is on screen now can be taken as a
 * bitmap.
 */
package com.lornenix.games.werewolf.application.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The zoomable image of the photo trim screen; it hands out what it shows as a bitmap.
 */
public class PhotoView extends ZoomImageView {

    private boolean isPhotoTrimStyle;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaximumScale(float maximumScale) {
        // A multiple of the fitted scale. Only the next pinch or double tap uses it; the current
        // matrix is not clamped to it.
        mMaxScale = maximumScale;
    }

    /** In trim style the image fills the view's width, so a portrait photo covers the crop square. */
    public void setIsPhotoTrimStyle(boolean isPhotoTrimStyle) {
        this.isPhotoTrimStyle = isPhotoTrimStyle;
        // Refits at once because the base scale depends on this flag. Before layout fitImage does
        // nothing, and onSizeChanged fits later.
        fitImage();
    }

    @Override
    protected float getFitScale(int drawableWidth, int drawableHeight) {
        // E.g. a 1000 px wide drawable in a 500 px wide view gets scale 0.5 whatever its height,
        // so a tall image runs past the view vertically and can be dragged.
        return isPhotoTrimStyle ? (float) getWidth() / drawableWidth : super.getFitScale(drawableWidth, drawableHeight);
    }

    /** What the view shows now, at the view's size; null before it is laid out. */
    public Bitmap getVisibleRectangleBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the whole view captures the image through its current matrix, together with the
        // view's background.
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
