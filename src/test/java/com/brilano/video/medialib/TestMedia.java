package com.brilano.video.medialib;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.support.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Builds small media files for the tests. */
class TestMedia {
    /** A mono 44.1 kHz AAC-LC ADTS file of frames silent frames (1024 samples each). */
    static File adts(File file, int frames) throws IOException {
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x18, 0x20, 0x07};
        FileOutputStream out = new FileOutputStream(file);
        for (int i = 0; i < frames; i++) {
            out.write(frame);
        }
        out.close();
        return file;
    }

    /** An H.264 MP4 of solid red w x h frames; rotated by the track matrix, with audio of audioFrames. */
    static File video(File file, int frames, int fps, int w, int h, int rotation, int audioFrames) throws IOException {
        File raw = new File(file.getPath() + ".raw.mp4");
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(raw, fps);
        Picture picture = Picture.create(w, h, ColorSpace.RGB);
        byte[] data = picture.getPlaneData(0);
        for (int i = 0; i < data.length; i += 3) {
            data[i] = 127;
            data[i + 1] = -128;
            data[i + 2] = -128;
        }
        for (int i = 0; i < frames; i++) {
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();

        Movie movie = MovieCreator.build(raw.getPath());
        Track video = movie.getTracks().get(0);
        video.getTrackMetaData().setMatrix(rotation == 90 ? Matrix.ROTATE_90 : Matrix.ROTATE_0);
        if (audioFrames > 0) {
            movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(adts(new File(file.getPath() + ".aac"), audioFrames))));
        }
        MediaApi.writeMovie(movie, file.getPath());
        MediaApi.close(movie);
        return file;
    }
}
