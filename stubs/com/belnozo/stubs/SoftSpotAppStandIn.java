package com.belnozo.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN, not project code: a plain stand-in for the SoftSpot app, a separate app on the device
 * that shows the on-screen trigger. It receives SoftSpot's requests (action "com.belnozo.softspot"),
 * keeps the state that they set, starting from the bounds it is given, and answers each request
 * that carries a "return" Intent with its current values under the extra names SoftSpot reads.
 */
public class SoftSpotAppStandIn extends BroadcastReceiver {
    public int mXMin, mYMin, mXMax, mYMax, mX, mY;
    public float mScaleMin, mScaleMax, mScale;
    public int mWidthMin, mWidthMax, mWidth;
    public int[] mAreaPixels = {-1, -1, -1, -1};
    public float[] mAreaPercents = {-1, -1, -1, -1};
    public int mRotationBehavior;
    public boolean mLocked, mHidden, mVibrator;
    public boolean mEnabled = true;
    /** Image ordinal by "action type/image state" */
    public final Map<String, Integer> mImages = new HashMap<>();
    /** A custom image's file path or bytes, by image ordinal */
    public final Map<Integer, Object> mCustomImages = new HashMap<>();
    public int mDecodedDuration;

    public SoftSpotAppStandIn(int xMin, int yMin, int xMax, int yMax, float scaleMin, float scaleMax, int widthMin, int widthMax) {
        mX = mXMin = xMin;
        mY = mYMin = yMin;
        mXMax = xMax;
        mYMax = yMax;
        mScale = mScaleMin = scaleMin;
        mScaleMax = scaleMax;
        mWidth = mWidthMin = widthMin;
        mWidthMax = widthMax;
    }

    /** Register this app on a thread of its own, as another process would answer. */
    public SoftSpotAppStandIn register(Context context) {
        HandlerThread thread = new HandlerThread("SoftSpotApp");
        thread.start();
        context.registerReceiver(this, new IntentFilter("com.belnozo.softspot"), null, new Handler(thread.getLooper()));
        return this;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        Intent reply = intent.getParcelableExtra("return");
        if (reply == null)
            reply = new Intent();
        switch (action) {
            case "position_min":
                mXMin = intent.getIntExtra("x", mXMin);
                mYMin = intent.getIntExtra("y", mYMin);
                reply.putExtra("x", mXMin).putExtra("y", mYMin);
                break;
            case "position_max":
                mXMax = intent.getIntExtra("x", mXMax);
                mYMax = intent.getIntExtra("y", mYMax);
                reply.putExtra("x", mXMax).putExtra("y", mYMax);
                break;
            case "position":
                mX = Math.max(mXMin, Math.min(mXMax, intent.getIntExtra("x", mX)));
                mY = Math.max(mYMin, Math.min(mYMax, intent.getIntExtra("y", mY)));
                reply.putExtra("x", mX).putExtra("y", mY);
                break;
            case "working_area":
                if (intent.hasExtra("is_pixels")) {
                    boolean pixels = intent.getBooleanExtra("is_pixels", false);
                    clearWorkingArea();
                    String[] names = {"x_min", "y_min", "x_max", "y_max"};
                    for (int i = 0; i < 4; i++) {
                        if (pixels)
                            mAreaPixels[i] = intent.getIntExtra(names[i] + "_pixels", -1);
                        else
                            mAreaPercents[i] = intent.getFloatExtra(names[i], -1);
                    }
                    mRotationBehavior = intent.getIntExtra("orientation_behavior", 0);
                }
                reply.putExtra("x_min_pixels", mAreaPixels[0]).putExtra("y_min_pixels", mAreaPixels[1])
                        .putExtra("x_max_pixels", mAreaPixels[2]).putExtra("y_max_pixels", mAreaPixels[3])
                        .putExtra("x_min", mAreaPercents[0]).putExtra("y_min", mAreaPercents[1])
                        .putExtra("x_max", mAreaPercents[2]).putExtra("y_max", mAreaPercents[3])
                        .putExtra("orientation_behavior", mRotationBehavior);
                break;
            case "clear_working_area":
                clearWorkingArea();
                break;
            case "scale_min":
                reply.putExtra("scale", mScaleMin);
                break;
            case "scale_max":
                reply.putExtra("scale", mScaleMax);
                break;
            case "scale":
                mScale = Math.max(mScaleMin, Math.min(mScaleMax, intent.getFloatExtra("scale", mScale)));
                reply.putExtra("scale", mScale);
                break;
            case "width_min":
                reply.putExtra("width", mWidthMin);
                break;
            case "width_max":
                reply.putExtra("width", mWidthMax);
                break;
            case "width":
                mWidth = Math.max(mWidthMin, Math.min(mWidthMax, intent.getIntExtra("width", mWidth)));
                reply.putExtra("width", mWidth);
                break;
            case "lock":
                mLocked = intent.getBooleanExtra("state", mLocked);
                reply.putExtra("state", mLocked);
                break;
            case "hide":
            case "show":
                mHidden = action.equals("hide");
                break;
            case "enabled":
                mEnabled = intent.getBooleanExtra("enabled", mEnabled);
                reply.putExtra("enabled", mEnabled);
                break;
            case "set_image":
            case "get_image":
                String key = intent.getIntExtra("action_type", 0) + "/" + intent.getIntExtra("image_state", 0);
                if (intent.hasExtra("image_enum"))
                    mImages.put(key, intent.getIntExtra("image_enum", 0));
                reply.putExtra("image_enum", mImages.containsKey(key) ? mImages.get(key) : 0);
                break;
            case "set_custom_image":
                Object image = intent.hasExtra("image_filepath") ? intent.getStringExtra("image_filepath") : intent.getByteArrayExtra("image_byte_array");
                mCustomImages.put(intent.getIntExtra("image_enum", 0), image);
                break;
            case "clear_custom_image":
                mCustomImages.remove(intent.getIntExtra("image_enum", 0));
                break;
            case "set_decoded_duration":
                mDecodedDuration = intent.getIntExtra("decoded_duration", mDecodedDuration);
                break;
            case "vibrator":
                mVibrator = intent.getBooleanExtra("vibrator_enabled", mVibrator);
                reply.putExtra("vibrator_enabled", mVibrator);
                break;
            default:
                break;
        }
        if (intent.hasExtra("return"))
            context.sendBroadcast(reply);
    }

    private void clearWorkingArea() {
        for (int i = 0; i < 4; i++) {
            mAreaPixels[i] = -1;
            mAreaPercents[i] = -1;
        }
    }
}
