/*
 * Client side of a broadcast exchange with the SoftSpot app. Setter methods send one explicit
 * broadcast per action, while wait methods attach a reply intent, block, and then return a locally
 * cached value. Replies arrive through onReceive on a private background HandlerThread. They are
 * dispatched by their action extra to a per-action handler that copies extras into the cache
 * fields, and then the blocked caller is woken. The cache fields are the only shared state: they
 * start at built-in defaults and keep the last value any reply supplied, so a timed-out wait
 * returns whatever was cached before.
 */
package com.belnozo.softspot;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the BroadcastReceiver for replies and as the monitor that blocked callers wait on
 * and that onReceive notifies.
 */
class Receiver extends BroadcastReceiver implements Handler.Callback {

	/**
	 * Reply intents carry this action plus API_RECEIVER_CATEGORY, and mFilter matches exactly that
	 * pair, so replies built by makeReturnee reach onReceive.
	 */
	public static final String API_RECEIVER_ACTION = "com.belnozo.softspot.Receiver";
	public static final String API_RECEIVER_CATEGORY = "API";
	/**
	 * Serves both as the action of every outgoing request and as the package part of
	 * RECEIVER_COMPONENT.
	 */
	public static final String ACTION_SS = "com.belnozo.softspot";
	public static final String RECEIVER_NAME = "SdkReceiver";
	/**
	 * Explicit target of requests, composed from ACTION_SS and "softspot." followed by
	 * RECEIVER_NAME.
	 */
	public final ComponentName RECEIVER_COMPONENT = new ComponentName(ACTION_SS, "softspot." + RECEIVER_NAME);

