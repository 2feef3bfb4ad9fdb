/*
 * Serves bitmaps for a list of frame files ordered by time, kept in a shared FrameCache under
 * their list index. getFrame searches the list for the frame that covers a pts and returns the
 * cached bitmap or decodes the file at once. When asked, it also queues decodes of the next frames
 * on a single background thread, so later calls find them cached. How many frames to queue is
 * worked out once from the cache capacity and one bitmap's size, capped at two. release clears the
 * list, resets that count, shuts down the executor and empties the cache.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prirovik.videorecorder.bitmaprecorder.cache.FrameCache;
import com.prirovik.zenutilis.SLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SequenceFrameDecoder implements FrameDecoder {
    /**
     * Copied from the constructor argument, and findFrameIndex expects it in ascending pts order.
     * After release it is null, and the next getFrame calls loadFrameList.
     */
    private List<VideoFrameFileInfo> frameInfos;
    /**
     * Has one worker thread and an unbounded queue, so preload tasks run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor;

    // current shot directory
    private String directory;

    private FrameCache frameCache;

    // number of bitmaps can be cached on memory
    // the rest need to be read from disk
    private int cacheSize = -1;

    public SequenceFrameDecoder(List<VideoFrameFileInfo> infos, FrameCache frameCache) {
        frameInfos = new ArrayList<>();
        frameInfos.addAll(infos);

        this.frameCache = frameCache;

        executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());

        // preload the first two frames
        preloadFrames(0, 2);
    }

    @Override
    public Bitmap getFrame(long pts, boolean backgroundLoad) {
        if (frameInfos == null) {
            loadFrameList();
        }

        // An empty list gives end -1, where nothing is found.
        int i = findFrameIndex(pts, 0, frameInfos.size() - 1);
        if (i == -1) {
            SLogger.infoFormat("SequenceVideoFrameDecoder decodeFrame frame not found %d", pts);
            return null;
        }

        // A key is only an index, so it means something only for the list that produced it.
        String key = toKey(i);

        Bitmap bitmap = frameCache.getBitmap(key);

        if (bitmap != null) {
            // Preloading starts after a cache hit too, so during sequential playback the next
            // frames keep decoding ahead of use.
            if (backgroundLoad) {

                if (cacheSize < 0) {
                    updateCacheSize(bitmap);
                }

                preloadFrames(i + 1, cacheSize);
            }
            return bitmap;
        }

        // load synchronously
        SLogger.infoFormat("SequenceVideoFrameDecoder decodeFrame missing pts %d, index %d", pts, i);
        VideoFrameFileInfo frame = frameInfos.get(i);

        // decodeFile returns null when BitmapFactory cannot decode the file; that result goes to
        // the cache and is returned as is.
        bitmap = decodeFile(frame.path);
        frameCache.putBitmap(key, bitmap);

        // to preload
        if (backgroundLoad) {
            if (cacheSize < 0) {
                updateCacheSize(bitmap);
            }

            preloadFrames(i + 1, cacheSize);
        }

        return bitmap;
    }

    @Override
    public void release() {
        if (frameInfos != null) {
            frameInfos.clear();
            frameInfos = null;
        }

        // reset cache size
        cacheSize = -1;

        // shutdown stops new submissions, while tasks already queued still run.
        executor.shutdown();

        frameCache.clear();
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(path, options);
    }


    private void updateCacheSize(Bitmap bitmap) {
        if (cacheSize != -1) return;
        if (bitmap == null) return;

        // bytes used by one bitmap: row bytes times height
        cacheSize = frameCache.getMaxSize() / (bitmap.getRowBytes() * bitmap.getHeight());

        // max to 2
        if (cacheSize > 2) cacheSize = 2;

        SLogger.infoFormat("SequenceVideoFrameDecoder cache can store %d bitmaps", cacheSize);
    }

    private String toKey(int index) {
        return String.valueOf(index);
    }

    /***
     * recursive find which frame should be displayed based on presentation time stamp
     * @param pts current playing time
     * @param start start index of the list
     * @param end end index of the list
     * @return index of the frame, -1 if not found
     */
    private int findFrameIndex(long pts, int start, int end) {
        // Search that splits the range in half and prunes it. A range is rejected when pts comes
        // before its first frame or after its last frame's end (pts plus duration); otherwise the
        // left half is searched first, then the right. So pts in a gap between frames gives -1,
        // and a pts on a boundary goes to the earlier frame. Example with frames at 0 and 40, each
        // lasting 40: pts 50 fails on [0,0] since 50 > 0+40, and [1,1] returns 1.
        if (end < start)
            return -1;
        VideoFrameFileInfo startFrame = frameInfos.get(start);
        if (pts < startFrame.pts)
            return -1;

        VideoFrameFileInfo endFrame = frameInfos.get(end);
        if (pts > endFrame.pts && pts > endFrame.pts + endFrame.duration)
            return -1;

        if (end == start)
            return end;

        int middle = start + (end - start) / 2;

        int i;

        // find in left
        i = findFrameIndex(pts, start, middle);
        if (i != -1) return i;

        // find in right
        i = findFrameIndex(pts, middle + 1, end);
        return i;
    }


    private void loadFrameList() {
        frameInfos = new ArrayList<>();

        File f = new File(directory);
        File[] files = f.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        // read frame information
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            parseFrameFile(file);
        }

        // Sorting ascending by pts is what lets findFrameIndex's first and last checks bound a
        // whole range.
        Collections.sort(frameInfos, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                VideoFrameFileInfo f1 = (VideoFrameFileInfo) lhs;
                VideoFrameFileInfo f2 = (VideoFrameFileInfo) rhs;

                return compareFrames(f1, f2);
            }

            public int compareFrames(VideoFrameFileInfo f1, VideoFrameFileInfo f2) {
                return (int) (f1.pts - f2.pts);
            }
        });
    }

    /***
     * Parses a frame file named {@code <pts>.<duration>.<extension>}
     */
    private void parseFrameFile(File file) {
        // Example: 1000.40.jpg gives pts 1000 and duration 40. A name without two dots or with an
        // empty field is skipped. A non-numeric field makes Long.valueOf or Integer.valueOf throw
        // NumberFormatException.
        String name = file.getName();

        int i = name.indexOf('.');
        // no time?
        if (i < 0) return;

        String sPts = name.substring(0, i);
        if (TextUtils.isEmpty(sPts)) return;

        long pts = Long.valueOf(sPts);
        String sDuration = name.substring(i + 1);

        i = sDuration.indexOf('.');
        // no second number?
        if (i < 0) return;

        sDuration = sDuration.substring(0, i);
        if (TextUtils.isEmpty(sDuration)) return;

        int duration = Integer.valueOf(sDuration);

        String path = file.getAbsolutePath();

        VideoFrameFileInfo info = new VideoFrameFileInfo(path, pts, duration);
        frameInfos.add(info);
    }

    /**
     * Queues background decodes for up to count frames starting at currentFrameIndex, stopping at
     * the list end.
     */
    public void preloadFrames(int currentFrameIndex, int count) {
        // Tasks are queued even for frames already cached; each task checks the cache itself
        // before it decodes.
        if (count <= 0) return;

        // Example: index 5 with count 2 queues frames 5 and 6 if the list has them.
        for (int i = currentFrameIndex; i < currentFrameIndex + count; i++) {
            if (i >= frameInfos.size()) {
                break;
            }

            VideoFrameFileInfo info = frameInfos.get(i);
            FrameLoadTask task = new FrameLoadTask(info.path, i);
            executor.submit(task);
        }
    }

    class FrameLoadTask implements Runnable {
        String path;
        int index;

        public FrameLoadTask(String path, int index) {
            this.path = path;
            this.index = index;
        }

        @Override
        public void run() {

            String key = toKey(index);

            // already there, return
            if (frameCache.getBitmap(key) != null) return;

            Bitmap bitmap = decodeFile(path);

            // A failed decode is not cached, so a later getFrame tries the file again itself.
            if (bitmap != null) {
                frameCache.putBitmap(key, bitmap);
            }
        }
    }
}
