package com.prirovik.videoeditor.funimate.preview.presenter;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the test media at run time: an H.264 MP4 (jcodec) and an ADTS AAC stream.
 */
public class MediaFixtures {
    public static File video(File file) throws IOException {
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 10; i++) {
            Picture picture = Picture.create(64, 64, ColorSpace.YUV420J);
            java.util.Arrays.fill(picture.getPlaneData(0), (byte) (i * 20));
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** Two seconds of mono 44.1 kHz AAC-LC frames, each with a 7-byte ADTS header. */
    public static File aac(File file) throws IOException {
        file.getParentFile().mkdirs();
        byte[] payload = {0x01, 0x40, 0x20, 0x07};
        int len = 7 + payload.length;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 87; i++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x40 | (len >> 11)),
                        (byte) (len >> 3), (byte) (((len & 7) << 5) | 0x1F), (byte) 0xFC});
                out.write(payload);
            }
        }
        return file;
    }

    public static List<String> trackTypes(String path) throws IOException {
        List<String> types = new ArrayList<>();
        try (IsoFile isoFile = new IsoFile(path)) {
            for (TrackBox track : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
                types.add(track.getMediaBox().getHandlerBox().getHandlerType());
            }
        }
        return types;
    }
}
