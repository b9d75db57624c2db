/*
 * Gives each SoftSpot request a typed method by forwarding the call, along with the stored
 * Context, to a single Receiver built from that same Context. Set methods return nothing, so the
 * only way to observe a change is the matching wait method, which takes its timeout in
 * milliseconds and returns a Point, WorkingArea, float, int, boolean or ImageEnum. Every method of
 * one SoftSpot goes through its own Receiver, so separate SoftSpot objects never share one. There
 * is no required call order: any method may be used right after construction.
 */
package com.belnozo.softspot;

import android.content.Context;

/**
 * Controls SoftSpot, the on-screen trigger shown by the SoftSpot app. Each request is a broadcast
 * to that app; the wait methods block until it replies or their timeout passes, then return the
 * last known value.
 */
public class SoftSpot {

	private final Context mContext;
	/**
	 * Built once in the constructor and used by every method below for the object's whole
	 * lifetime.
	 */
	private final Receiver mReceiver;

	/**
	 * @param context The {@link android.content.Context Context} handle to send the requests with.
	 */
	public SoftSpot(Context context) {
		mContext = context;
		mReceiver = new Receiver(context);
	}

	/**
	 * A position on the screen, in pixels.
	 */
	public static class Point {
		/**
		 * Public and mutable; the set methods take x and y as two separate ints rather than a
		 * Point.
		 */
		public int x;
		public int y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * The part of the screen SoftSpot may be placed in, by percents or by pixels. A value of -1 marks
	 * an unset coordinate.
	 */
	public static class WorkingArea {

		/**
		 * What SoftSpot does with its place when the screen rotates.
		 */
		public enum RotationBehavior {
			/**
			 * Carried inside a WorkingArea, both when an area is set and when it is read back.
			 */
			HOLD_IN_PLACE,
			ROTATE_WITH_SCREEN
		}

		/**
		 * Pixel bounds. Setting all four to -1 leaves the area to the percents; for example,
		 * WorkingArea(-1, -1, -1, -1, 10f, 20f, 90f, 80f, ...) describes a band from 10 to 90
		 * percent across and 20 to 80 percent down.
		 */
		public int leftPixels, topPixels, rightPixels, bottomPixels;
		public float left, top, right, bottom;
		public RotationBehavior rotationBehavior;

