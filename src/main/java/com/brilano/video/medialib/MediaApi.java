/*
 * readMovie turns a path into an isoparser Movie, and the operations pick or transform its tracks
 * with clip or ScaledTrack. writeMovie then builds an MP4 from the resulting tracks, and close
 * releases the source tracks in a finally block. Each operation catches its own exceptions and
 * turns them into a return value. No state is shared between calls, since every call opens and
 * closes its own Movie.
 */
package com.brilano.video.medialib;

import org.mp4parser.boxes.iso14496.part12.CompositionTimeToSample;
import org.mp4parser.muxer.Edit;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.WrappingTrack;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.mp4parser.muxer.tracks.MP3TrackImpl;
import org.mp4parser.support.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Probes, re-wraps, merges and retimes media files in Java with isoparser. MP4/M4A files are read
 * as they are; raw AAC (ADTS) and MP3 files are read as one audio track. Nothing is re-encoded.
 * Times are in seconds; results are 0 on success and negative on failure.
 */
public class MediaApi {

    /**
     * Returns null when the file cannot be read or holds no audio or video track.
     */
    public MediaInfo getMediaInfo(String path) {
        Movie movie = null;
        try {
            movie = readMovie(path);
            MediaInfo info = new MediaInfo();
            for (Track track : movie.getTracks()) {
                double seconds = seconds(track);
                // The overall duration is the longest track of any kind, so an audio track longer
                // than the video raises it.
                info.duration = Math.max(info.duration, seconds);
                // Only the first video track fills the video fields; later video tracks are
                // skipped by the hasVideo check.
                if ("vide".equals(track.getHandler()) && !info.hasVideo) {
                    info.hasVideo = true;
                    info.videoDuration = seconds;
                    // Frame rate is the sample count over the track length, rounded: 300 samples
                    // over 10.0 s gives 30. A zero-length track gives 0 instead of dividing by
                    // zero.
                    info.fps = seconds > 0 ? (int) Math.round(track.getSamples().size() / seconds) : 0;
                    info.rotate = rotation(track.getTrackMetaData().getMatrix());
                    String type = track.getSampleEntries().get(0).getType();
                    // Support is decided by the first sample entry's four-character codec type
                    // alone.
                    info.supportVideo = type.matches("avc1|avc3|hvc1|hev1|mp4v|s263");
                } else if ("soun".equals(track.getHandler())) {
                    info.hasAudio = true;
                }
            }
            // A file with only other track kinds, such as text or hint, counts as unreadable here.
            return info.hasVideo || info.hasAudio ? info : null;
        } catch (Exception e) {
            return null;
        } finally {
            close(movie);
        }
    }

    public double getMediaDuration(String path) {
        MediaInfo info = getMediaInfo(path);
        // -1 marks a file that getMediaInfo could not read or that has no audio or video.
        return info != null ? info.getDuration() : -1;
    }

