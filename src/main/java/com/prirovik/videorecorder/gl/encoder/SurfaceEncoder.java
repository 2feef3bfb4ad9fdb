/*
 * Encodes surface-drawn video to H.264 and writes it with MediaMuxer into an MP4 file. When an
 * audio sample rate is given, a thread reads mono 16-bit microphone PCM and encodes it to AAC. The
 * muxer starts only once every expected track has reported its format. Until then, and until the
 * first video key frame, samples are dropped. setPaused sums paused time, and toPresentationTime
 * removes it from both tracks' timestamps, so the file plays without gaps. release stops the audio
 * thread first, then the codecs and the muxer.
 */
package com.prirovik.videorecorder.gl.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoder fed through its input surface, written with MediaMuxer into an MP4 file. When an
 * audio sample rate is given, microphone sound from AudioRecord is encoded to AAC on its own
 * thread into the same file. Paused spans are left out of both tracks' timestamps.
 */
public class SurfaceEncoder {
    private static final String VIDEO_MIME = "video/avc";
    private static final String AUDIO_MIME = "audio/mp4a-latm";
    /**
     * Each wait for a codec buffer lasts at most 10 ms.
     */
    private static final int TIMEOUT_US = 10000;

    private final MediaCodec videoCodec;
    private final Surface inputSurface;
    private final MediaMuxer muxer;
    private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    /**
     * The muxer starts when this many tracks are added: 2 with audio, 1 without.
     */
    private final int trackCount;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private int addedTracks;
    private boolean muxerStarted;
    private boolean keyFrameSeen;

    private MediaCodec audioCodec;
    private AudioRecord audioRecord;
    private Thread audioThread;
    /**
     * Set by release on the caller's thread and read by the audio thread, hence volatile.
     */
    private volatile boolean audioStopped;

    /**
     * -1 means not paused; otherwise the time the current pause began. pausedNs sums all finished
     * pauses.
     */
    private long pauseStartNs = -1;
    private long pausedNs;

    public SurfaceEncoder(int width, int height, int bitRate, File outputFile, int frameRate, int audioSampleRate)
            throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        // The surface colour format tells the codec its input comes from createInputSurface, not
        // from byte buffers; a key frame is asked for each second.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackCount = audioSampleRate > 0 ? 2 : 1;

        videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
        videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be made after configure and before start.
        inputSurface = videoCodec.createInputSurface();
        videoCodec.start();

        if (audioSampleRate > 0) {
            startAudio(audioSampleRate);
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public synchronized void setPaused(boolean paused) {
        long now = System.nanoTime();
        // A second pause call keeps the first start time, and resume without a pause does nothing.
        // Example: pause at 10 s and resume at 13 s add 3 s to pausedNs.
        if (paused && pauseStartNs < 0) {
            pauseStartNs = now;
        } else if (!paused && pauseStartNs >= 0) {
            pausedNs += now - pauseStartNs;
            pauseStartNs = -1;
        }
    }

    private synchronized boolean isPaused() {
        return pauseStartNs >= 0;
    }

    /**
     * Maps a capture time on the System.nanoTime clock to the file's clock, without paused spans.
     */
    public synchronized long toPresentationTime(long timeNs) {
        // An open pause is not yet in pausedNs; it counts only after resume.
        return timeNs - pausedNs;
    }

    /**
     * Moves the encoded video that is ready into the file; at the end of the stream it waits for
     * the encoder's last output.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            // With surface input, the end of the stream is signalled on the codec, not with a
            // flagged buffer.
            videoCodec.signalEndOfInputStream();
        }
        drain(videoCodec, videoInfo, true, endOfStream);
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean video, boolean endOfStream) {
        int waits = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // A normal drain returns when nothing is ready; the final drain keeps waiting through
            // up to 100 empty polls, about one second, for the end-of-stream buffer.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > 100) break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format reported by the codec is what the muxer needs to add the
                // track.
                addTrack(video, codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffers()[index];
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is carried by the track format, so it is not written as a
                    // sample.
                    info.size = 0;
                }
                if (info.size != 0) {
                    writeSample(video, data, info);
                }
                // Every buffer goes back to the codec, including those that were not written.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }

    private synchronized void addTrack(boolean video, MediaFormat format) {
        int track = muxer.addTrack(format);
        if (video) {
            videoTrack = track;
        } else {
            audioTrack = track;
        }
        // Synchronized because the GL thread and the audio thread both add tracks; the muxer
        // starts when the last expected one arrives.
        if (++addedTracks == trackCount) {
            muxer.start();
            muxerStarted = true;
        }
    }

    /**
     * Samples that come before every track is known, and video before its first key frame, are
     * dropped.
     */
    private synchronized void writeSample(boolean video, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!muxerStarted) return;
        if (video && !keyFrameSeen) {
            // Video before the first key frame could not be decoded, so it is skipped.
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0) return;
            keyFrameSeen = true;
        }
        // Position and limit bound the buffer to the sample's bytes before the muxer reads it.
        data.position(info.offset);
        data.limit(info.offset + info.size);
        muxer.writeSampleData(video ? videoTrack : audioTrack, data, info);
    }

    private void startAudio(int sampleRate) throws IOException {
        // One channel, AAC-LC at 64 kbit/s.
        MediaFormat format = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
        audioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioCodec.start();

        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 2);
        audioRecord.startRecording();

        audioThread = new Thread("audio-encoder") {
            @Override
            public void run() {
                encodeAudio();
            }
        };
        audioThread.start();
    }

    private void encodeAudio() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // 2048 bytes hold 1024 mono 16-bit samples.
        byte[] pcm = new byte[2048];
        while (true) {
            // The flag is read once per pass; at the end an empty buffer carrying the
            // end-of-stream flag is queued.
            boolean endOfStream = audioStopped;
            int read = endOfStream ? 0 : audioRecord.read(pcm, 0, pcm.length);
            // Sound read while paused, and empty reads, are dropped; the codec's ready output is
            // still drained.
            if (!endOfStream && (read <= 0 || isPaused())) {
                drain(audioCodec, info, false, false);
                continue;
            }

            int index = audioCodec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer buffer = audioCodec.getInputBuffers()[index];
                buffer.clear();
                buffer.put(pcm, 0, read);
                // Stamped with the current time minus paused time, on the same clock as the video,
                // in microseconds.
                long ptsUs = toPresentationTime(System.nanoTime()) / 1000;
                audioCodec.queueInputBuffer(index, 0, read, ptsUs,
                        endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            }
            drain(audioCodec, info, false, endOfStream && index >= 0);
            // The loop ends only once the end-of-stream buffer was queued; without an input buffer
            // it tries again.
            if (endOfStream && index >= 0) break;
        }
    }

    public void release() {
        if (audioThread != null) {
            // The audio thread is stopped and joined before its codec and recorder are stopped, so
            // it no longer uses them.
            audioStopped = true;
            try {
                audioThread.join();
            } catch (InterruptedException ignored) {
            }
            audioRecord.stop();
            audioRecord.release();
            audioCodec.stop();
            audioCodec.release();
            audioThread = null;
        }

        videoCodec.stop();
        videoCodec.release();
        inputSurface.release();
        try {
            // A muxer that never started is only released; release runs even if stop throws.
            if (muxerStarted) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
    }
}
