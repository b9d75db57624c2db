package com.belnozo.stubs;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN, not project code: a plain stand-in for the device's scanner system service, which is
 * part of the device and not of this SDK. The host (the example, the tests) registers it under
 * "scanner" with ShadowServiceManager.addBinderService. It keeps the device's property table that
 * its creator gives it, the listeners added to it, and a barcode put before the scanner.
 */
public class ScannerServiceStandIn extends IScannerService.Stub {
    /** Code for a property id that the table does not have */
    public static final int ERROR_UNKNOWN_PROPERTY = -1;
    /** Code for a value outside the property's range, or buffers of the wrong size */
    public static final int ERROR_INVALID_VALUE = -2;

    private final Map<Integer, Integer> mDefaultInts;
    private final Map<Integer, String> mDefaultStrings;
    private final Map<Integer, int[]> mRanges;
    private final Map<Integer, Integer> mInts = new HashMap<>();
    private final Map<Integer, String> mStrings = new HashMap<>();
    /** The values saved by commitProperties */
    public final Map<Integer, Object> mCommitted = new HashMap<>();

    private final List<IReadActionListener> mRead = new ArrayList<>();
    private final List<IStartActionListener> mStart = new ArrayList<>();
    private final List<IStopActionListener> mStop = new ArrayList<>();
    private final List<ITimeoutActionListener> mTimeout = new ArrayList<>();
    private final List<IInitActionListener> mInit = new ArrayList<>();
    private final List<IDeinitActionListener> mDeinit = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutTask = this::onTimeout;
    private boolean mInitialized;
    private boolean mDecoding;
    private boolean mIllumination;
    private String mText;
    private int mType;
    private byte[] mRawData;

    /**
     * @param ints the int properties and their values
     * @param strings the String properties and their values
     * @param ranges the minimum and maximum of int properties
     */
    public ScannerServiceStandIn(Map<Integer, Integer> ints, Map<Integer, String> strings, Map<Integer, int[]> ranges) {
        mDefaultInts = ints;
        mDefaultStrings = strings;
        mRanges = ranges;
        setDefaults();
    }

    /** Put a barcode before the scanner: the current or next decoding session reads it. */
    public synchronized void putBarcode(String text, int type, byte[] rawData) throws RemoteException {
        mText = text;
        mType = type;
        mRawData = rawData;
        if (mDecoding)
            read();
    }

    /** Initialize or deinitialize the scanner, telling the init or deinit listeners. */
    public synchronized void setInitialized(boolean initialized) throws RemoteException {
        mInitialized = initialized;
        if (initialized)
            for (IInitActionListener l : mInit) l.onInitEventReceived();
        else
            for (IDeinitActionListener l : mDeinit) l.onDeinitEventReceived();
    }

    public synchronized boolean isIlluminationOn() {
        return mIllumination;
    }

    /** @return how many listeners of every kind are added */
    public synchronized int listenerCount() {
        return mRead.size() + mStart.size() + mStop.size() + mTimeout.size() + mInit.size() + mDeinit.size();
    }

    @Override public synchronized boolean isInitialized() { return mInitialized; }

    @Override public synchronized int addReadActionListener(IReadActionListener l) { return add(mRead, l); }
    @Override public synchronized int removeReadActionListener(IReadActionListener l) { return remove(mRead, l); }
    @Override public synchronized int addStartActionListener(IStartActionListener l) { return add(mStart, l); }
    @Override public synchronized int removeStartActionListener(IStartActionListener l) { return remove(mStart, l); }
    @Override public synchronized int addStopActionListener(IStopActionListener l) { return add(mStop, l); }
    @Override public synchronized int removeStopActionListener(IStopActionListener l) { return remove(mStop, l); }
    @Override public synchronized int addTimeoutActionListener(ITimeoutActionListener l) { return add(mTimeout, l); }
    @Override public synchronized int removeTimeoutActionListener(ITimeoutActionListener l) { return remove(mTimeout, l); }
    @Override public synchronized int addInitActionListener(IInitActionListener l) { return add(mInit, l); }
    @Override public synchronized int removeInitActionListener(IInitActionListener l) { return remove(mInit, l); }
    @Override public synchronized int addDeinitActionListener(IDeinitActionListener l) { return add(mDeinit, l); }
    @Override public synchronized int removeDeinitActionListener(IDeinitActionListener l) { return remove(mDeinit, l); }

    private static <T> int add(List<T> listeners, T l) {
        if (!listeners.contains(l))
            listeners.add(l);
        return 0;
    }

