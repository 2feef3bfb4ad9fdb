/*
 * Downloads an audio item and then either plays it or just hands back the saved file, reporting
 * each stage through Callback. It tracks at most one item as downloading and one as playing. play
 * stops both before starting, and the download listener and player listener then move the state
 * from downloading to playing to idle. Items are compared by reference, not by equals, and a
 * LocalAudio skips the download and uses its file URI directly.
 */
package com.prirovik.music.network;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;
import com.prirovik.music.download.AudioDownloadTask;
import com.prirovik.music.player.FilePlayer;
import com.prirovik.music.player.PlayerListenerAdapter;

public class AudioPlayer {

	public interface Callback {
		void onDownloadStart();

		void onProgress(int progress);

		void onDownloadFinished(Audio audio);

		void onDownloadFailed();

		void onPlayStart();

		void onPlayFinished();
	}

	private FilePlayer player;
	private AudioDownloadTask downloadTask;
	private Audio playingAudio;
	private Audio downloadingAudio;
	private Callback callback;
	private PlayerListenerAdapter playerListener = new PlayerListenerAdapter()  {
		@Override
		public void onFinished() {
			// When playback ends on its own, state is cleared before notifying, so isPlaying is
			// already false when the callback refreshes the list.
			stopPlaying();
			callback.onPlayFinished();
		}
	};

	public AudioPlayer(Callback callback) {
		this.callback = callback;
	}

	public void play(final Audio audio, final boolean play) {
		// A repeated call for the item already playing or downloading is ignored, so a second tap
		// does not restart it.
		if (playingAudio == audio || downloadingAudio == audio) return;
		stop();
		if (audio instanceof LocalAudio) {
			if(play) {
				playLocal(audio);
			} else {
				// Download-only for a local file reports completion at once, without
				// onDownloadStart or progress.
				audio.setDownloadPath(audio.getAudioFile().getUri());
				callback.onDownloadFinished(audio);
			}
			return;
		}
		downloadingAudio = audio;
		downloadTask = AudioDownloadTask.Builder.
				fromAudio(audio)
				.setListener(new AudioDownloadTask.DefaultListener() {
					@Override
					public void onStart() {
						super.onStart();
						// onDownloadStart fires only in download-only mode, which is what shows
						// the caller's progress dialog; progress is forwarded in both modes.
						if (!play) {
							callback.onDownloadStart();
						}
					}

					@Override
					public void onProgress(int progress) {
						super.onProgress(progress);
						callback.onProgress(progress);
					}

					@Override
					public void onSuccess() {
						super.onSuccess();
						if (!play) {
							downloadingAudio.setDownloadPath(downloadTask.getSavePath());
							callback.onDownloadFinished(downloadingAudio);
							downloadingAudio = null;
							return;
						}

						downloadingAudio = null;
						playingAudio = audio;
						// Any previous player is released before one is created for the saved
						// file.
						if (player != null) {
							player.release();
							player = null;
						}
						player = new FilePlayer(downloadTask.getSavePath());
						player.setListener(playerListener);
						player.play();
						callback.onPlayStart();
					}

					@Override
					public void onFailure() {
						super.onFailure();
						// Failure only clears the downloading item, because play already cleared
						// playingAudio through stop.
						downloadingAudio = null;
						callback.onDownloadFailed();
					}
				}).build();
		downloadTask.start();
	}

	public void stop() {
		cancelDownload();
		stopPlaying();
	}

	private void cancelDownload() {
		downloadingAudio = null;
		if (downloadTask != null) {
			// The task is paused and then dropped.
			downloadTask.pause();
			downloadTask = null;
		}
	}

	private void stopPlaying() {
		playingAudio = null;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void playLocal(Audio audio) {
		playingAudio = audio;
		if (player != null) {
			player.release();
			player = null;
		}
		player = new FilePlayer(audio.getAudioFile().getUri());
		player.setListener(playerListener);
		player.play();
		callback.onPlayStart();
	}

	public void release() {
		stop();
	}

	public boolean isPlaying(Audio audio) {
		return playingAudio == audio;
	}

	public boolean isDownloading(Audio audio) {
		return downloadingAudio == audio;
	}
}
