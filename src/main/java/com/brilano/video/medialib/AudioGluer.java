package com.brilano.video.medialib;

public class AudioGluer {

	/**
	 * Sources that have audio are first converted into a temporary ".glue.tmp.m4a" beside the
	 * source; glue then joins the resulting list. Returns the first negative convert result
	 * without calling glue.
	 */
	public int convertAndGlue(String resultFileName, String[] srcFileNames) {
		String[] audioSrcFileNames = new String[srcFileNames.length];

		for (int i = 0; i < srcFileNames.length; i++) {
			MediaApi mediaapi = new MediaApi();
			MediaInfo info = mediaapi.getMediaInfo(srcFileNames[i]);
			if (!info.hasAudio()) {
				audioSrcFileNames[i] = srcFileNames[i];
			}
			else {
				audioSrcFileNames[i] = srcFileNames[i] + ".glue.tmp.m4a";
				int ret = new Mp4Convertor().convert(srcFileNames[i], audioSrcFileNames[i]);
				if (ret < 0) {
					return ret;
				}
			}
		}

		int ret = glue(resultFileName, audioSrcFileNames);
		
		return ret;
	}

	public int glue(String resultFileName, String[] srcFileNames) {
		return -1;
	}
}