    /**
     * Writes the tracks of src into the MP4 file dst, cut to maxDuration seconds when that is
     * positive.
     */
    public int toMP4(String src, String dst, double maxDuration) {
        Movie movie = null;
        try {
            movie = readMovie(src);
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                // clip hands back the same track when nothing is cut, so a non-positive
                // maxDuration copies every track unchanged.
                result.addTrack(clip(track, 0, maxDuration));
            }
            writeMovie(result, dst);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            close(movie);
        }
    }

    public int toMP4(String src, String dst) {
        return toMP4(src, dst, -1);
    }

    /**
     * Puts the video tracks of video and the first audio track of audio, cut to the video's
     * length, into out. Returns -1 when audio cannot be used as it is, -2 on other errors.
     */
    public int mergeVideo(String video, String audio, String out) {
        Movie videoMovie = null;
        Movie audioMovie = null;
        try {
            Track audioTrack = null;
            // Audio failures are caught here on their own so they report -1, while later video
            // failures report -2.
            try {
                audioMovie = readMovie(audio);
                for (Track track : audioMovie.getTracks()) {
                    if ("soun".equals(track.getHandler())) {
                        audioTrack = track;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (audioTrack == null) {
                return -1;
            }

            videoMovie = readMovie(video);
            Movie result = new Movie();
            // Audio is cut to the longest video track. If that length is 0, clip treats it as "to
            // the end" and keeps the whole audio.
            double duration = 0;
            for (Track track : videoMovie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    result.addTrack(track);
                    duration = Math.max(duration, seconds(track));
                }
            }
            if (result.getTracks().isEmpty()) {
                return -2;
            }
            result.addTrack(clip(audioTrack, 0, duration));
            writeMovie(result, out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        } finally {
            close(videoMovie);
            close(audioMovie);
        }
    }

    /**
     * Plays the video track speed times faster (below 1: slower). The audio is left out.
     */
    public int videoSpeedy(String src, String dst, float speed) {
        return changeSpeed(src, dst, Math.round(speed * 100), 100);
    }

    /**
     * Writes the video tracks of src into dst with every sample lasting
     * durationFactor / timescaleFactor as long as before.
     */
    static int changeSpeed(String src, String dst, long timescaleFactor, long durationFactor) {
        if (timescaleFactor <= 0 || durationFactor <= 0) {
            return -1;
        }
        // Dividing both factors by their gcd keeps the scaled timescale and durations small.
        // videoSpeedy(2.0f) passes 200 and 100, gcd 100, giving 2 and 1: the timescale doubles, so
        // each sample lasts half as long. With 0.5f it passes 50 and 100, giving 1 and 2.
        long gcd = java.math.BigInteger.valueOf(timescaleFactor).gcd(java.math.BigInteger.valueOf(durationFactor)).longValue();
        Movie movie = null;
        try {
            movie = readMovie(src);
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    result.addTrack(new ScaledTrack(track, timescaleFactor / gcd, durationFactor / gcd));
                }
            }
            if (result.getTracks().isEmpty()) {
                return -1;
            }
            writeMovie(result, dst);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            close(movie);
        }
    }

    static Movie readMovie(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        // The first 8 bytes are the size and type of the first box when the file is ISO/MP4, so
        // files under 8 bytes are rejected.
        byte[] head = new byte[8];
        FileInputStream in = new FileInputStream(file);
        try {
            if (in.read(head) < head.length) {
                throw new IOException("File too short: " + path);
            }
        } finally {
            in.close();
        }
        // Bytes 4 to 7 are read as the four-character box type; Latin-1 maps every byte to one
        // char.
        String box = new String(head, 4, 4, "ISO-8859-1");
        if (box.matches("ftyp|moov|mdat|free|skip|wide")) {
            return MovieCreator.build(path);
        }
        Movie movie = new Movie();
        // ADTS check: 0xFF then the top four bits of the next byte set and the two layer bits
        // zero, the start of a raw AAC frame header.
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xF6) == 0xF0) {
            movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(file)));
        } else {
            // Anything that is neither a known first box nor ADTS is handed to the MP3 reader,
            // which throws if it cannot parse it.
            movie.addTrack(new MP3TrackImpl(new FileDataSourceImpl(file)));
        }
        return movie;
    }

    static void writeMovie(Movie movie, String dst) throws IOException {
        FileOutputStream out = new FileOutputStream(dst);
        try {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }

    /**
     * The samples of track that overlap [start, start + duration); a value of 0 or less means
     * from the beginning / to the end.
     */
    static Track clip(Track track, double start, double duration) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        // Times are converted to the track's own timescale: with timescale 1000, start 0.5 gives
        // from = 500.
        long from = start > 0 ? (long) (start * timescale) : 0;
        long to = duration > 0 ? from + (long) (duration * timescale) : Long.MAX_VALUE;
        int first = -1;
        int last = durations.length;
        long time = 0;
        // first becomes the first sample ending after from, and last becomes the first sample
        // starting at or after to. With durations of 400 each, from 500 and to 1100, samples 1 and
        // 2 are kept (first 1, last 3).
        for (int i = 0; i < durations.length; i++) {
            if (time >= to) {
                last = i;
                break;
            }
            if (first < 0 && time + durations[i] > from) {
                first = i;
            }
            time += durations[i];
        }
        // A start beyond the track end leaves first unset; making it equal to last yields an empty
        // clip rather than an error.
        if (first < 0) {
            first = last;
        }
        // Returning the original track when nothing is cut avoids wrapping it in a ClippedTrack.
        if (first == 0 && last == durations.length) {
            return track;
        }
        return new ClippedTrack(track, first, last);
    }

    static double seconds(Track track) {
        // Track duration is in timescale units, so dividing gives seconds as a double.
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    static void close(Movie movie) {
        if (movie == null) {
            return;
        }
        // Each track's close is tried on its own, so one failure does not keep the remaining
        // tracks open. A null movie is allowed because callers close in finally, even after
        // readMovie threw.
        for (Track track : movie.getTracks()) {
            try {
                track.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int rotation(Matrix matrix) {
        // Only the three pure rotation matrices are recognised; identity and any other matrix,
        // such as a mirrored one, give 0.
        if (Matrix.ROTATE_90.equals(matrix)) {
            return 90;
        } else if (Matrix.ROTATE_180.equals(matrix)) {
            return 180;
        } else if (Matrix.ROTATE_270.equals(matrix)) {
            return 270;
        }
        return 0;
    }

    /**
     * A track whose timescale and sample durations are multiplied by the given factors.
     */
    private static class ScaledTrack extends WrappingTrack {
        private final TrackMetaData metaData;
        private final long[] durations;
        private final long durationFactor;
        private long duration;

        ScaledTrack(Track track, long timescaleFactor, long durationFactor) {
            super(track);
            this.durationFactor = durationFactor;
            // The metadata is cloned so that raising the timescale does not change the wrapped
            // track's metadata.
            metaData = (TrackMetaData) track.getTrackMetaData().clone();
            metaData.setTimescale(metaData.getTimescale() * timescaleFactor);
            durations = track.getSampleDurations().clone();
            for (int i = 0; i < durations.length; i++) {
                // Durations are scaled in a copy, and their sum becomes the track duration that
                // seconds() and the builder read.
                durations[i] *= durationFactor;
                duration += durations[i];
            }
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
            List<CompositionTimeToSample.Entry> entries = super.getCompositionTimeEntries();
            if (entries == null) {
                return null;
            }
            List<CompositionTimeToSample.Entry> scaled = new ArrayList<>();
            for (CompositionTimeToSample.Entry entry : entries) {
                // Composition offsets use the same units as sample durations, so they get the same
                // factor to keep frame reordering aligned.
                scaled.add(new CompositionTimeToSample.Entry(entry.getCount(), (int) (entry.getOffset() * durationFactor)));
            }
            return scaled;
        }

        @Override
        public List<Edit> getEdits() {
            // The output carries no edit list, so playback starts at the first scaled sample.
            return Collections.emptyList();
        }
    }
}
