/*
 * ImageView that shows a MockRecorder's frames. setRecorder registers the view as the recorder's
 * sink and creates an ARGB_8888 buffer matching the recorder's frame bitmap, which becomes the
 * displayed image. Each onFrame copies the incoming frame into that buffer and invalidates the
 * view. Because the view draws from its own copy, the recorder may reuse or overwrite its frame
 * bitmaps after handing them over.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MockRecorderView extends ImageView implements MockRecorder.BitmapSink {

    private MockRecorder recorder;
    private Bitmap buffer;
    private Canvas canvas;
    private Paint paint;
    private Rect sourceRect;
    private Rect destRect;

    public MockRecorderView(Context context) {
        super(context);
    }

    public MockRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MockRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MockRecorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRecorder(MockRecorder recorder) {
        this.recorder = recorder;
        recorder.setBitmapSink(this);

        // The recorder's frame bitmap must exist here, as its size sets the buffer and both
        // rectangles.
        Bitmap frameBitmap = recorder.getFrameBitmap();
        buffer = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        paint = new Paint();

        sourceRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        destRect = new Rect(0, 0, buffer.getWidth(), buffer.getHeight());

        setImageBitmap(buffer);
    }

    @Override
    public void onFrame(Bitmap bitmap) {
        canvas.setBitmap(buffer);
        // Source and destination rectangles are the same size, so pixels are copied one to one.
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
        canvas.setBitmap(null);
        
        invalidate();
    }
}
