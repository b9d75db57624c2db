package com.belnozo.decode;

/**
 * Callback for being notified when the scanner is ready for being used
 */
public interface InitListener {
    /**
     * Called on the thread that added the listener when the scanner is ready for being used
     */
    void onScanInit();
}
