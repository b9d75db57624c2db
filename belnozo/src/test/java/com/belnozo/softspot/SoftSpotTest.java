/*
 * Tests SoftSpot against an app receiver registered on the Robolectric application Context, so
 * each request and reply travels as a broadcast within the test process. Tests that only send set
 * requests call an unrelated wait method before reading the app's fields, relying on the app
 * handling requests in the order they were sent. Other tests cover an error reply shown as a toast
 * and a log line, working areas with unset coordinates, reply values outside an enum's range, and
 * falling back to the last known value on timeout.
 */
package com.belnozo.softspot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.belnozo.softspot.SoftSpot.WorkingArea;
import com.belnozo.softspot.SoftSpot.WorkingArea.RotationBehavior;
import com.belnozo.stubs.SoftSpotAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoftSpotTest {
	/**
	 * Two seconds for every wait that expects a reply; the no-answer test passes its own 200 ms
	 * instead.
	 */
	private static final long TIMEOUT = 2000;

	private Context mContext;
	private SoftSpotAppStandIn mApp;
	private SoftSpot mSoftSpot;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		// Minimum position 0,0, maximum position 1080,1920, scale 0.8 to 3.2 and width 100 to 400,
		// as the first reads in the position, scale and width tests show; register returns the
		// receiver so it can be unregistered later.
		mApp = new SoftSpotAppStandIn(0, 0, 1080, 1920, 0.8f, 3.2f, 100, 400).register(mContext);
		mSoftSpot = new SoftSpot(mContext);
	}

	/**
	 * Compares both coordinates as one array, so a failure shows x and y together.
	 */
	private static void assertPoint(int x, int y, SoftSpot.Point point) {
		assertArrayEquals(new int[] {x, y}, new int[] {point.x, point.y});
	}

	/**
	 * Percents are compared with a delta of 0, so they must come back exactly as sent.
	 */
	private static void assertArea(int[] pixels, float[] percents, RotationBehavior behavior, WorkingArea area) {
		assertArrayEquals(pixels, new int[] {area.leftPixels, area.topPixels, area.rightPixels, area.bottomPixels});
		assertArrayEquals(percents, new float[] {area.left, area.top, area.right, area.bottom}, 0f);
		assertEquals(behavior, area.rotationBehavior);
	}

	@Test
	public void position() {
		assertPoint(0, 0, mSoftSpot.waitPositionMin(TIMEOUT));
		assertPoint(1080, 1920, mSoftSpot.waitPositionMax(TIMEOUT));
		mSoftSpot.setPositionMin(10, 20);
		mSoftSpot.setPositionMax(500, 900);
		mSoftSpot.setPosition(600, 300);
		// x comes back as 500, clamped to the maximum set just before, while y 300 already lies
		// between 20 and 900 and is kept.
		assertPoint(500, 300, mSoftSpot.waitPosition(TIMEOUT));
		assertPoint(10, 20, mSoftSpot.waitPositionMin(TIMEOUT));
		assertPoint(500, 900, mSoftSpot.waitPositionMax(TIMEOUT));
	}

	@Test
	public void workingArea() {
		mSoftSpot.setWorkingArea(new WorkingArea(-1, -1, -1, -1, 10f, 20f, 90f, 80f, RotationBehavior.ROTATE_WITH_SCREEN));
		assertArea(new int[] {-1, -1, -1, -1}, new float[] {10f, 20f, 90f, 80f}, RotationBehavior.ROTATE_WITH_SCREEN, mSoftSpot.waitWorkingArea(TIMEOUT));
		mSoftSpot.setWorkingArea(new WorkingArea(1, 2, 3, 4, -1f, -1f, -1f, -1f, RotationBehavior.HOLD_IN_PLACE));
		assertArea(new int[] {1, 2, 3, 4}, new float[] {-1f, -1f, -1f, -1f}, RotationBehavior.HOLD_IN_PLACE, mSoftSpot.waitWorkingArea(TIMEOUT));
		mSoftSpot.clearWorkingArea();
		// After clearing, every coordinate reads -1 and the behavior reads HOLD_IN_PLACE.
		assertArea(new int[] {-1, -1, -1, -1}, new float[] {-1f, -1f, -1f, -1f}, RotationBehavior.HOLD_IN_PLACE, mSoftSpot.waitWorkingArea(TIMEOUT));
	}

	@Test
	public void scale() {
		assertEquals(0.8f, mSoftSpot.waitScaleMin(TIMEOUT), 0f);
		assertEquals(3.2f, mSoftSpot.waitScaleMax(TIMEOUT), 0f);
		mSoftSpot.setScale(1.5f);
		assertEquals(1.5f, mSoftSpot.waitScale(TIMEOUT), 0f);
	}

	@Test
	public void width() {
		assertEquals(100, mSoftSpot.waitWidthMin(TIMEOUT));
		assertEquals(400, mSoftSpot.waitWidthMax(TIMEOUT));
		mSoftSpot.setWidth(250);
		assertEquals(250, mSoftSpot.waitWidth(TIMEOUT));
	}

	@Test
	public void lock() {
		assertFalse(mSoftSpot.waitLockState(TIMEOUT));
		mSoftSpot.lock(true);
		assertTrue(mSoftSpot.waitLockState(TIMEOUT));
	}

	@Test
	public void hideAndShow() {
		mSoftSpot.hide();
		// The result is ignored; the round trip only lets the app handle hide before mHidden is
		// read.
		mSoftSpot.waitLockState(TIMEOUT);
		assertTrue(mApp.mHidden);
		mSoftSpot.show();
		mSoftSpot.waitLockState(TIMEOUT);
		assertFalse(mApp.mHidden);
	}

	@Test
	public void enabled() {
		assertTrue(mSoftSpot.waitIsEnabled(TIMEOUT));
		mSoftSpot.setEnabled(false);
		assertFalse(mSoftSpot.waitIsEnabled(TIMEOUT));
	}

	@Test
	public void imagePerActionTypeAndState() {
		mSoftSpot.setImage(ActionType.DECODED, ImageState.UP, ImageEnum.RED_TARGET);
		assertEquals(ImageEnum.RED_TARGET, mSoftSpot.waitGetImage(TIMEOUT, ActionType.DECODED, ImageState.UP));
		// DECODED/DOWN was never set and still holds GREEN_BARCODE, so setting one pair leaves the
		// others untouched.
		assertEquals(ImageEnum.GREEN_BARCODE, mSoftSpot.waitGetImage(TIMEOUT, ActionType.DECODED, ImageState.DOWN));
	}

	@Test
	public void customImages() {
		mSoftSpot.setCustomImage(ImageEnum.CUSTOM_1, "/sdcard/spot.png");
		mSoftSpot.setCustomImage(ImageEnum.CUSTOM_2, new byte[] {1, 2});
		mSoftSpot.clearCustomImage(ImageEnum.CUSTOM_1);
		mSoftSpot.waitLockState(TIMEOUT);
		assertFalse(mApp.mCustomImages.containsKey(ImageEnum.CUSTOM_1.ordinal()));
		// Custom images are keyed by the ordinal of their ImageEnum.
		assertArrayEquals(new byte[] {1, 2}, (byte[]) mApp.mCustomImages.get(ImageEnum.CUSTOM_2.ordinal()));
	}

	@Test
	public void decodedDuration() {
		mSoftSpot.setDecodedDuration(DecodedDuration.LONG);
		mSoftSpot.waitLockState(TIMEOUT);
		// The app stores the ordinal, which is 2 for LONG.
		assertEquals(DecodedDuration.LONG.ordinal(), mApp.mDecodedDuration);
	}

	@Test
	public void vibrator() {
		assertFalse(mSoftSpot.waitVibrator(TIMEOUT));
		mSoftSpot.setVibrator(true);
		assertTrue(mSoftSpot.waitVibrator(TIMEOUT));
	}

	@Test
	public void anErrorReplyIsShownAndLogged() {
		mContext.unregisterReceiver(mApp);
		// Replaces the registered app with one that writes an error extra into the reply Intent
		// carried under "return" before answering as usual.
		new SoftSpotAppStandIn(0, 0, 1080, 1920, 0.8f, 3.2f, 100, 400) {
			@Override
			public void onReceive(Context context, Intent intent) {
				((Intent) intent.getParcelableExtra("return")).putExtra("error", "busy");
				super.onReceive(context, intent);
			}
		}.register(mContext);
		mSoftSpot.waitScale(TIMEOUT);
		// The same text is expected both as the latest toast and as the first log entry under the
		// tag SoftSpot.
		assertEquals("SoftSpot returned error: busy", ShadowToast.getTextOfLatestToast());
		assertEquals("SoftSpot returned error: busy", ShadowLog.getLogsForTag("SoftSpot").get(0).msg);
	}

	@Test
	public void workingAreaIsSentOnlyWhenSet() {
		mSoftSpot.setWorkingArea(new WorkingArea(1, 2, 3, 4, 10f, 20f, 90f, 80f, RotationBehavior.HOLD_IN_PLACE));
		mSoftSpot.setWorkingArea(new WorkingArea(-1, -1, -1, -1, -1f, -1f, -1f, -1f, RotationBehavior.ROTATE_WITH_SCREEN));
		// The expected reply keeps the first area's percents and behavior but shows its pixels as
		// -1, and the all-unset second area changes nothing, so its ROTATE_WITH_SCREEN never
		// appears.
		assertArea(new int[] {-1, -1, -1, -1}, new float[] {10f, 20f, 90f, 80f}, RotationBehavior.HOLD_IN_PLACE, mSoftSpot.waitWorkingArea(TIMEOUT));
	}

	@Test
	public void outOfRangeRepliesAreIgnored() {
		mSoftSpot.setWorkingArea(new WorkingArea(1, 2, 3, 4, -1f, -1f, -1f, -1f, RotationBehavior.ROTATE_WITH_SCREEN));
		mSoftSpot.setImage(ActionType.TRIGGER, ImageState.DOWN, ImageEnum.CUSTOM_3);
		// These reads store ROTATE_WITH_SCREEN and CUSTOM_3 as last known values before the app's
		// fields are put out of range.
		mSoftSpot.waitWorkingArea(TIMEOUT);
		mSoftSpot.waitGetImage(TIMEOUT, ActionType.TRIGGER, ImageState.DOWN);
		// 2 is past the last RotationBehavior ordinal, and -1 is no ordinal at all; the key 0/0 is
		// TRIGGER with DOWN, both ordinal 0.
		mApp.mRotationBehavior = 2;
		mApp.mImages.put("0/0", -1);
		assertEquals(RotationBehavior.ROTATE_WITH_SCREEN, mSoftSpot.waitWorkingArea(TIMEOUT).rotationBehavior);
		assertEquals(ImageEnum.CUSTOM_3, mSoftSpot.waitGetImage(TIMEOUT, ActionType.TRIGGER, ImageState.DOWN));
	}

	@Test
	public void settingABoundDoesNotAnswerALaterRequest() {
		mSoftSpot.setPosition(40, 50);
		// Each minimum is at most 4, below 40 and 50, so it cannot move the spot; any answer other
		// than 40,50 would come from a reply to a different request.
		for (int i = 0; i < 5; i++) {
			mSoftSpot.setPositionMin(i, i);
			assertPoint(40, 50, mSoftSpot.waitPosition(TIMEOUT));
		}
	}

	@Test
	public void noAnswerGivesTheLastKnownValueAfterTheTimeout() {
		// Stores 100 as the last known minimum width while the app still answers.
		assertEquals(100, mSoftSpot.waitWidthMin(TIMEOUT));
		mContext.unregisterReceiver(mApp);
		long start = System.nanoTime();
		assertEquals(100, mSoftSpot.waitWidthMin(200));
		// 200 ms is 200,000,000 ns, so the call must wait out its full timeout before returning
		// the stored 100.
		assertTrue(System.nanoTime() - start >= 200_000_000L);
	}
}
