package com.belnozo.decode;

/**
 * Callback for being notified when the scanner is deinitialized and cannot be used anymore
 */
public interface DeinitListener {
    /**
     * Called on the thread that added the listener when the scanner is deinitialized and cannot be used anymore
     */
    void onScanDeinit();
}
