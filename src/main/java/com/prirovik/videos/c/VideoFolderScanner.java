/*
 * Queries MediaStore for external-storage videos, newest first, and groups the readable, non-empty
 * files into lists keyed by their parent directory's name. The album name from MediaSettings, or
 * the app name when that is empty, and "Camera" are seeded first, so their lists always lead the
 * result even when empty. Other folders follow in the order their first video appears. Each item
 * gets its position within its folder and a header icon chosen from the folder name.
 */
package com.prirovik.videos.c;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirovik.videos.R;
import com.prirovik.videos.model.VideoItem;
import com.prirovik.videos.f.MediaSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoFolderScanner {
    public List<ArrayList<VideoItem>> loadFolders(Context context) {
        Cursor cursor = null;
        HashMap<String, ArrayList<VideoItem>> folderMap = new HashMap<>();
        ArrayList<String> folderNames = new ArrayList<>();

        String appName = MediaSettings.getInstance().getAlbumName();
        if(TextUtils.isEmpty(appName)) {
            appName = context.getString(R.string.app_name);
        }

        folderMap.put(appName, new ArrayList<VideoItem>());
        folderMap.put("Camera", new ArrayList<VideoItem>());

        folderNames.add(appName);
        folderNames.add("Camera");

        try {
            String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED};
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor skips the loop, leaving only the two empty seeded lists.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                if(TextUtils.isEmpty(path)) {
                    continue;
                }

                File file = new File(path);
                // Rows whose file is gone, unreadable or empty are dropped, so stale MediaStore
                // entries never reach the lists.
                if (!file.exists() || !file.canRead() || file.length() <= 0) {
                    continue;
                }

                VideoItem item = new VideoItem();
                item.setPath(path);
                // Only the directory name is the key, so same-named folders in different locations
                // share one list.
                String folderName = file.getParentFile().getName();
                ArrayList<VideoItem> list = folderMap.get(folderName);
                if(list == null) {
                    folderMap.put(folderName, new ArrayList<VideoItem>());
                    list = folderMap.get(folderName);
                    folderNames.add(folderName);
                }
                // Index is the item's position inside its folder list, e.g. the third video seen
                // in Camera gets 2; with DATE_ADDED DESC that is newest-first order.
                item.setIndex(list.size());
                list.add(item);

                if(TextUtils.equals(appName, folderName)) {
                    item.setIconRes(R.drawable.app_header_icon);

                } else if(TextUtils.equals("WhatsApp Video", folderName)) {
                    item.setIconRes(R.drawable.share_whatsapp);

                } else if(TextUtils.equals("Instagram", folderName)) {
                    item.setIconRes(R.drawable.share_instagram);

                } else {
                    item.setIconRes(R.drawable.other_header_icon);
                }

                item.setFolderName(folderName);
            }

        } catch (Exception e) {
            // A failure mid-query is logged and the folders gathered so far are still returned.
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<ArrayList<VideoItem>> allFolderList = new ArrayList<>();
        for(int i = 0; i < folderNames.size(); i++) {
            ArrayList<VideoItem> list = folderMap.get(folderNames.get(i));
            if(list != null) {
                allFolderList.add(list);
            }
        }

        return allFolderList;
    }
}
