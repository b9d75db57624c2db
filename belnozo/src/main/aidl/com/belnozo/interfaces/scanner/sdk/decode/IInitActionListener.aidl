package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each init event. */
interface IInitActionListener {
    void onInitEventReceived();
}
