package com.belnozo.decode;

/**
 * Callback for being notified when decoding has stopped
 */
public interface StopListener {
    /**
     * Called on the thread that added the listener when decoding has stopped
     */
    void onScanStopped();
}
