package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prirovik.videorecorder.bitmaprecorder.processor.Releasable;

import java.util.List;

/**
 * An effect active over [start, end) in frame time; end defaults to Integer.MAX_VALUE, meaning
 * open-ended.
 */
public abstract class TimedEffect implements Releasable {

	protected int start;
	protected int end;
	protected FrameDecoder owner;

	protected Canvas canvas = new Canvas();
	protected Paint paint = new Paint();

	public TimedEffect() {
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		end = Integer.MAX_VALUE;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public void setOwner(FrameDecoder owner) {
		this.owner = owner;
	}

	/**
	 * Trims this effect so it no longer covers [start, end). Adds nothing if fully covered, this
	 * alone if trimmed at one edge or left as it is by a range outside it, or this plus a new copy
	 * for the tail if the range sits strictly inside.
	 */
	public List<TimedEffect> splitRange(List<TimedEffect> output, int start, int end) {
		if (start <= this.start && end >= this.end)
			return output;
		if (start > this.start && end < this.end) {
			// E.g. this [0,1000) cut by [300,500) becomes [0,300) plus a copy [500,1000).
			int oldEnd = this.end;
			setEnd(start);
			output.add(this);
			output.add(copyForRange(end, oldEnd));
		} else {
			// A range wholly before or after this one leaves its edge where it is.
			if (end < this.end) {
				setStart(Math.max(end, this.start));
				output.add(this);
			} else if (start > this.start) {
				setEnd(Math.min(start, this.end));
				output.add(this);
			}
		}
		return output;
	}

	@Override
	public void release() {
	}

	/**
	 * Base check only; subclasses draw only when this is true and return true only if they drew.
	 */
	public boolean drawAt(Bitmap bitmap, int frameTime, int fps) {
		return frameTime >= start && frameTime < end;
	}

	/**
	 * Needs a public no-argument constructor in the subclass; otherwise reflection fails and this
	 * throws RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public TimedEffect copyForRange(int start, int end) {
		try {
			Class<TimedEffect> c = (Class<TimedEffect>) getClass();
			TimedEffect e = c.newInstance();
			e.setStart(start);
			e.setEnd(end);
			e.setOwner(owner);
			return e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
