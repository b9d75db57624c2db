package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each start event. */
interface IStartActionListener {
    void onStartEventReceived();
}
