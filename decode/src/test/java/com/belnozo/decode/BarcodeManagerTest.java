/*
 * Checks that a BarcodeManager, bound to a ScannerServiceStandIn under the service name "scanner",
 * reports a barcode to its read listener and then a stop event, in that order. The main looper is
 * idled before the comparison so that any work queued on it has run.
 */
package com.belnozo.decode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import com.belnozo.interfaces.scanner.sdk.server.IScannerService;
import com.belnozo.stubs.ScannerServiceStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * Reads a barcode through this module's own copy of BarcodeManager.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeManagerTest {
    @Test
    public void readsABarcode() throws RemoteException {
        ScannerServiceStandIn scanner = new ScannerServiceStandIn(new HashMap<>(), new HashMap<>(), new HashMap<>());
        ShadowServiceManager.addBinderService("scanner", IScannerService.class, scanner);
        BarcodeManager bm = new BarcodeManager();
        List<String> events = new ArrayList<>();
        bm.addReadListener(result -> events.add(result.getText() + "/" + result.getBarcodeID()));
        bm.addStopListener(() -> events.add("stop"));
        // The barcode is placed before startDecode, so the service reads it at once instead of
        // arming the 1000 ms timeout.
        scanner.putBarcode("012345678905", 4, new byte[] {0});
        // 0 is the code startDecode returns on success here.
        assertEquals(0, bm.startDecode(1000));
        shadowOf(Looper.getMainLooper()).idle();
        // The text and type 4 arrive joined by "/", and "stop" follows because the service ends
        // the session after each read.
        assertEquals(List.of("012345678905/4", "stop"), events);
    }
}
