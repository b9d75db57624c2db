package com.belnozo.decode;

/**
 * Callback for being notified when decoding has begun
 */
public interface StartListener {
    /**
     * Called on the thread that added the listener when decoding has begun
     */
    void onScanStarted();
}
