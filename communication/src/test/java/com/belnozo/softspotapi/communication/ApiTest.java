/*
 * Tests Api against a SoftSpotAppStandIn that setUp registers before every test, with position
 * bounds 0,0 to 1080,1920, scale 0.8 to 3.2 and width 100 to 400. Each test changes a value
 * through one Api and then reads it back through reloaded(). Because reloaded() builds a fresh
 * Api, the check sees what the registered receiver now holds, not what the first Api object
 * remembers.
 */
package com.belnozo.softspotapi.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnozo.stubs.SoftSpotAppStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private Context mContext;
    private SoftSpotAppStandIn mApp;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // Later asserts rely on these bounds. Position, scale and width each start at their
        // minimum (0,0, 0.8 and 100), and enabled starts true.
        mApp = new SoftSpotAppStandIn(0, 0, 1080, 1920, 0.8f, 3.2f, 100, 400).register(mContext);
    }

    private static void assertPoint(int x, int y, Api.Point point) {
        // Compares both coordinates as one array, so a failure message shows the whole point.
        assertArrayEquals(new int[] {x, y}, new int[] {point.x, point.y});
    }

    /** A new Api that loads the properties: what the SoftSpot app holds now */
    private Api reloaded() {
        // Passing true is what makes the constructor load. createsAndLoadsTheProperties shows that
        // false leaves scaleMax at 0.
        return new Api(mContext, true);
    }

    @Test
    public void createsAndLoadsTheProperties() {
        Api api = new Api(mContext);
        // Until loadProperties runs, the one-argument constructor reports 0 rather than the
        // receiver's 3.2.
        assertEquals(0f, api.scaleMax(), 0f);
        api.loadProperties();
        assertEquals(3.2f, api.scaleMax(), 0f);
        assertEquals(0f, new Api(mContext, false).scaleMax(), 0f);
        assertPoint(1080, 1920, reloaded().positionMax());
        assertEquals(400, reloaded().widthMax());
        assertTrue(reloaded().enabled());
    }

    @Test
    public void position() {
        Api api = reloaded();
        assertPoint(0, 0, api.positionMin());
        api.setPosition(new Api.Point(100, 200));
        // setX and setY each change one coordinate and keep the other. After setPosition(100,
        // 200), setX(150) leaves y at 200, and setY(250) leaves x at 150.
        api.setX(150);
        assertEquals(200, api.y());
        api.setY(250);
        assertEquals(150, api.x());
        // 150,250 lies inside 0..1080 by 0..1920, so the receiver keeps it as sent rather than
        // clamping it.
        assertPoint(150, 250, reloaded().position());
    }

    @Test
    public void scale() {
        Api api = reloaded();
        assertEquals(0.8f, api.scaleMin(), 0f);
        // 2 lies within 0.8..3.2, so the receiver keeps it unclamped and a fresh Api reads back
        // the same value.
        api.setScale(2f);
        assertEquals(2f, api.scale(), 0f);
        assertEquals(2f, reloaded().scale(), 0f);
    }

    @Test
    public void width() {
        Api api = reloaded();
        assertEquals(100, api.widthMin());
        // 300 lies within 100..400, so it is stored as sent.
        api.setWidth(300);
        assertEquals(300, api.width());
        assertEquals(300, reloaded().width());
    }

    @Test
    public void hideAndShow() {
        Api api = reloaded();
        api.hide();
        api.loadProperties();
        // The hidden state is checked on the receiver's mHidden field, not through an Api getter.
        // A loadProperties call sits between each request and its check.
        assertTrue(mApp.mHidden);
        api.show();
        api.loadProperties();
        assertFalse(mApp.mHidden);
    }

    @Test
    public void enabled() {
        Api api = reloaded();
        api.setEnabled(false);
        assertFalse(api.enabled());
        // Both the Api that set the value and a freshly loaded one report false.
        assertFalse(reloaded().enabled());
    }
}
