/*
 * Runs one Robolectric test as a plain program. main hands the class to JUnitCore, prints any
 * failure traces, and exits with 0 on success or 1 otherwise. The test first sets up the device
 * side: a scanner service bound under "scanner" whose table holds the QRCODE property, and a
 * SoftSpot receiver with fixed bounds. Only then does it build BarcodeManager, SoftSpot and Api
 * over them. It reads one barcode, enables QRCODE, moves and scales SoftSpot, and prints what each
 * part reports.
 */
package com.belnozo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.Symbology;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;
import com.belnozo.softspot.SoftSpot;
import com.belnozo.softspotapi.communication.Api;
import com.belnozo.stubs.ScannerServiceStandIn;
import com.belnozo.stubs.SoftSpotAppStandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * One short example of the SDK in use, run under Robolectric, the Android host here. It does the
 * host's part (the device's scanner service and the SoftSpot app, both stand-ins), then uses the
 * SDK as an app would and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        // A JUnitCore run given no listener prints nothing itself, so failures are printed here
        // with their stack traces.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // The host's part: the device's scanner service and the SoftSpot app
        Map<Integer, Integer> properties = new HashMap<>();
        // ScannerServiceStandIn answers property ids missing from its table with an error code.
        // The QRCODE id is therefore entered with the value 0 before it is enabled further down.
        properties.put(Symbology.QRCODE.toPropertyID(), 0);
        ScannerServiceStandIn scanner = new ScannerServiceStandIn(properties, new HashMap<>(), new HashMap<>());
        ShadowServiceManager.addBinderService("scanner", IScannerService.class, scanner);
        new SoftSpotAppStandIn(0, 0, 1080, 1920, 0.8f, 3.2f, 100, 400).register(context);

        // Reading a barcode
        BarcodeManager barcodeManager = new BarcodeManager();
        barcodeManager.addReadListener(result ->
                System.out.println("Read: " + result.getText() + ", type " + result.getBarcodeID()));
        // The barcode is put before startDecode so the read happens at once. The text's own bytes
        // serve as the raw data and 3 as the type.
        scanner.putBarcode("4006381333931", 3, "4006381333931".getBytes());
        barcodeManager.startDecode(1000);
        // Idling the main looper runs anything queued there, so the read listener's line is
        // printed before the code goes on.
        shadowOf(Looper.getMainLooper()).idle();

        // Enabling a symbology
        barcodeManager.enableSymbology(Symbology.QRCODE, true);
        System.out.println("QRCODE enabled: " + barcodeManager.isSymbologyEnabled(Symbology.QRCODE));
        barcodeManager.release();

        // Moving and scaling SoftSpot
        SoftSpot softSpot = new SoftSpot(context);
        softSpot.setPosition(200, 600);
        softSpot.setScale(1.5f);
        // Both wait calls take Api.TIMEOUT_MILLIS as their limit. 200,600 lies inside 0..1080 by
        // 0..1920 and 1.5 inside 0.8..3.2, so the receiver keeps both values unclamped.
        SoftSpot.Point position = softSpot.waitPosition(Api.TIMEOUT_MILLIS);
        System.out.println("SoftSpot position: " + position.x + ", " + position.y
                + ", scale: " + softSpot.waitScale(Api.TIMEOUT_MILLIS));

        // The Api over SoftSpot
        Api api = new Api(context, true);
        System.out.println("Api position: " + api.x() + ", " + api.y()
                + " (from " + api.positionMin().x + ", " + api.positionMin().y
                + " to " + api.positionMax().x + ", " + api.positionMax().y + ")");
        System.out.println("Api scale: " + api.scale() + " (" + api.scaleMin() + " to " + api.scaleMax() + ")");
        System.out.println("Api width: " + api.width() + " (" + api.widthMin() + " to " + api.widthMax() + ")");
        System.out.println("Api enabled: " + api.enabled());
    }
}
