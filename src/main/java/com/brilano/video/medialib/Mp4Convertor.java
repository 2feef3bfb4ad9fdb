package com.brilano.video.medialib;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;

/**
 * Copies the audio of a media file into an MP4/M4A file.
 */
public class Mp4Convertor {

    public int convert(String src, String dst) {
        // -1 for both keeps the whole file.
        return convert(src, dst, -1, -1);
    }

    /**
     * Only the span [start, start + duration) in seconds is kept; 0 or less means from the
     * beginning / to the end. Returns 0, or -1 when src has no readable audio or dst can't be
     * written.
     */
    public int convert(String src, String dst, double start, double duration) {
        Movie movie = null;
        try {
            movie = MediaApi.readMovie(src);
            Movie result = new Movie();
            for (Track track : movie.getTracks()) {
                // Every audio track is kept, each cut to the same span; video tracks are dropped.
                if ("soun".equals(track.getHandler())) {
                    result.addTrack(MediaApi.clip(track, start, duration));
                }
            }
            if (result.getTracks().isEmpty()) {
                return -1;
            }
            MediaApi.writeMovie(result, dst);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            MediaApi.close(movie);
        }
    }
}
