/*
 * Drives MainActivity under Robolectric by clicking its two main buttons, and checks where each
 * one leads and which analytics event it logs. The effects button starts a video picker for a
 * result. Feeding that picker a path makes the activity start the trim screen with a MyVideo that
 * carries the same path. The music-video button starts the recording screen directly. Both tests
 * read the newest Answers event through lastEvent, so each check depends on the click having
 * logged its event first.
 */
package com.prirovik.videoeditor.funimate.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.trim.TrimActivity;
import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void effectsOpensThePickerThenTrimsThePickedVideo() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.effects).performClick();

        // The picker intent is kept because receiveResult below must be given this same intent to
        // route the result back to the activity.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FunimateVideosActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("Effects", lastEvent().attributes.get("Type"));

        // RESULT_OK with a VIDEO_PATH extra drives the activity's result handling, which is what
        // starts the trim request read next.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("VIDEO_PATH", "/sdcard/DCIM/Camera/clip.mp4"));
        ShadowActivity.IntentForResult trim = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TrimActivity.class.getName(), trim.intent.getComponent().getClassName());
        // The picked path reaches the trim screen inside a serialized MyVideo under MY_VIDEO, not
        // as a plain string.
        MyVideo video = (MyVideo) trim.intent.getSerializableExtra("MY_VIDEO");
        assertEquals("/sdcard/DCIM/Camera/clip.mp4", video.getFilePath());
    }

    @Test
    public void musicVideoOpensTheCamera() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.music_video).performClick();

        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("MusicVideo", lastEvent().attributes.get("Type"));
    }

    /**
     * Takes the last entry of the event list that Answers exposes and checks its name. A click
     * that logged a different event name fails here, and an empty list throws from get(-1).
     */
    private static CustomEvent lastEvent() {
        List<CustomEvent> events = Answers.getInstance().events;
        CustomEvent event = events.get(events.size() - 1);
        assertEquals("MainFuncClick", event.name);
        return event;
    }
}