    private static <T> int remove(List<T> listeners, T l) {
        listeners.remove(l);
        return 0;
    }

    @Override
    public synchronized int startDecode(int timeout) throws RemoteException {
        mDecoding = true;
        for (IStartActionListener l : mStart) l.onStartEventReceived();
        if (mText != null)
            read();
        else if (timeout > 0) {
            mHandler.removeCallbacks(mTimeoutTask);
            mHandler.postDelayed(mTimeoutTask, timeout);
        }
        return 0;
    }

    private void read() throws RemoteException {
        for (IReadActionListener l : mRead) l.onBarcodeDataReceived(mText, mType, mRawData);
        mText = null;
        stopDecode();
    }

    private synchronized void onTimeout() {
        try {
            for (ITimeoutActionListener l : mTimeout) l.onTimeoutEventReceived();
            stopDecode();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized int stopDecode() throws RemoteException {
        mDecoding = false;
        mHandler.removeCallbacks(mTimeoutTask);
        for (IStopActionListener l : mStop) l.onStopEventReceived();
        return 0;
    }

    @Override public int pressTrigger() throws RemoteException { return startDecode(0); }
    @Override public int releaseTrigger() throws RemoteException { return stopDecode(); }

    @Override public synchronized int enableIllumination() { mIllumination = true; return 0; }
    @Override public synchronized int disableIllumination() { mIllumination = false; return 0; }

    @Override
    public synchronized boolean isPropertySupported(int id) {
        return mInts.containsKey(id) || mStrings.containsKey(id);
    }

    @Override
    public synchronized int getPropertyInt(int id) {
        Integer value = mInts.get(id);
        return value == null ? ERROR_UNKNOWN_PROPERTY : value;
    }

    @Override
    public synchronized int setPropertyInt(int id, int value) {
        if (!mInts.containsKey(id))
            return ERROR_UNKNOWN_PROPERTY;
        int[] range = mRanges.get(id);
        if (range != null && (value < range[0] || value > range[1]))
            return ERROR_INVALID_VALUE;
        mInts.put(id, value);
        return 0;
    }

    @Override
    public synchronized int getPropertyInts(int[] ids, int idCount, int[] values, int valueCount) {
        if (idCount != valueCount)
            return ERROR_INVALID_VALUE;
        for (int i = 0; i < idCount; i++) {
            if (!mInts.containsKey(ids[i]))
                return ERROR_UNKNOWN_PROPERTY;
            values[i] = mInts.get(ids[i]);
        }
        return 0;
    }

    @Override
    public synchronized int setPropertyInts(int[] ids, int idCount, int[] values, int valueCount) {
        if (idCount != valueCount)
            return ERROR_INVALID_VALUE;
        for (int i = 0; i < idCount; i++) {
            int error = setPropertyInt(ids[i], values[i]);
            if (error != 0)
                return error;
        }
        return 0;
    }

    @Override
    public synchronized int getPropertyStrings(int[] ids, int idCount, String[] values, int valueCount) {
        if (idCount != valueCount)
            return ERROR_INVALID_VALUE;
        for (int i = 0; i < idCount; i++) {
            if (!mStrings.containsKey(ids[i]))
                return ERROR_UNKNOWN_PROPERTY;
            values[i] = mStrings.get(ids[i]);
        }
        return 0;
    }

    @Override
    public synchronized int setPropertyStrings(int[] ids, int idCount, String[] values, int valueCount) {
        if (idCount != valueCount)
            return ERROR_INVALID_VALUE;
        for (int i = 0; i < idCount; i++) {
            if (!mStrings.containsKey(ids[i]))
                return ERROR_UNKNOWN_PROPERTY;
            mStrings.put(ids[i], values[i]);
        }
        return 0;
    }

    @Override
    public synchronized int getPropertyRange(int id, int[] range) {
        int[] known = mRanges.get(id);
        if (known == null)
            return ERROR_UNKNOWN_PROPERTY;
        range[0] = known[0];
        range[1] = known[1];
        return 0;
    }

    @Override
    public synchronized int commitProperties() {
        mCommitted.putAll(mInts);
        mCommitted.putAll(mStrings);
        return 0;
    }

    @Override
    public synchronized int setDefaults() {
        mInts.clear();
        mInts.putAll(mDefaultInts);
        mStrings.clear();
        mStrings.putAll(mDefaultStrings);
        return 0;
    }
}