		/**
		 * Takes all nine values at once, pixels before percents, so a set of bounds left unused
		 * must be passed explicitly as -1 values.
		 */
		public WorkingArea(int leftPixels, int topPixels, int rightPixels, int bottomPixels, float left, float top, float right, float bottom, RotationBehavior rotationBehavior) {
			this.leftPixels = leftPixels;
			this.topPixels = topPixels;
			this.rightPixels = rightPixels;
			this.bottomPixels = bottomPixels;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.rotationBehavior = rotationBehavior;
		}
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The lowest position SoftSpot may take.
	 */
	public Point waitPositionMin(long timeout) {
		// Like every wait method, this blocks the calling thread for up to timeout milliseconds,
		// so calling it on a thread that must stay responsive stalls that thread for that long.
		return mReceiver.waitPositionMin(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The highest position SoftSpot may take.
	 */
	public Point waitPositionMax(long timeout) {
		return mReceiver.waitPositionMax(mContext, timeout);
	}

	/**
	 * Set the lowest position SoftSpot may take.
	 */
	public void setPositionMin(int x, int y) {
		// Returns at once with no result; waitPositionMin reads the bound back.
		mReceiver.setPositionMin(mContext, x, y);
	}

	/**
	 * Set the highest position SoftSpot may take.
	 */
	public void setPositionMax(int x, int y) {
		mReceiver.setPositionMax(mContext, x, y);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return SoftSpot's current position.
	 */
	public Point waitPosition(long timeout) {
		return mReceiver.waitPosition(mContext, timeout);
	}

	/**
	 * Move SoftSpot.
	 */
	public void setPosition(int x, int y) {
		mReceiver.setPosition(mContext, x, y);
	}

	/**
	 * Limit SoftSpot to a part of the screen; a working area whose percents and pixels are not all
	 * set is not sent.
	 */
	public void setWorkingArea(WorkingArea workingArea) {
		mReceiver.setWorkingArea(mContext, workingArea);
	}

	/**
	 * Clear the working area set by {@link #setWorkingArea(WorkingArea)}.
	 */
	public void clearWorkingArea() {
		mReceiver.clearWorkingArea(mContext);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The working area SoftSpot is using.
	 */
	public WorkingArea waitWorkingArea(long timeout) {
		return mReceiver.waitWorkingArea(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The smallest scale.
	 */
	public float waitScaleMin(long timeout) {
		return mReceiver.waitScaleMin(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The largest scale.
	 */
	public float waitScaleMax(long timeout) {
		return mReceiver.waitScaleMax(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The current scale.
	 */
	public float waitScale(long timeout) {
		return mReceiver.waitScale(mContext, timeout);
	}

	/**
	 * Scale SoftSpot.
	 */
	public void setScale(float scale) {
		mReceiver.setScale(mContext, scale);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The smallest width.
	 */
	public int waitWidthMin(long timeout) {
		return mReceiver.waitWidthMin(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The largest width.
	 */
	public int waitWidthMax(long timeout) {
		return mReceiver.waitWidthMax(mContext, timeout);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The current width.
	 */
	public int waitWidth(long timeout) {
		return mReceiver.waitWidth(mContext, timeout);
	}

	/**
	 * Change SoftSpot's width.
	 */
	public void setWidth(int width) {
		mReceiver.setWidth(mContext, width);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return true if SoftSpot is locked in place.
	 */
	public boolean waitLockState(long timeout) {
		// Reports only the state set by lock, not visibility; hide and show have no matching wait
		// method.
		return mReceiver.waitLockState(mContext, timeout);
	}

	/**
	 * Lock SoftSpot in place, or unlock it.
	 */
	public void lock(boolean state) {
		mReceiver.lock(mContext, state);
	}

	/**
	 * Hide SoftSpot.
	 */
	public void hide() {
		mReceiver.hide(mContext);
	}

	/**
	 * Show SoftSpot.
	 */
	public void show() {
		mReceiver.show(mContext);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return true if SoftSpot is enabled.
	 */
	public boolean waitIsEnabled(long timeout) {
		return mReceiver.waitIsEnabled(mContext, timeout);
	}

	/**
	 * Enable or disable SoftSpot.
	 */
	public void setEnabled(boolean state) {
		// Sets the flag that waitIsEnabled reads, which is separate from the visibility changed by
		// hide and show.
		mReceiver.setEnabled(mContext, state);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return The image shown for this action type and state.
	 */
	public ImageEnum waitGetImage(long timeout, ActionType actionType, ImageState imageState) {
		// Images are kept per pair, so TRIGGER/DOWN, TRIGGER/UP, DECODED/DOWN and DECODED/UP each
		// hold their own ImageEnum.
		return mReceiver.waitGetImage(mContext, timeout, actionType, imageState);
	}

	/**
	 * Set the image shown for an action type and state.
	 */
	public void setImage(ActionType actionType, ImageState imageState, ImageEnum imageEnum) {
		mReceiver.setImage(mContext, actionType, imageState, imageEnum);
	}

	/**
	 * Load a custom image from an image file on the device.
	 */
	public void setCustomImage(ImageEnum imageEnum, String filePath) {
		// Both overloads fill the same ImageEnum slot: this form names a file on the device, while
		// the byte form carries the image itself.
		mReceiver.setCustomImage(mContext, imageEnum, filePath);
	}

	/**
	 * Load a custom image from the bytes of an image.
	 */
	public void setCustomImage(ImageEnum imageEnum, byte[] byteArray) {
		mReceiver.setCustomImage(mContext, imageEnum, byteArray);
	}

	/**
	 * Clear a custom image.
	 */
	public void clearCustomImage(ImageEnum imageEnum) {
		// Takes only the slot, so it clears a custom image whichever overload loaded it.
		mReceiver.clearCustomImage(mContext, imageEnum);
	}

	/**
	 * Change how long a decode appears on SoftSpot.
	 */
	public void setDecodedDuration(DecodedDuration decodedDuration) {
		// The duration is sent as its ordinal, so LONG goes out as 2.
		mReceiver.setDecodedDuration(mContext, decodedDuration);
	}

	/**
	 * Turn the vibrator on or off.
	 */
	public void setVibrator(boolean vibratorEnable) {
		mReceiver.setVibrator(mContext, vibratorEnable);
	}

	/**
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return true if the vibrator is on.
	 */
	public boolean waitVibrator(long timeout) {
		return mReceiver.waitVibrator(mContext, timeout);
	}
}
