/*
 * Keeps a local copy of a SoftSpot's position, scale, width and enabled state, with their bounds.
 * Each setter sends the value to SoftSpot and then stores it, while getters return only the stored
 * copy without querying SoftSpot. loadProperties fills the copy from SoftSpot, and until it runs
 * the fields hold zero or false.
 */
package com.belnozo.softspotapi.communication;

import android.content.Context;

import com.belnozo.softspot.SoftSpot;

public class Api {
    /**
     * Expressed in milliseconds, so 1000L is one second.
     */
    public static final long TIMEOUT_MILLIS = 1000L;

    private final SoftSpot mSoftSpot;
    /**
     * The getters hand out these Point objects themselves, so a caller changing one changes the
     * stored value; setPosition swaps in a new Point instead.
     */
    private Point mPositionMin = new Point(), mPositionMax = new Point(), mPosition = new Point();
    private float mScaleMin, mScaleMax, mScale;
    private int mWidthMin, mWidthMax, mWidth;
    private boolean mEnabled;

    public Api(Context context) {
        this(context, false);
    }

    /**
     * When true, the constructor runs ten wait calls, each given TIMEOUT_MILLIS.
     */
    public Api(Context context, boolean waitServiceInitialization) {
        mSoftSpot = new SoftSpot(context);
        if (waitServiceInitialization)
            loadProperties();
    }

    /**
     * Mutable pair of public int coordinates, used as the return type of the position bounds and
     * the current position, and accepted by setPosition.
     */
    public static class Point {
        public int x;
        public int y;
        public Point() {
        }
        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public Point positionMin() {
        return mPositionMin;
    }

    public Point positionMax() {
        return mPositionMax;
    }

    public Point position() {
        return mPosition;
    }

    /**
     * The copy is updated only after SoftSpot.setPosition returns, so an exception leaves the old
     * position. Nothing here clamps to positionMin or positionMax.
     */
    public void setPosition(int x, int y) {
        mSoftSpot.setPosition(x, y);
        mPosition = new Point(x, y);
    }

    public void setPosition(Point point) {
        setPosition(point.x, point.y);
    }

    public int x() {
        return mPosition.x;
    }

    /**
     * Reuses the stored y, so with position (3,5), setX(8) sends (8,5).
     */
    public void setX(int x) {
        setPosition(x, mPosition.y);
    }

    public int y() {
        return mPosition.y;
    }

    public void setY(int y) {
        setPosition(mPosition.x, y);
    }

    public float scaleMin() {
        return mScaleMin;
    }

    public float scaleMax() {
        return mScaleMax;
    }

    public float scale() {
        return  mScale;
    }

    public void setScale(float scale) {
        mSoftSpot.setScale(scale);
        mScale = scale;
    }

    public int widthMin() {
        return mWidthMin;
    }

    public int widthMax() {
        return mWidthMax;
    }

    public int width() {
        return mWidth;
    }

    public void setWidth(int width) {
        mSoftSpot.setWidth(width);
        mWidth = width;
    }

    /**
     * Neither hide nor show touches mEnabled or any stored value.
     */
    public void hide() {
        mSoftSpot.hide();
    }

    public void show() {
        mSoftSpot.show();
    }

    public boolean enabled() {
        return mEnabled;
    }
    public void setEnabled(boolean enabled) {
        mSoftSpot.setEnabled(enabled);
        mEnabled = enabled;
    }

    /**
     * Replaces every stored field with a freshly fetched value.
     */
    public void loadProperties() {
        mPositionMin = toPoint(mSoftSpot.waitPositionMin(TIMEOUT_MILLIS));
        mPositionMax = toPoint(mSoftSpot.waitPositionMax(TIMEOUT_MILLIS));
        mPosition = toPoint(mSoftSpot.waitPosition(TIMEOUT_MILLIS));
        mScaleMin = mSoftSpot.waitScaleMin(TIMEOUT_MILLIS);
        mScaleMax = mSoftSpot.waitScaleMax(TIMEOUT_MILLIS);
        mScale = mSoftSpot.waitScale(TIMEOUT_MILLIS);
        mWidthMin = mSoftSpot.waitWidthMin(TIMEOUT_MILLIS);
        mWidthMax = mSoftSpot.waitWidthMax(TIMEOUT_MILLIS);
        mWidth = mSoftSpot.waitWidth(TIMEOUT_MILLIS);
        mEnabled = mSoftSpot.waitIsEnabled(TIMEOUT_MILLIS);
    }

    /**
     * Copies into this class's Point, so callers never see SoftSpot.Point.
     */
    private static Point toPoint(SoftSpot.Point point) {
        return new Point(point.x, point.y);
    }
}
