/*
 * Queries the device media store for external audio flagged as music, sorted by title key, and
 * turns each usable row into a LocalAudio. A row is skipped when its file path is empty, when the
 * file is missing, unreadable or zero-length, or when the display name lacks a supported
 * extension. The scan blocks on the query and on file checks, and LocalAudioSource runs it on a
 * worker thread.
 */
package com.prirovik.music.source;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAudioScanner {

    public List<Audio> scanLocalAudio(Context context) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
            };
            // Keeps every row whose IS_MUSIC value is anything other than 0.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
            String[] selectionArgs = new String[]{"0"};
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);

            // When the query yields no cursor or no rows, the result is null rather than an empty
            // list, so callers must handle null.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            List<Audio> result = new ArrayList<>();
            do {
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                File file = new File(data);
                if (!file.exists() || !file.canRead()) {
                    continue;
                }
                if (file.length() <= 0) {
                    continue;
                }
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                if (!isSupportedAudio(displayName)) {
                    continue;
                }
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                Uri uri = Uri.parse("content://media/external/audio/albumart");
                String albumArt = ContentUris.withAppendedId(uri, albumId).toString();

                LocalAudio local = new LocalAudio(data, title, duration, albumArt, artist);
                result.add(local);
            } while (cursor.moveToNext());
            return result;
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Any exception during the query or while reading rows ends the scan with null and
        // discards the rows gathered so far. The finally block still closes the cursor.
        return null;
    }

    /**
     * Matches on the lowercased text from the last dot onward. "Song.MP3" yields ".mp3" and is
     * accepted, "track.ogg" is rejected, and a null, empty or dotless name is rejected.
     */
    private boolean isSupportedAudio(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int dot = name.lastIndexOf(".");
        if (dot < 0) {
            return false;
        }
        int length = name.length();
        if (dot > length) {
            return false;
        }
        String extension = name.substring(dot, length).toLowerCase();
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        return extension.endsWith(".aac") || extension.equals(".mp3") || extension.equals(".mp4") || extension.equals(".m4a");
    }
}
