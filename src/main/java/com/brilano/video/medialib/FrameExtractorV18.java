/*
 * Decodes the first video track of a file with MediaExtractor and MediaCodec in ByteBuffer mode
 * and hands each kept frame to the callback as a bitmap with a re-based timestamp. The public
 * doExtract takes rotation and total duration from MediaApi, or from the track format when that
 * fails, configures and starts the decoder, runs the decode loop, then reports completion or error
 * and releases both objects. The loop feeds one sample at a time, records the gap between
 * consecutive sample times in durationList, and pops one gap per decoded frame. Frames before the
 * start are dropped, every (jumpInterval + 1)-th frame is skipped, and decoding stops once the
 * kept frames' durations reach the requested duration.
 */
package com.brilano.video.medialib;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.LinkedList;

@TargetApi(18)
public class FrameExtractorV18 extends FrameExtractorBase {
	private static final String TAG = "FrameExtractorV18";

	private static final boolean VERBOSE = false;

	/**
	 * start and duration are seconds as passed to doExtract; wholeDuration is microseconds.
	 */
	private double start;
	private double duration;
	private int jumpInterval;
	private long wholeDuration;

	/**
	 * Marks "no start requested" and "no earlier input sample"; as a startUs it is lower than any
	 * real timestamp.
	 */
	public static final long PTS_NO_VALUE = Long.MIN_VALUE;

	private int rotation;
	/**
	 * Created on the first kept frame and reused, so every callback receives the same object,
	 * overwritten by the next frame.
	 */
	private Bitmap frameBitmap;
	private int frameWidth;
	private int frameHeight;
	private int colorFormat;

	/**
	 * Inter-sample gaps in input order, consumed one per decoded output frame.
	 */
	private LinkedList<Long> durationList = new LinkedList<Long>();

	public FrameExtractorV18(String filePath) {
		super(filePath);
	}

