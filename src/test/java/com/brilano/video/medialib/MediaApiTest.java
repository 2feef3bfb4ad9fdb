package com.brilano.video.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MediaApi api = new MediaApi();

    @Test
    public void probe() throws Exception {
        File video = TestMedia.video(tmp.newFile("a.mp4"), 25, 25, 64, 48, 90, 43);
        MediaInfo info = api.getMediaInfo(video.getPath());
        System.out.println(info.getDuration() + " " + info.getVideoDuration() + " " + info.getFps());
        assertEquals(1.0, info.getVideoDuration(), 0.001);
        assertEquals(1.0, info.getDuration(), 0.01);
        assertEquals(25, info.getFps());
        assertEquals(90, info.getRotate());
        assertTrue(info.hasVideo() && info.hasAudio() && info.isSupportVideo());
    }
}
