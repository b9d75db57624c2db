package com.belnozo.decode;

/**
 * Callback for being notified when a decoding session failed because of timeout
 */
public interface TimeoutListener {
    /**
     * Called on the thread that added the listener when a decoding session failed because of timeout
     */
    void onScanTimeout();
}
