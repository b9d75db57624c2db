package com.belnozo.softspotapi.communication;

import android.content.Context;

public class Api {
    /**
     * Expressed in milliseconds, so 1000L is one second.
     */
    public static final long TIMEOUT_MILLIS = 1000L;

    public Api(Context context) {
    }

    public Api(Context context, boolean waitServiceInitialization) {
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
        }
    }

    public Point positionMin() {
        return null;
    }

    public Point positionMax() {
        return null;
    }

    public Point position() {
        return null;
    }

    public void setPosition(int x, int y) {
    }

    public void setPosition(Point point) {
    }

    public int x() {
        return 0;
    }

    public void setX(int x) {
    }

    public int y() {
        return 0;
    }

    public void setY(int y) {
    }

    public float scaleMin() {
        return 0.0f;
    }

    public float scaleMax() {
        return 0.0f;
    }

    public float scale() {
        return  0.0f;
    }

    public void setScale(float scale) {
    }

    public int widthMin() {
        return 0;
    }

    public int widthMax() {
        return 0;
    }

    public int width() {
        return 0;
    }

    public void setWidth(int width) {
    }

    public void hide() {
    }

    public void show() {
    }

    public boolean enabled() {
        return false;
    }
    public void setEnabled(boolean enabled) {
    }

    public void loadProperties() {
    }
}