	/**
	 * Key under which requests and replies both name their action; onReceive uses it to pick a
	 * handler from mReceivers.
	 */
	public static final String EXTRA_ACTION = "action";
	/**
	 * Key for the reply intent that makeReturnee embeds in a request as a Parcelable extra.
	 */
	public static final String EXTRA_RETURN_INTENT = "return";
	/**
	 * When a reply holds this key, onReceive shows and logs it before the normal dispatch.
	 */
	public static final String EXTRA_ERROR = "error";
	public static final int ERROR_SUCCESS = 0;
	public static final int ERROR_INVALID = 1;
	public static final int ERROR_NULL = 2;
	public static final String EXTRA_ENABLED = "enabled";
	public static final String ACTION_POSITION_MIN = "position_min";
	public static final String ACTION_POSITION_MAX = "position_max";
	public static final String ACTION_POSITION = "position";
	public static final String POSITION_X = "x";
	public static final String POSITION_Y = "y";
	public static final String ACTION_WORKING_AREA = "working_area";
	/**
	 * The unsuffixed working-area keys carry float percentages and the _pixels keys carry ints;
	 * setWorkingArea sends only one of the two sets and marks which one under EXTRA_IS_PIXELS.
	 */
	public static final String EXTRA_X_MIN = "x_min";
	public static final String EXTRA_X_MAX = "x_max";
	public static final String EXTRA_Y_MIN = "y_min";
	public static final String EXTRA_Y_MAX = "y_max";
	public static final String EXTRA_X_MIN_PIXELS = "x_min_pixels";
	public static final String EXTRA_X_MAX_PIXELS = "x_max_pixels";
	public static final String EXTRA_Y_MIN_PIXELS = "y_min_pixels";
	public static final String EXTRA_Y_MAX_PIXELS = "y_max_pixels";
	public static final String EXTRA_IS_PIXELS = "is_pixels";
	public static final String EXTRA_ORIENTATION_BEHAVIOR = "orientation_behavior";
	public static final String EXTRA_BAR_BEHAVIOR = "bar_behavior";
	public static final String ACTION_CLEAR_WORKING_AREA = "clear_working_area";
	public static final String ACTION_SCALE_MIN = "scale_min";
	public static final String ACTION_SCALE_MAX = "scale_max";
	public static final String ACTION_SCALE = "scale";
	/**
	 * Same text as ACTION_SCALE without colliding, since the action travels under EXTRA_ACTION and
	 * the value under this key; the width pair works the same way.
	 */
	public static final String EXTRA_SCALE = "scale";
	public static final String ACTION_WIDTH_MIN = "width_min";
	public static final String ACTION_WIDTH_MAX = "width_max";
	public static final String ACTION_WIDTH = "width";
	public static final String EXTRA_WIDTH = "width";
	public static final String ACTION_LOCK = "lock";
	public static final String ACTION_LOCK_EXTRA = "state";
	public static final String ACTION_HIDE = "hide";
	public static final String ACTION_SHOW = "show";
	/**
	 * Used both as the action and as the extra key for the enabled flag; EXTRA_ENABLED holds the
	 * same text.
	 */
	public static final String ACTION_ENABLED = "enabled";
	public static final String ACTION_AUTOTRANS = "autotransparency";
	public static final String ACTION_ALPHA_MIN = "alphamin";
	public static final String ACTION_ALPHA_MAX = "alphamax";
	public static final String EXTRA_ALPHA = "alpha";
	public static final String ACTION_ALPHA_SPEED = "alphaspeed";
	public static final int SPEED_SLOW = 0;
	public static final int SPEED_MEDIUM = 1;
	public static final int SPEED_FAST = 2;
	public static final int SPEED_INSTANTLY = 3;
	public static final String ACTION_MOVABLE = "movable";
	public static final String VALUE_PROPERTY = "property";
	public static final String VALUE_VALUE = "value";
	public static final String ACTION_ICON = "icon";
	public static final String EXTRA_OBJ = "obj";
	public static final String VALUE_INDEX = "index";
	public static final String VALUE_STATE = "state";
	public static final int STATE_DOWN = 0;
	public static final int STATE_UP = 1;
	public static final String VALUE_PATH = "path";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_RESET_ALL = "reset_all";
	public static final String ACTION_COUNT = "count";
	public static final String ACTION_GET_ORDER = "get_order";
	public static final String ACTION_SET_ORDER = "set_order";
	public static final String ACTION_SET_CURRENT = "set_current";
	public static final String ACTION_GET_IMAGE = "get_image";
	public static final String ACTION_SET_IMAGE = "set_image";
	/**
	 * Image extras carry enum ordinals, so reordering the constants of ActionType, ImageState or
	 * ImageEnum changes what is sent.
	 */
	public static final String EXTRA_ACTION_TYPE = "action_type";
	public static final String EXTRA_IMAGE_STATE = "image_state";
	public static final String EXTRA_IMAGE_ENUM = "image_enum";
	public static final String ACTION_SET_CUSTOM_IMAGE = "set_custom_image";
	public static final String ACTION_CLEAR_CUSTOM_IMAGE = "clear_custom_image";
	public static final String EXTRA_IMAGE_FILEPATH = "image_filepath";
	public static final String EXTRA_IMAGE_BYTE_ARRAY = "image_byte_array";
	public static final String ACTION_SET_DECODED_DURATION = "set_decoded_duration";
	public static final String EXTRA_DECODED_DURATION = "decoded_duration";
	public static final String ACTION_VIBRATOR = "vibrator";
	public static final String EXTRA_VIBRATOR_ENABLED = "vibrator_enabled";

	/**
	 * Replies are handled on this background thread rather than the caller's, so a caller blocked
	 * in sendAndWait on the main thread does not stop its own reply from being processed.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("ReceiverThread", Process.THREAD_PRIORITY_BACKGROUND);
	/**
	 * Built in the constructor on mHandlerThread's looper and passed to registerReceiver as the
	 * scheduler for onReceive.
	 */
	private Handler mHandler;

	/**
	 * Matches only replies: action API_RECEIVER_ACTION plus the category added in the constructor.
	 */
	private IntentFilter mFilter = new IntentFilter(API_RECEIVER_ACTION);
	/**
	 * Maps a reply's action string to the code that copies its extras into the cache fields;
	 * filled once in the constructor and only read afterwards.
	 */
	private final HashMap<String, IntentReceiver> mReceivers = new HashMap<String, IntentReceiver>();

