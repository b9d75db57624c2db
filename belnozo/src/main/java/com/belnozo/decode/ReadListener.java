package com.belnozo.decode;

/**
 * Callback for being notified when a barcode has been decoded
 */
public interface ReadListener {
    /**
     * Called on the thread that added the listener when a barcode has been decoded
     */
    void onRead(DecodeResult result);
}
