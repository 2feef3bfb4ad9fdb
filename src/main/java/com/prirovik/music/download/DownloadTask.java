/*
 * Downloads one URL to one file with OkHttp and reports the outcome through a Listener. start
 * either reuses an existing file when isStale says it is current, or streams the response into
 * savePath + ".temp" and renames that onto the target, so the target appears only once the
 * download is complete. A volatile state field is shared by start, the HTTP callback thread and
 * pause, and it decides which outcome gets reported. Progress comes from a wrapper around the
 * response body that counts bytes as they are read.
 */
package com.prirovik.music.download;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public abstract class DownloadTask {

    private String url;
    private String savePath;
    private Listener listener;
    private Call call;
    /**
     * Values: 0 before start, 1 once the request is about to be enqueued, 2 after success, 3 after
     * a reported failure, 4 after pause. A failure is reported only from 1, and a completed
     * download reports success only while the value is still 1.
     */
    private volatile int state = 0;

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadTask setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // setUrl and setSavePath must have been called with non-empty values before start.
        if (url == null || url.length() <= 0 || savePath == null || savePath.length() <= 0) {
            throw new RuntimeException("url or savePath can't be empty.");
        }

        final File target = new File(savePath);
        if (target.exists()) {
            // A current existing file short-circuits the download: its modification time is
            // refreshed and onStart then onSuccess run synchronously on the calling thread, with
            // no request made. The listener must be non-null here and before the request is
            // enqueued, because neither onStart call checks for null.
            if (!isStale(target)) {
                target.setLastModified(System.currentTimeMillis());
                listener.onStart();
                notifySuccess();
                return;
            }
            target.delete();
        }

        // A temp file left over from an earlier attempt is removed, so that createNewFile in
        // onResponse can succeed.
        final File tempFile = new File(savePath + ".temp");
        tempFile.getParentFile().mkdirs();
        if (tempFile.exists()) {
            tempFile.delete();
        }

        Request request = new Request.Builder().url(url)
                .tag(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        // The interceptor swaps each response body for a ProgressBody, so reading the stream in
        // onResponse drives the progress callbacks.
        client.interceptors()
                .add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse
                                .newBuilder()
                                .body(new ProgressBody(originalResponse.body(), new ProgressListener() {
                                    @Override
                                    public void onBytesRead(long bytesRead, long contentLength, boolean done) {
                                        // contentLength is -1 when the server sends no length,
                                        // and then no percent is known.
                                        if (listener != null && contentLength > 0) {
                                            // For example, 250000 of 1000000 bytes gives 25. The
                                            // multiplication happens in long, so large files do
                                            // not overflow before the division.
                                            final int percent = (int) (bytesRead * 100 / contentLength);
                                            listener.onProgress(percent);
                                        }
                                    }
                                }))
                                .build();
                    }
                });
        listener.onStart();
        // The state becomes 1 before the call exists. pause returns early until call is assigned
        // on the next line.
        state = 1;
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handleFailure(tempFile, target);
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                OutputStream os = null;

                try {
                    // A non-success response is closed and thrown. The catch absorbs it, and
                    // control falls through to handleFailure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new RuntimeException("Response failed:" + response.toString());
                    }

                    is = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // createNewFile returns false if the temp file already exists.
                    if (!tempFile.createNewFile()) {
                        throw new RuntimeException("Create file failed.");
                    }
                    os = new FileOutputStream(tempFile);
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();
                    // Success is reported only while the state is still 1. If pause set it to 4,
                    // control falls through to handleFailure, which deletes the files but reports
                    // nothing.
                    if (tempFile.renameTo(target)) {
                        if (state == 1 && target.exists()) {
                            notifySuccess();
                            return;
                        }
                    } else {
                        throw new RuntimeException("Rename failed.");
                    }
                } catch (Exception e) {

                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Reached after any exception, after a failed rename, or when the task was paused.
                handleFailure(tempFile, target);
            }
        });
    }

    protected abstract boolean isStale(File file);

    private void notifySuccess() {
        state = 2;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Deletes both the temp file and the target, so no partial download remains. onFailure fires
     * at most once, and only from state 1; after a pause the cleanup happens silently.
     */
    private void handleFailure(File tempFile, File target) {
        tempFile.delete();
        target.delete();
        if (state == 1) {
            state = 3;
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Does nothing before start or once the state has left 1. The cancel runs on a separate
     * thread, so pause returns at once. The cancelled call then ends in onFailure or a read error,
     * and both reach a silent handleFailure because the state is 4.
     */
    public void pause() {
        if (call == null) {
            return;
        }
        if (state != 1) {
            return;
        }

        state = 4;
        final Call currentCall = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentCall.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public interface Listener {
        void onStart();

        void onProgress(int percent);

        void onFailure();

        void onSuccess();
    }

    private interface ProgressListener {
        void onBytesRead(long bytesRead, long contentLength, boolean done);
    }

    /**
     * Delegates type and length to the wrapped body and counts bytes through source(). The
     * buffered source is created once and then reused, so the count covers every read.
     */
    private static class ProgressBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        public ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long bytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // At end of stream n is -1: nothing is added to the total, and done is
                    // reported as true.
                    long n = super.read(sink, byteCount);
                    bytesRead += n != -1 ? n : 0;
                    listener.onBytesRead(bytesRead, contentLength(), n == -1);
                    return n;
                }
            };
        }
    }
}
