/*
 * SurfaceView that, once given a camera preview size, takes the parent's width and a height that
 * keeps the preview's aspect ratio in portrait.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class CameraSurfaceView extends SurfaceView {
    private Camera.Size previewSize;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPreviewSize(Camera.Size previewSize) {
        this.previewSize = previewSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no size yet, or a zero width, the default SurfaceView measurement applies.
        if (previewSize == null || previewSize.width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Width and height are swapped to show the landscape camera size upright. A 1280x720
            // preview at width 1080 gives 1280*1080/720 = 1920.
            int height = previewSize.width * width / previewSize.height;

            setMeasuredDimension(width, height);
        }
    }
}
