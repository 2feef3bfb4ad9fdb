/*
 * Drives the video picker activity under Robolectric against a stub MediaStore provider that lists
 * real MP4 files, using the helpers shared from VideoFolderScannerTest. The picker is launched
 * from the same intent that startForResult builds. The test then polls the main looper until the
 * background scan has filled the grid. One test checks the folder headers, the coloured title, and
 * that tapping a video returns its path as the activity result. The other checks that the empty
 * view shows when the store lists nothing. In both tests the provider is registered before
 * openPicker, so the scan sees it.
 */
package com.prirovik.videoeditor.funimate.videos;

import static com.prirovik.videos.c.VideoFolderScannerTest.mediaStore;
import static com.prirovik.videos.c.VideoFolderScannerTest.mp4;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videos.model.VideoItem;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FunimateVideosActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the picker the way the app does and waits until the scan shows its result. */
    private FunimateVideosActivity openPicker(int videos) throws Exception {
        // A plain Activity acts as the caller so startForResult has something to launch from. Its
        // shadow records the started intent instead of running it.
        Activity caller = Robolectric.setupActivity(Activity.class);
        FunimateVideosActivity.startForResult(caller, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Building the picker from the recorded intent keeps whatever extras startForResult put
        // into it.
        FunimateVideosActivity picker = Robolectric.buildActivity(FunimateVideosActivity.class, intent).setup().get();
        // Keeps waiting while the progress view is visible or the adapter holds fewer than the
        // expected count, for at most 500 rounds of 10 ms, about 5 s. With videos = 0 only the
        // progress view matters.
        for (int i = 0; i < 500 && (picker.findViewById(R.id.load_progress).getVisibility() == View.VISIBLE
                || adapter(picker).getCount() < videos); i++) {
            // The sleep gives the background scan time to run, and idle() then delivers the
            // results it posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return picker;
    }

    private static StickyGridHeadersBaseAdapter adapter(Activity picker) {
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) picker.findViewById(R.id.local_videos_grid_view);
        // The grid wraps the picker's adapter, and unwrapping it exposes the header and count
        // methods the tests query.
        return ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
    }

    private static String headerName(Activity picker, int header) {
        // Null convertView and parent make the adapter inflate a fresh header view.
        View view = adapter(picker).getHeaderView(header, null, null);
        return ((TextView) view.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void pickerListsMediaStoreVideosUnderFolderHeadersAndReturnsTappedPath() throws Exception {
        File chat = mp4(new File(tmp.getRoot(), "WhatsApp Video/chat.mp4"));
        File clip = mp4(new File(tmp.getRoot(), "Camera/clip.mp4"));
        mediaStore(chat, clip);

        FunimateVideosActivity picker = openPicker(2);

        assertEquals(View.GONE, picker.findViewById(R.id.data_empty).getVisibility());
        CharSequence title = ((TextView) picker.findViewById(R.id.title_bar).findViewById(R.id.text)).getText();
        // The number of colour spans equals the title's length, as happens when each character
        // carries its own span.
        assertEquals(title.length(), ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length);
        assertEquals(2, adapter(picker).getNumHeaders());
        // Camera comes before WhatsApp Video even though the provider lists chat.mp4 first.
        assertEquals("Camera", headerName(picker, 0));
        assertEquals("WhatsApp Video", headerName(picker, 1));
        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) picker.findViewById(R.id.local_videos_grid_view);
        // Grid positions that hold no VideoItem return null and are skipped. Only the position
        // holding chat.mp4 is clicked.
        for (int position = 0; position < grid.getCount(); position++) {
            Object item = grid.getItemAtPosition(position);
            if (item != null && ((VideoItem) item).getPath().equals(chat.getPath())) {
                grid.performItemClick(null, position, position);
            }
        }
        ShadowActivity result = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(chat.getPath(), result.getResultIntent().getStringExtra("VIDEO_PATH"));
        // Besides setting RESULT_OK with the path under "VIDEO_PATH", the click finishes the
        // picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void emptyDeviceShowsEmptyView() throws Exception {
        // With no files, the provider returns an empty cursor.
        mediaStore();

        FunimateVideosActivity picker = openPicker(0);

        assertEquals(View.GONE, picker.findViewById(R.id.load_progress).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.data_empty).getVisibility());
    }
}