	/**
	 * Cache fields are written on ReceiverThread by the handlers and read by caller threads; each
	 * keeps its default until a reply supplies a value.
	 */
	private int mXMin = 0, mXMax = 0, mYMin = 0, mYMax = 0;
	private int mXMinPixels = 0, mXMaxPixels = 0, mYMinPixels = 0, mYMaxPixels = 0;
	/**
	 * Percentage bounds are kept apart from the pixel bounds because a working-area reply may
	 * carry either set or both.
	 */
	private float mXMinPercent = 0.0f, mXMaxPercent = 0.0f, mYMinPercent = 0.0f, mYMaxPercent = 0.0f;
	private SoftSpot.WorkingArea.RotationBehavior mRotationBehavior = SoftSpot.WorkingArea.RotationBehavior.HOLD_IN_PLACE;
	private int mX = 0, mY = 0;
	/**
	 * Values the scale getters return before any scale reply has arrived.
	 */
	private float mScaleMin = 0.8f, mScaleMax = 3.2f;
	private float mScale = 0.8f;
	private boolean mLockState = false;
	private int mWidthMin = 0, mWidthMax = 0, mWidth = 0;
	private boolean mEnabled = false;
	private boolean mVibratorEnabled = false;
	/**
	 * Holds one image regardless of which action type and image state were queried, so it reflects
	 * only the most recent ACTION_GET_IMAGE reply.
	 */
	private ImageEnum mImageEnum = ImageEnum.GREEN_BARCODE;

	/**
	 * Getters read the cache without locking and never contact the service; call the matching wait
	 * method first to get a fresh value.
	 */
	public SoftSpot.Point getPositionMin() {
		return new SoftSpot.Point(mXMin, mYMin);
	}

	public SoftSpot.Point getPositionMax() {
		return new SoftSpot.Point(mXMax, mYMax);
	}

	public SoftSpot.Point getPosition() {
		return new SoftSpot.Point(mX, mY);
	}

	/**
	 * Arguments go in min-x, min-y, max-x, max-y order, first the pixel bounds and then the
	 * percentages.
	 */
	public SoftSpot.WorkingArea getWorkingArea() {
		return new SoftSpot.WorkingArea(mXMinPixels, mYMinPixels, mXMaxPixels, mYMaxPixels, mXMinPercent, mYMinPercent, mXMaxPercent, mYMaxPercent, mRotationBehavior);
	}

	public float scaleMin() {
		return mScaleMin;
	}

	public float scaleMax() {
		return mScaleMax;
	}

	public float scale() {
		return mScale;
	}

