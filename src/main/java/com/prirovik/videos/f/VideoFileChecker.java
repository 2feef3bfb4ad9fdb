/*
 * Accepts a path only if it ends in ".mp4" in any letter case and the media library reports that
 * file as a supported video; a path with no dot is rejected.
 */
package com.prirovik.videos.f;

import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaInfo;

public class VideoFileChecker {
    public static boolean isSupportedVideo(String path) {
        int i = path.lastIndexOf('.');
        if (i < 0) {
            return false;
        } else {
            String ext = path.substring(i);
            if(!".mp4".equalsIgnoreCase(ext)) {
                return false;
            }

            MediaApi api = new MediaApi();
            MediaInfo info = api.getMediaInfo(path);
            return info != null && info.isSupportVideo();
        }
    }
}