	@Override
	public void doExtract(String filePath, double start, double duration, int jumpInterval) {

		// Restarts numbering so each run's first frame is index 0.
		frameIndex = 0;

		this.start = start;
		this.duration = duration;
		this.jumpInterval = jumpInterval;

		MediaApi mediaapi = new MediaApi();
		MediaInfo info = mediaapi.getMediaInfo(filePath);

		if (info != null) {
			rotation = info.getRotate();
			// Seconds to microseconds: 12.5 s becomes 12,500,000.
			wholeDuration = (long)(info.getVideoDuration() * 1e6);
		}

		boolean done = false;
		MediaExtractor extractor = null;
		MediaCodec decoder = null;
		try {
			File videoFile = new File(filePath);
			extractor = new MediaExtractor();
			extractor.setDataSource(videoFile.toString());
			int trackIndex = selectTrack(extractor);
			if (trackIndex < 0) {
				throw new RuntimeException("No video track found in " + videoFile);
			}
			extractor.selectTrack(trackIndex);

			MediaFormat format = extractor.getTrackFormat(trackIndex);
			frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
			frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
			// Only used when MediaApi could not read the file.
			if (info == null) {
				rotation = format.containsKey(MediaFormat.KEY_ROTATION) ? format.getInteger(MediaFormat.KEY_ROTATION) : 0;
				wholeDuration = format.getLong(MediaFormat.KEY_DURATION);
			}

			String mime = format.getString(MediaFormat.KEY_MIME);
			decoder = MediaCodec.createDecoderByType(mime);

			// No output surface is given, so frames arrive in ByteBuffers that ColorConverterUtils
			// reads.
			decoder.configure(format, null, null, 0);
			decoder.start();

			doExtract(extractor, trackIndex, decoder);

			// Set before the completion callback so an exception thrown from it is not reported as
			// an extraction error.
			done = true;
			
			if (callback != null) {
				callback.onFrameExtractingCompleted();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null && !done) {
				callback.onFrameExtractingError(e);
			}
		} finally {
			// Each release step has its own try so a failure in stop or in the decoder release
			// still lets the extractor be released.
			if (decoder != null) {
				try {
					// stop throws when the decoder is in an error state; release still runs.
					decoder.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					decoder.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (extractor != null) {
				try {
					extractor.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void onFrame(long presentationTimeUs, long duration,
			int rotation, long wholeDuration) {
		if (callback != null) {
			callback.onFrameExtracting(frameIndex, frameBitmap, presentationTimeUs,
					duration, rotation, wholeDuration);
		}
		frameIndex++;
	}

	/**
	 * Returns -1 when no track has a "video/" mime type, which makes the caller throw.
	 */
	private int selectTrack(MediaExtractor extractor) {
		// Select the first video track we find, ignore the rest.
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; i++) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/")) {
				return i;
			}
		}

		return -1;
	}

	private void doExtract(MediaExtractor extractor, int trackIndex,
			MediaCodec decoder) {
		ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

		long startUs;
		// Decoding must begin at a sync frame, so the seek goes back to one; frames between it and
		// startUs are decoded but dropped by the startUs check. With no start, startUs is
		// Long.MIN_VALUE and every frame passes.
		if (this.start > 0) {
			startUs = (long) (this.start * 1e6);
			extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}
		else {
			startUs = PTS_NO_VALUE;
		}

		// Length reported to the callback: the whole video, the requested duration, or what
		// remains after start, e.g. 10 s whole and start 4 s gives 6,000,000.
		long duration = wholeDuration;
		long stopUs = Long.MAX_VALUE;

		if (this.duration > 0) {
			// stopUs is compared with the summed durations of kept frames, so it limits output
			// length rather than marking an absolute time.
			stopUs = (long)(this.duration * 1e6);
			duration = stopUs;
		}
		else if (this.start > 0) {
			duration = wholeDuration - startUs;
		}

		boolean outputDone = false;
		boolean inputDone = false;

		// currentPTS is the output timeline starting at 0; ptsOffset carries a skipped frame's
		// duration into the next delivered one.
		long currentPTS = 0;
		long ptsOffset = 0;
		long totalDurationUs = 0;
		int frameCount = 0;

		long lastInputTime = PTS_NO_VALUE;

		while (!outputDone) {
			// Feed more data to the decoder.
			while (!inputDone) {
				// Timeout 0, so neither dequeue call blocks; the loop polls instead.
				int inputBufIndex = decoder.dequeueInputBuffer(0);
				if (inputBufIndex >= 0) {
					ByteBuffer inputBuf = decoderInputBuffers[inputBufIndex];
					int chunkSize = extractor.readSampleData(inputBuf, 0);
					if (chunkSize < 0) {
						// End of stream -- send empty frame with EOS flag set.
						decoder.queueInputBuffer(inputBufIndex, 0, 0, 0L,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					} else {
						if (extractor.getSampleTrackIndex() != trackIndex) {
							Log.w(TAG, "WEIRD: got sample from track "
									+ extractor.getSampleTrackIndex()
									+ ", expected " + trackIndex);
						}
						long presentationTimeUs = extractor.getSampleTime();

						// The first timed sample adds no entry, and each later one adds its gap to
						// the previous sample, so a frame's duration is the gap to the next
						// sample: samples at 0, 33333 and 66666 yield 33333 and 33333.
						if (presentationTimeUs == PTS_NO_VALUE) {
							durationList.add(0L);
						} 
						else if (lastInputTime != PTS_NO_VALUE){
							durationList.add(presentationTimeUs - lastInputTime);
						}

						decoder.queueInputBuffer(inputBufIndex, 0, chunkSize,
								presentationTimeUs, 0 /* flags */);

						lastInputTime = presentationTimeUs;

						extractor.advance();
					}
				}

				// Feeding stops once a duration is waiting, so the loop alternates between feeding
				// and draining instead of filling every input buffer first.
				if (durationList.size() > 0) {
					break;
				}
			}

			if (!outputDone) {
				// TRY_AGAIN_LATER goes back to feeding input, since the decoder may need more
				// samples before it outputs anything.
				int decoderStatus = decoder.dequeueOutputBuffer(info, 0);
				if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					continue;
				} else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

				} else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat newFormat = decoder.getOutputFormat();
					Log.d(TAG, "decoder output format changed: " + newFormat);

					// The color format is only known after this event, so an unsupported one stops
					// extraction before any frame is converted.
					colorFormat = newFormat
							.getInteger(MediaFormat.KEY_COLOR_FORMAT);

					boolean isSupport = ColorConverterUtils
							.isSupported(colorFormat);
					Log.d(TAG, "isSupport: " + isSupport);
					if (!isSupport) {
						throw new RuntimeException("Color format not support. "
								+ colorFormat);
					}

					int width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
					int height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
					if (width > 0 && height > 0) {
						this.frameWidth = width;
						this.frameHeight = height;
					}
				} else if (decoderStatus < 0) {
				} else { 
					// decoderStatus >= 0
					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						outputDone = true;
					}

					boolean ignore = false;
					// Empty buffers, such as one carrying only the end-of-stream flag, pop no
					// duration but are still released below.
					if (info.size == 0) {
						ignore = true;
					}

					if (!ignore) {
						long currentDuration = 0;
						if (durationList.size() > 0) {
							currentDuration = durationList.pop();
						}

						// Frames before startUs are dropped after popping their duration, which is
						// not added to totalDurationUs.
						if (info.presentationTimeUs != PTS_NO_VALUE && info.presentationTimeUs >= startUs) {
							if (frameBitmap == null) {
								frameBitmap = Bitmap.createBitmap(this.frameWidth,
										this.frameHeight, Bitmap.Config.RGB_565);
							}

							totalDurationUs += currentDuration;

							boolean jump = false;
							// With jumpInterval 2, kept frames 3, 6, 9 are skipped; at 33333 each
							// the delivered durations are 33333, 33333, then 66666 for frame 4,
							// keeping currentPTS continuous.
							if (jumpInterval > 0) {
								frameCount++;
								if (frameCount % (jumpInterval + 1) == 0)
									jump = true;
							}

							if (jump) {
								ptsOffset = currentDuration;
							} else {
								currentDuration += ptsOffset;

								ByteBuffer buf = decoder.getOutputBuffers()[decoderStatus];

								ColorConverterUtils.convert(buf, info.offset, info.size, colorFormat, frameBitmap);

								onFrame(currentPTS, currentDuration,
										rotation, duration);

								currentPTS += currentDuration;
								
								ptsOffset = 0;
							}

							// Checked after every kept frame, skipped ones included, so output
							// ends once accumulated time reaches stopUs.
							if (totalDurationUs >= stopUs) {
								outputDone = true;
							}
						}
					}

					// Every dequeued buffer goes back to the codec, including dropped and empty
					// ones; without this the decoder runs out of output buffers.
					decoder.releaseOutputBuffer(decoderStatus, false);
				}
			}
		}
	}
}