	public boolean lockState() {
		return mLockState;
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

	public boolean enabled() {
		return mEnabled;
	}

	public boolean getVibratorEnable() { return mVibratorEnabled; }

	/**
	 * Starts ReceiverThread and its handler, then registers one reply handler for each action that
	 * can be queried.
	 */
	public Receiver(Context ctx) {
		// Without this category the filter would reject replies, because makeReturnee adds it to
		// every reply intent.
		mFilter.addCategory(API_RECEIVER_CATEGORY);
		// The thread must be started first, since getLooper() returns null for a thread that has
		// not been started.
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper(), this);

		// Each coordinate changes only if the reply carries it, so a reply holding just x leaves
		// the cached y as it was; the other two position handlers behave the same way.
		mReceivers.put(ACTION_POSITION_MIN, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(POSITION_X)) {
					mXMin = intent.getIntExtra(POSITION_X, mXMin);
				}
				if(intent.hasExtra(POSITION_Y)) {
					mYMin = intent.getIntExtra(POSITION_Y, mYMin);
				}
			}
		});

		mReceivers.put(ACTION_POSITION_MAX, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(POSITION_X)) {
					mXMax = intent.getIntExtra(POSITION_X, mXMax);
				}
				if(intent.hasExtra(POSITION_Y)) {
					mYMax = intent.getIntExtra(POSITION_Y, mYMax);
				}
			}
		});

		mReceivers.put(ACTION_POSITION, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(POSITION_X)) {
					mX = intent.getIntExtra(POSITION_X, mX);
				}
				if(intent.hasExtra(POSITION_Y)) {
					mY = intent.getIntExtra(POSITION_Y, mY);
				}
			}
		});

		// Every extra defaults to the cached value, so a reply with only percentages leaves the
		// pixel bounds untouched, and the reverse.
		mReceivers.put(ACTION_WORKING_AREA, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				mXMinPixels = intent.getIntExtra(EXTRA_X_MIN_PIXELS, mXMinPixels);
				mXMaxPixels = intent.getIntExtra(EXTRA_X_MAX_PIXELS, mXMaxPixels);
				mYMinPixels = intent.getIntExtra(EXTRA_Y_MIN_PIXELS, mYMinPixels);
				mYMaxPixels = intent.getIntExtra(EXTRA_Y_MAX_PIXELS, mYMaxPixels);
				mXMinPercent = intent.getFloatExtra(EXTRA_X_MIN, mXMinPercent);
				mXMaxPercent = intent.getFloatExtra(EXTRA_X_MAX, mXMaxPercent);
				mYMinPercent = intent.getFloatExtra(EXTRA_Y_MIN, mYMinPercent);
				mYMaxPercent = intent.getFloatExtra(EXTRA_Y_MAX, mYMaxPercent);
				SoftSpot.WorkingArea.RotationBehavior[] behaviors = SoftSpot.WorkingArea.RotationBehavior.values();
				// A missing orientation extra yields 0, so the first RotationBehavior constant is
				// stored; an index equal to values().length or any negative one keeps the previous
				// behavior.
				int behavior = intent.getIntExtra(EXTRA_ORIENTATION_BEHAVIOR, 0);
				if(behavior >= 0 && behavior < behaviors.length) {
					mRotationBehavior = behaviors[behavior];
				}
			}
		});

		// The scale, width and lock handlers share one rule: the field changes only when the value
		// extra is present.
		mReceivers.put(ACTION_SCALE_MIN, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_SCALE)) {
					mScaleMin = intent.getFloatExtra(EXTRA_SCALE, mScaleMin);
				}
			}
		});

		mReceivers.put(ACTION_SCALE_MAX, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_SCALE)) {
					mScaleMax = intent.getFloatExtra(EXTRA_SCALE, mScaleMax);
				}
			}
		});

		mReceivers.put(ACTION_SCALE, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_SCALE)) {
					mScale = intent.getFloatExtra(EXTRA_SCALE, mScale);
				}
			}
		});

		mReceivers.put(ACTION_WIDTH_MIN, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_WIDTH)) {
					mWidthMin = intent.getIntExtra(EXTRA_WIDTH, mWidthMin);
				}
			}
		});

		mReceivers.put(ACTION_WIDTH_MAX, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_WIDTH)) {
					mWidthMax = intent.getIntExtra(EXTRA_WIDTH, mWidthMax);
				}
			}
		});

		mReceivers.put(ACTION_WIDTH, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(EXTRA_WIDTH)) {
					mWidth = intent.getIntExtra(EXTRA_WIDTH, mWidth);
				}
			}
		});

		mReceivers.put(ACTION_LOCK, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(ACTION_LOCK_EXTRA)) {
					mLockState = intent.getBooleanExtra(ACTION_LOCK_EXTRA, mLockState);
				}
			}
		});

		// Reads the flag under the same key, equal to the action name, that setEnabled writes.
		mReceivers.put(ACTION_ENABLED, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				if(intent.hasExtra(ACTION_ENABLED)) {
					mEnabled = intent.getBooleanExtra(ACTION_ENABLED, mEnabled);
				}
			}
		});

		mReceivers.put(ACTION_GET_IMAGE, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				// The ordinal is range-checked against ImageEnum.values(); with the six declared
				// constants, 5 selects CUSTOM_3 and 6 keeps the previous image.
				if(intent.hasExtra(EXTRA_IMAGE_ENUM)) {
					ImageEnum[] images = ImageEnum.values();
					int image = intent.getIntExtra(EXTRA_IMAGE_ENUM, ImageEnum.GREEN_BARCODE.ordinal());
					if(image >= 0 && image < images.length) {
						mImageEnum = images[image];
					}
				}
			}
		});

		mReceivers.put(ACTION_VIBRATOR, new IntentReceiver() {
			@Override
			public void receive(Intent intent) {
				// No hasExtra check is needed because the cached value is the default, so a reply
				// without the key leaves it unchanged.
				mVibratorEnabled = intent.getBooleanExtra(EXTRA_VIBRATOR_ENABLED, mVibratorEnabled);
			}
		});
	}

	/**
	 * Runs on ReceiverThread because sendAndWait registers this receiver with mHandler.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Error replies are still dispatched and still wake the waiter, so the waiting call
		// returns whatever is cached after dispatch.
		if(intent.hasExtra(EXTRA_ERROR)) {
			String strErr = "SoftSpot returned error: " + intent.getStringExtra(EXTRA_ERROR);
			// Toast needs a Looper on the calling thread, which ReceiverThread has.
			Toast.makeText(context, strErr, Toast.LENGTH_SHORT).show();
			Log.e("SoftSpot", strErr);
		}

		// A missing action extra gives null, HashMap.get(null) finds no handler, and only the
		// wake-up below happens.
		String action = intent.getStringExtra(EXTRA_ACTION);

		IntentReceiver receiver = mReceivers.get(action);
		if(receiver != null)
			receiver.receive(intent);

		// Runs for every matching broadcast, including unknown actions, so any reply ends the
		// current wait.
		notifyWaiters();
	}

	/**
	 * notifyAll requires this monitor. Acquiring it blocks until the caller has entered wait in
	 * sendAndWait, so a fast reply cannot be lost. The lock hand-off also makes the fields written
	 * by the handler visible to the woken caller.
	 */
	private synchronized void notifyWaiters() {
		notifyAll();
	}

	/**
	 * Pattern shared by every wait method: build the request, attach a reply carrying the same
	 * action, block, then read the cache.
	 */
	public SoftSpot.Point waitPositionMin(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_POSITION_MIN);
		makeReturnee(intent, ACTION_POSITION_MIN);
		sendAndWait(ctx, timeout, intent);
		return getPositionMin();
	}

	public SoftSpot.Point waitPositionMax(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_POSITION_MAX);
		makeReturnee(intent, ACTION_POSITION_MAX);
		sendAndWait(ctx, timeout, intent);
		return getPositionMax();
	}

	/**
	 * Send a working area change request to the SoftSpot service.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param workingArea The {@link com.belnozo.softspot.SoftSpot.WorkingArea WorkingArea} change request to attempt.
	 */
	public void setWorkingArea(Context ctx, SoftSpot.WorkingArea workingArea) {
		// A working-area reply carries this same action, but as a request it is addressed to
		// SoftSpot's component and not to this receiver.
		Intent intent = makeSender(ACTION_WORKING_AREA);

		boolean isValid = false;

		// -1 marks an unset coordinate; percentages take precedence over pixels
		if(workingArea.left != -1.0f && workingArea.top != -1.0f && workingArea.right != -1.0f && workingArea.bottom != -1.0f) {
			// left and right map to the X keys and top and bottom to the Y keys.
			intent.putExtra(EXTRA_X_MIN, workingArea.left);
			intent.putExtra(EXTRA_X_MAX, workingArea.right);
			intent.putExtra(EXTRA_Y_MIN, workingArea.top);
			intent.putExtra(EXTRA_Y_MAX, workingArea.bottom);
			intent.putExtra(EXTRA_IS_PIXELS, false);
			isValid = true;
		} else if(workingArea.leftPixels != -1 && workingArea.topPixels != -1 && workingArea.rightPixels != -1 && workingArea.bottomPixels != -1) {
			intent.putExtra(EXTRA_X_MIN_PIXELS, workingArea.leftPixels);
			intent.putExtra(EXTRA_X_MAX_PIXELS, workingArea.rightPixels);
			intent.putExtra(EXTRA_Y_MIN_PIXELS, workingArea.topPixels);
			intent.putExtra(EXTRA_Y_MAX_PIXELS, workingArea.bottomPixels);
			intent.putExtra(EXTRA_IS_PIXELS, true);
			isValid = true;
		}

		// If neither set is complete, nothing is sent and no error is reported; the rotation
		// ordinal is added only to requests that are actually sent.
		if(isValid) {
			intent.putExtra(EXTRA_ORIENTATION_BEHAVIOR, workingArea.rotationBehavior.ordinal());
			ctx.sendBroadcast(intent);
		}
	}

	/**
	 * Clears any working area set by the {@link Receiver#setWorkingArea(android.content.Context, SoftSpot.WorkingArea)} method.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 */
	public void clearWorkingArea(Context ctx) {
		// No reply intent is attached, so the cache keeps the old working area until the next
		// waitWorkingArea.
		Intent intent = makeSender(ACTION_CLEAR_WORKING_AREA);
		ctx.sendBroadcast(intent);
	}

	/**
	 * Get the working area of SoftSpot.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param timeout How long to wait for the reply, in milliseconds.
	 * @return A {@link com.belnozo.softspot.SoftSpot.WorkingArea WorkingArea} object representing the current working area being used by SoftSpot.
	 */
	public SoftSpot.WorkingArea waitWorkingArea(Context ctx, long timeout) {
		// The result reflects only the extras the reply actually carried; on timeout it is the
		// previously cached area.
		Intent intent = makeSender(ACTION_WORKING_AREA);
		makeReturnee(intent, ACTION_WORKING_AREA);
		sendAndWait(ctx, timeout, intent);
		return getWorkingArea();
	}

	/**
	 * Setters only broadcast and never touch the cache, so getPositionMin returns the old value
	 * until waitPositionMin receives a reply.
	 */
	public void setPositionMin(Context ctx, int x, int y) {
		Intent intent = makeSender(ACTION_POSITION_MIN);
		intent.putExtra(POSITION_X, x);
		intent.putExtra(POSITION_Y, y);
		ctx.sendBroadcast(intent);
	}

	public void setPositionMax(Context ctx, int x, int y) {
		Intent intent = makeSender(ACTION_POSITION_MAX);
		intent.putExtra(POSITION_X, x);
		intent.putExtra(POSITION_Y, y);
		ctx.sendBroadcast(intent);
	}

	public SoftSpot.Point waitPosition(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_POSITION);
		makeReturnee(intent, ACTION_POSITION);
		sendAndWait(ctx, timeout, intent);
		return getPosition();
	}

	public void setPosition(Context ctx, int x, int y) {
		Intent intent = makeSender(ACTION_POSITION);
		intent.putExtra(POSITION_X, x);
		intent.putExtra(POSITION_Y, y);
		ctx.sendBroadcast(intent);
	}

	/**
	 * Returns the field directly, so if no reply has ever arrived the result is the default 0.8.
	 */
	public float waitScaleMin(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_SCALE_MIN);
		makeReturnee(intent, ACTION_SCALE_MIN);
		sendAndWait(ctx, timeout, intent);
		return mScaleMin;
	}

	public float waitScaleMax(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_SCALE_MAX);
		makeReturnee(intent, ACTION_SCALE_MAX);
		sendAndWait(ctx, timeout, intent);
		return mScaleMax;
	}

	public float waitScale(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_SCALE);
		makeReturnee(intent, ACTION_SCALE);
		sendAndWait(ctx, timeout, intent);
		return mScale;
	}

	public void setScale(Context ctx, float scale) {
		Intent intent = makeSender(ACTION_SCALE);
		intent.putExtra(EXTRA_SCALE, scale);
		ctx.sendBroadcast(intent);
	}

	public int waitWidthMin(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_WIDTH_MIN);
		makeReturnee(intent, ACTION_WIDTH_MIN);
		sendAndWait(ctx, timeout, intent);
		return mWidthMin;
	}

	public int waitWidthMax(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_WIDTH_MAX);
		makeReturnee(intent, ACTION_WIDTH_MAX);
		sendAndWait(ctx, timeout, intent);
		return mWidthMax;
	}

	public int waitWidth(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_WIDTH);
		makeReturnee(intent, ACTION_WIDTH);
		sendAndWait(ctx, timeout, intent);
		return mWidth;
	}

	public void setWidth(Context ctx, int width) {
		Intent intent = makeSender(ACTION_WIDTH);
		intent.putExtra(EXTRA_WIDTH, width);
		ctx.sendBroadcast(intent);
	}

	public boolean waitLockState(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_LOCK);
		makeReturnee(intent, ACTION_LOCK);
		sendAndWait(ctx, timeout, intent);
		return mLockState;
	}

	public void lock(Context ctx, boolean state) {
		Intent intent = makeSender(ACTION_LOCK);
		intent.putExtra(ACTION_LOCK_EXTRA, state);
		ctx.sendBroadcast(intent);
	}

	/**
	 * hide and show carry no value and request no reply.
	 */
	public void hide(Context ctx) {
		Intent intent = makeSender(ACTION_HIDE);
		ctx.sendBroadcast(intent);
	}

	public void show(Context ctx) {
		Intent intent = makeSender(ACTION_SHOW);
		ctx.sendBroadcast(intent);
	}

	public boolean waitIsEnabled(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_ENABLED);
		makeReturnee(intent, ACTION_ENABLED);
		sendAndWait(ctx, timeout, intent);
		return mEnabled;
	}

	/**
	 * The flag travels under the key equal to the action name, which is what the ACTION_ENABLED
	 * handler reads.
	 */
	public void setEnabled(Context ctx, boolean state) {
		Intent intent = makeSender(ACTION_ENABLED);
		intent.putExtra(ACTION_ENABLED, state);
		ctx.sendBroadcast(intent);
	}

	/**
	 * The two ordinals select what to query, but the handler stores into the single mImageEnum, so
	 * the result answers this query only if the reply arrived before the timeout.
	 */
	public ImageEnum waitGetImage(Context ctx, long timeout, ActionType actionType, ImageState imageState) {
		Intent intent = makeSender(ACTION_GET_IMAGE);
		intent.putExtra(EXTRA_ACTION_TYPE, actionType.ordinal());
		intent.putExtra(EXTRA_IMAGE_STATE, imageState.ordinal());
		makeReturnee(intent, ACTION_GET_IMAGE);
		sendAndWait(ctx, timeout, intent);
		return mImageEnum;
	}

	/**
	 * Set the SoftSpot images by direct reference.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param actionType The type of image action ({@link com.belnozo.softspot.ActionType ActionType}).
	 * @param imageState The state of the image ({@link com.belnozo.softspot.ImageState ImageState}).
	 * @param imageEnum The image to set ({@link com.belnozo.softspot.ImageEnum ImageEnum}).
	 */
	public void setImage(Context ctx, ActionType actionType, ImageState imageState, ImageEnum imageEnum) {
		// Each argument is sent as its ordinal; a null argument throws NullPointerException on
		// ordinal() before anything is sent.
		Intent intent = makeSender(ACTION_SET_IMAGE);
		intent.putExtra(EXTRA_ACTION_TYPE, actionType.ordinal());
		intent.putExtra(EXTRA_IMAGE_STATE, imageState.ordinal());
		intent.putExtra(EXTRA_IMAGE_ENUM, imageEnum.ordinal());
		ctx.sendBroadcast(intent);
	}

	/**
	 * Change a custom image enumerator.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param imageEnum The custom image to set.
	 * @param filePath Complete path to an image file that can be loaded on SoftSpot.
	 */
	public void setCustomImage(Context ctx, ImageEnum imageEnum, String filePath) {
		// Only the path string is placed in the request, not the file's contents.
		Intent intent = makeSender(ACTION_SET_CUSTOM_IMAGE);
		intent.putExtra(EXTRA_IMAGE_ENUM, imageEnum.ordinal());
		intent.putExtra(EXTRA_IMAGE_FILEPATH, filePath);
		ctx.sendBroadcast(intent);
	}

	/**
	 * Change a custom image enumerator.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param imageEnum The custom image to set.
	 * @param byteArray Buffer to a byte array which represents a valid image.
	 */
	public void setCustomImage(Context ctx, ImageEnum imageEnum, byte[] byteArray) {
		Intent intent = makeSender(ACTION_SET_CUSTOM_IMAGE);
		intent.putExtra(EXTRA_IMAGE_ENUM, imageEnum.ordinal());
		// The whole array is placed in the intent, so a large image counts in full against
		// Binder's transaction size limit for the broadcast.
		intent.putExtra(EXTRA_IMAGE_BYTE_ARRAY, byteArray);
		ctx.sendBroadcast(intent);
	}

	/**
	 * Clears any custom image changes by {@link #setCustomImage(android.content.Context, ImageEnum, String)}.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param imageEnum The custom image to clear.
	 */
	public void clearCustomImage(Context ctx, ImageEnum imageEnum) {
		// Identifies the image by ordinal alone; no path or bytes are needed to clear it.
		Intent intent = makeSender(ACTION_CLEAR_CUSTOM_IMAGE);
		intent.putExtra(EXTRA_IMAGE_ENUM, imageEnum.ordinal());
		ctx.sendBroadcast(intent);
	}

	/**
	 * Changes how long a decode appears on SoftSpot.
	 * @param ctx The {@link android.content.Context Context} handle to use.
	 * @param decodedDuration The new decoded duration ({@link com.belnozo.softspot.DecodedDuration DecodedDuration}).
	 */
	public void setDecodedDuration(Context ctx, DecodedDuration decodedDuration) {
		Intent intent = makeSender(ACTION_SET_DECODED_DURATION);
		// The duration is sent as its ordinal, so DecodedDuration's constant order matters.
		intent.putExtra(EXTRA_DECODED_DURATION, decodedDuration.ordinal());
		ctx.sendBroadcast(intent);
	}

	public void setVibrator(Context ctx, boolean vibratorEnable) {
		Intent intent = makeSender(ACTION_VIBRATOR);
		// Unlike setEnabled, this flag uses its own key, EXTRA_VIBRATOR_ENABLED, which the
		// ACTION_VIBRATOR handler reads.
		intent.putExtra(EXTRA_VIBRATOR_ENABLED, vibratorEnable);
		ctx.sendBroadcast(intent);
	}

	public boolean waitVibrator(Context ctx, long timeout) {
		Intent intent = makeSender(ACTION_VIBRATOR);
		makeReturnee(intent, ACTION_VIBRATOR);
		sendAndWait(ctx, timeout, intent);
		return getVibratorEnable();
	}

	/**
	 * The explicit component and EXTRA_ACTION are set only when an action is given; with null the
	 * result is an implicit broadcast carrying no extras.
	 */
	public Intent makeSender(String action) {
		Intent ret = new Intent(ACTION_SS);
		if(action != null) {
			ret.putExtra(EXTRA_ACTION, action);
			ret.setComponent(RECEIVER_COMPONENT);
		}
		return ret;
	}

	// Builds the reply intent and attaches it to the request so the service can answer this receiver
	public Intent makeReturnee(Intent sender, String action) {
		// Action and category are exactly what mFilter matches, so the reply reaches onReceive,
		// and its EXTRA_ACTION routes it to the handler for the same action.
		Intent ret = new Intent(API_RECEIVER_ACTION);
		ret.addCategory(API_RECEIVER_CATEGORY);
		ret.putExtra(EXTRA_ACTION, action);
		// With a null sender the reply is still built and returned, just not attached.
		if(sender != null)
			sender.putExtra(EXTRA_RETURN_INTENT, ret);
		return ret;
	}

	// Sends the request and blocks until a reply arrives or the timeout passes
	public synchronized void sendAndWait(Context ctx, long timeout, Intent sendToReturn) {
		// Registering before sending means no reply can arrive while nothing is listening, and
		// passing mHandler moves onReceive onto ReceiverThread.
		ctx.registerReceiver(this, mFilter, null, mHandler);
		ctx.sendBroadcast(sendToReturn);
		try {
			// wait releases the monitor so notifyWaiters can run. The timeout is in milliseconds
			// and 0 waits until notified; a negative value makes wait throw
			// IllegalArgumentException, which is not caught here. Returning gives no sign of
			// whether a reply came or the time ran out.
			wait(timeout);
		}
		catch(InterruptedException e) {
			// An interrupt also ends the wait early; the trace is printed and the receiver is
			// still unregistered below.
			e.printStackTrace();
		}

		try {
			// Unregistering after every exchange keeps replies from being delivered while no
			// exchange is running; unregisterReceiver throws IllegalArgumentException for a
			// receiver that is not registered, which is printed and swallowed.
			ctx.unregisterReceiver(this);
		}
		catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returning false lets Handler fall through to its own handleMessage; mHandler exists only to
	 * schedule onReceive on ReceiverThread.
	 */
	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * One implementation per queryable action, stored in mReceivers and called on ReceiverThread.
	 */
	private interface IntentReceiver {
		void receive(Intent intent);
	}

	/**
	 * Serializes one icon entry to JSON text: index 2, STATE_UP and a null path give index 2,
	 * state 1 and an empty path, because putting null would remove the path key instead.
	 */
	private static String getIconObj(int index, int state, String path) throws JSONException {
		JSONObject ret = new JSONObject();
		ret.put(VALUE_INDEX, index);
		ret.put(VALUE_STATE, state);
		if(path == null) {
			ret.put(VALUE_PATH, "");
		}
		else {
			ret.put(VALUE_PATH, path);
		}

		return ret.toString();
	}
}
