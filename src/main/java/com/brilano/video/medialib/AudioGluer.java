package com.brilano.video.medialib;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioGluer {

	/**
	 * Sources that have audio are first converted into a temporary ".glue.tmp.m4a" beside the
	 * source; glue then joins the resulting list, and the temporary files are deleted. Returns -1
	 * for an unreadable source, or the first negative convert result, without calling glue.
	 */
	public int convertAndGlue(String resultFileName, String[] srcFileNames) {
		String[] audioSrcFileNames = new String[srcFileNames.length];

		for (int i = 0; i < srcFileNames.length; i++) {
			MediaApi mediaapi = new MediaApi();
			MediaInfo info = mediaapi.getMediaInfo(srcFileNames[i]);
			if (info == null) {
				deleteTemps(srcFileNames, audioSrcFileNames);
				return -1;
			}
			if (!info.hasAudio()) {
				audioSrcFileNames[i] = srcFileNames[i];
			}
			else {
				audioSrcFileNames[i] = srcFileNames[i] + ".glue.tmp.m4a";
				int ret = new Mp4Convertor().convert(srcFileNames[i], audioSrcFileNames[i]);
				if (ret < 0) {
					deleteTemps(srcFileNames, audioSrcFileNames);
					return ret;
				}
			}
		}

		int ret = glue(resultFileName, audioSrcFileNames);
		deleteTemps(srcFileNames, audioSrcFileNames);
		
		return ret;
	}

	private static void deleteTemps(String[] srcFileNames, String[] audioSrcFileNames) {
		for (int i = 0; i < srcFileNames.length; i++) {
			if (audioSrcFileNames[i] != null && !audioSrcFileNames[i].equals(srcFileNames[i])) {
				new File(audioSrcFileNames[i]).delete();
			}
		}
	}

	/**
	 * Joins the first audio track of each source, one after another, into resultFileName; sources
	 * without audio add nothing. Returns 0, or -1 on failure.
	 */
	public int glue(String resultFileName, String[] srcFileNames) {
		List<Movie> movies = new ArrayList<Movie>();
		try {
			List<Track> tracks = new ArrayList<Track>();
			for (String src : srcFileNames) {
				Movie movie = MediaApi.readMovie(src);
				movies.add(movie);
				for (Track track : movie.getTracks()) {
					if ("soun".equals(track.getHandler())) {
						tracks.add(track);
						break;
					}
				}
			}
			if (tracks.isEmpty()) {
				return -1;
			}
			Movie result = new Movie();
			result.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
			MediaApi.writeMovie(result, resultFileName);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			for (Movie movie : movies) {
				MediaApi.close(movie);
			}
		}
	}
}
