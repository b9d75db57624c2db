package com.belnozo.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import com.belnozo.interfaces.scanner.sdk.server.IScannerService;
import com.belnozo.stubs.ScannerServiceStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class BarcodeManagerTest {
    private static final int WEDGE = 70000, LEVEL = 500, PREFIX = 600;

    private ScannerServiceStandIn mScanner;
    private final List<String> mEvents = new ArrayList<>();
    private final List<DecodeResult> mReads = new ArrayList<>();

    private ScannerServiceStandIn scanner() {
        Map<Integer, Integer> ints = new HashMap<>();
        ints.put(WEDGE, 0);
        ints.put(LEVEL, 5);
        ints.put(Symbology.CODE128.toPropertyID(), 1);
        ints.put(Symbology.EAN13.toPropertyID(), 0);
        Map<Integer, String> strings = new HashMap<>();
        strings.put(PREFIX, "<");
        Map<Integer, int[]> ranges = new HashMap<>();
        ranges.put(LEVEL, new int[] {0, 10});
        return new ScannerServiceStandIn(ints, strings, ranges);
    }

    private BarcodeManager connect(ScannerServiceStandIn scanner) {
        mScanner = scanner;
        ShadowServiceManager.addBinderService("scanner", IScannerService.class, scanner);
        return new BarcodeManager();
    }

    private BarcodeManager connect() {
        return connect(scanner());
    }

    private void listen(BarcodeManager bm) {
        bm.addReadListener(mReads::add);
        bm.addStartListener(() -> mEvents.add("start"));
        bm.addStopListener(() -> mEvents.add("stop"));
        bm.addTimeoutListener(() -> mEvents.add("timeout"));
        bm.addInitListener(() -> mEvents.add("init"));
        bm.addDeinitListener(() -> mEvents.add("deinit"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsToTheScannerServiceOrFails() {
        ShadowServiceManager.setServiceAvailability("scanner", false);
        try {
            new BarcodeManager();
            fail();
        } catch (DecodeException e) {
            assertEquals("null reference in BarcodeManager constructor", e.getMessage());
        }
        ShadowServiceManager.setServiceAvailability("scanner", true);
        connect();
    }

    @Test
    public void tellsWhetherTheScannerIsInitialized() throws RemoteException {
        BarcodeManager bm = connect();
        assertFalse(bm.isInitialized());
        mScanner.setInitialized(true);
        assertTrue(bm.isInitialized());
    }

    @Test
    public void readsBarcodes() throws RemoteException {
        BarcodeManager bm = connect();
        bm.addReadListener(mReads::add);
        mScanner.putBarcode("4006381333931", 3, new byte[] {4, 0});
        assertEquals(0, bm.startDecode());
        idle();
        mScanner.putBarcode("ABC", 1, new byte[] {65});
        assertEquals(0, bm.startDecode(1000));
        assertEquals(0, bm.stopDecode());
        idle();
        assertEquals(2, mReads.size());
        assertEquals("4006381333931", mReads.get(0).getText());
        assertEquals(3, mReads.get(0).getBarcodeID());
        assertArrayEquals(new byte[] {4, 0}, mReads.get(0).getRawData());
        assertEquals("ABC", mReads.get(1).getText());
    }

    @Test
    public void tellsOfStartStopAndTimeout() {
        BarcodeManager bm = connect();
        listen(bm);
        bm.startDecode(100);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        bm.startDecode();
        idle();
        bm.stopDecode();
        idle();
        assertEquals(List.of("start", "timeout", "stop", "start", "stop"), mEvents);
    }

    @Test
    public void tellsOfInitAndDeinit() throws RemoteException {
        BarcodeManager bm = connect();
        listen(bm);
        mScanner.setInitialized(true);
        idle();
        mScanner.setInitialized(false);
        idle();
        assertEquals(List.of("init", "deinit"), mEvents);
    }

    @Test
    public void pressesAndReleasesTheTrigger() {
        BarcodeManager bm = connect();
        listen(bm);
        assertEquals(0, bm.pressTrigger());
        idle();
        assertEquals(0, bm.releaseTrigger());
        idle();
        assertEquals(List.of("start", "stop"), mEvents);
    }

    @Test
    public void turnsIlluminationOnAndOff() {
        BarcodeManager bm = connect();
        assertEquals(0, bm.enableIllumination());
        assertTrue(mScanner.isIlluminationOn());
        assertEquals(0, bm.disableIllumination());
        assertFalse(mScanner.isIlluminationOn());
    }

    @Test
    public void enablesSymbologies() {
        BarcodeManager bm = connect();
        assertTrue(bm.isSymbologySupported(Symbology.CODE128));
        assertFalse(bm.isSymbologySupported(Symbology.QRCODE));
        assertTrue(bm.isSymbologyEnabled(Symbology.CODE128));
        assertFalse(bm.isSymbologyEnabled(Symbology.EAN13));
        assertEquals(0, bm.enableSymbology(Symbology.EAN13, true));
        assertTrue(bm.isSymbologyEnabled(Symbology.EAN13));
        assertEquals(0, bm.enableAllSymbologies(false));
        assertFalse(bm.isSymbologyEnabled(Symbology.CODE128));
        assertFalse(bm.isSymbologyEnabled(Symbology.EAN13));
    }

    @Test
    public void putsBackTheDefaults() {
        BarcodeManager bm = connect();
        bm.setPropertyInts(new int[] {LEVEL}, new int[] {9});
        assertEquals(0, bm.setDefaults());
        int[] values = new int[1];
        bm.getPropertyInts(new int[] {LEVEL}, values);
        assertEquals(5, values[0]);
    }

    @Test
    public void getsAndSetsProperties() {
        BarcodeManager bm = connect();
        int[] ints = new int[1];
        String[] strings = new String[1];
        assertEquals(0, bm.setPropertyInts(new int[] {LEVEL}, new int[] {7}));
        assertEquals(0, bm.setPropertyStrings(new int[] {PREFIX}, new String[] {">"}));
        assertEquals(0, bm.getPropertyInts(new int[] {LEVEL}, ints));
        assertEquals(0, bm.getPropertyStrings(new int[] {PREFIX}, strings));
        assertEquals(7, ints[0]);
        assertEquals(">", strings[0]);
        assertEquals(0, bm.commitProperties());
        assertEquals(7, mScanner.mCommitted.get(LEVEL));
        int[][] ranges = new int[1][2];
        assertEquals(0, bm.getPropertyRanges(new int[] {LEVEL}, ranges));
        assertArrayEquals(new int[] {0, 10}, ranges[0]);
        boolean[] available = new boolean[2];
        assertEquals(0, bm.getPropertyAvailability(new int[] {PREFIX, 12345}, available));
        assertArrayEquals(new boolean[] {true, false}, available);
    }

    @Test
    public void turnsTheKeyboardWedgeOnAndOff() {
        BarcodeManager bm = connect();
        assertFalse(bm.isWedgeEnabled());
        bm.enableWedge(true);
        assertTrue(bm.isWedgeEnabled());
        bm.enableWedge(false);
        assertFalse(bm.isWedgeEnabled());
    }

    @Test
    public void releasesEveryListener() throws RemoteException {
        BarcodeManager bm = connect();
        listen(bm);
        assertEquals(6, mScanner.listenerCount());
        assertEquals(0, bm.release());
        assertEquals(0, mScanner.listenerCount());
        mScanner.putBarcode("X", 1, null);
        bm.startDecode();
        mScanner.setInitialized(true);
        idle();
        assertTrue(mReads.isEmpty() && mEvents.isEmpty());
    }

    @Test
    public void convertsNonPrintableCharacters() {
        assertEquals("A\r\n\u0000", BarcodeManager.convertToNonPrintableChars("A[CR][LF][NUL]"));
        assertEquals("A[HT][US][DEL]", BarcodeManager.convertFromNonPrintableChars("A\t\u001f\u007f"));
    }

    @Test
    public void nonPrintableConversionsOfNullEmptyAndNone() {
        assertEquals("", BarcodeManager.convertToNonPrintableChars(null));
        assertEquals("", BarcodeManager.convertToNonPrintableChars(""));
        assertEquals("", BarcodeManager.convertToNonPrintableChars("None"));
        assertEquals("", BarcodeManager.convertFromNonPrintableChars(null));
        assertEquals("", BarcodeManager.convertFromNonPrintableChars(""));
        assertEquals("None", BarcodeManager.convertFromNonPrintableChars("None"));
    }

    @Test
    public void nullArgumentsAndRejectedArguments() {
        BarcodeManager bm = connect();
        assertEquals(-65535, bm.addReadListener(null));
        assertEquals(-65535, bm.removeStopListener(null));
        assertEquals(-65535, bm.enableSymbology(null, true));
        assertFalse(bm.isSymbologyEnabled(null));
        assertEquals(-65534, bm.startDecode(-1));
        assertEquals(-65534, bm.enableSymbology(Symbology.QRCODE, true));
    }

    @Test
    public void badPropertyBuffers() {
        BarcodeManager bm = connect();
        assertEquals(-131071, bm.getPropertyInts(null, new int[1]));
        assertEquals(-131071, bm.setPropertyStrings(new int[1], null));
        assertEquals(-131071, bm.getPropertyRanges(new int[1], new int[][] {null}));
        assertEquals(-131070, bm.getPropertyAvailability(new int[2], new boolean[1]));
        assertEquals(-131070, bm.getPropertyRanges(new int[2], new int[1][2]));
        assertEquals(-131070, bm.getPropertyRanges(new int[1], new int[1][3]));
    }

    @Test
    public void serviceCodesAndRemoteExceptionsAreHandedBack() {
        BarcodeManager bm = connect();
        assertEquals(ScannerServiceStandIn.ERROR_UNKNOWN_PROPERTY, bm.setPropertyInts(new int[] {12345}, new int[] {1}));
        assertEquals(ScannerServiceStandIn.ERROR_INVALID_VALUE, bm.setPropertyInts(new int[] {LEVEL}, new int[] {11}));
        assertEquals(ScannerServiceStandIn.ERROR_UNKNOWN_PROPERTY, bm.getPropertyRanges(new int[] {WEDGE}, new int[1][2]));
        bm = connect(new ScannerServiceStandIn(new HashMap<>(), new HashMap<>(), new HashMap<>()) {
            @Override
            public int startDecode(int timeout) throws RemoteException {
                throw new RemoteException("down");
            }
        });
        assertEquals(-65533, bm.startDecode(10));
    }

    @Test
    public void everyReadIsDeliveredWhileStartAndStopAreCoalesced() throws RemoteException {
        BarcodeManager bm = connect();
        listen(bm);
        for (String text : new String[] {"1", "2", "3"}) {
            mScanner.putBarcode(text, 1, null);
            bm.startDecode();
        }
        idle();
        assertEquals(3, mReads.size());
        assertEquals("3", mReads.get(2).getText());
        assertEquals(List.of("start", "stop"), mEvents);
    }
}
