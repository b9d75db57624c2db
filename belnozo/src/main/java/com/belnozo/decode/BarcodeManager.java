package com.belnozo.decode;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.belnozo.device.ErrorManager;
import com.belnozo.device.configuration.ConfigException;
import com.belnozo.device.configuration.PropertyEditor;
import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is the class that handle the decoder functionalities of the scanner
 */
public class BarcodeManager implements PropertyEditor {
    private static final String TAG = "BarcodeManager";
    private static final boolean DEBUG = true;

    private IScannerService mService;

    /**
     * Error Manager reference
     */
    private ErrorManager.EMSingleton mEManager;

    /**
     * List of ReadListener callback objects
     */
    private HashMap<ReadListener, DecodeReadTransport> mReadListeners = new HashMap<ReadListener, DecodeReadTransport>();
    /**
     * List of StartListener callback objects
     */
    private HashMap<StartListener, DecodeStartTransport> mStartListeners = new HashMap<StartListener, DecodeStartTransport>();
    /**
     * List of StopListener callback objects
     */
    private HashMap<StopListener, DecodeStopTransport> mStopListeners = new HashMap<StopListener, DecodeStopTransport>();
    /**
     * List of TimeoutListener callback objects
     */
    private HashMap<TimeoutListener, DecodeTimeoutTransport> mTimeoutListeners = new HashMap<TimeoutListener, DecodeTimeoutTransport>();
    /**
     * List of InitListener callback objects
     */
    private HashMap<InitListener, DecodeInitTransport> mInitListeners = new HashMap<InitListener, DecodeInitTransport>();
    /**
     * List of DeinitListener callback objects
     */
    private HashMap<DeinitListener, DecodeDeinitTransport> mDeinitListeners = new HashMap<DeinitListener, DecodeDeinitTransport>();

    /**
     * Intent action sent to start decoding
     */
    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    /**
     * Intent action sent to stop decoding
     */
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";

    /**
     * Convenience public final field that represents the barcode key code
     */
    public static final int KEYCODE_BARCODE = getBarcodeKeycode();

    /**
     * BarcodeManager Constructor
     *
     * @throws DecodeException Thrown if the scanner service is not available
     */
    public BarcodeManager() {
        // The catch below does not touch mEManager, since it may not be set yet when the failure
        // happens.
        try {
            IBinder b = ServiceManager.getService("scanner");
            IScannerService service = IScannerService.Stub.asInterface(b);
            if (service == null)
                throw new DecodeException("null reference", -65535);
            mService = service;
            mEManager = ErrorManager.EMSingleton.getInstance();
        } catch (Exception e) {
            // This also catches the DecodeException raised above for a null service. Only its
            // message is carried into the new exception, so the message ends in "null reference in
            // BarcodeManager constructor".
            throw new DecodeException(e.getMessage() + " in BarcodeManager constructor");
        }
    }

    /**
     * Query Scanner initialization status
     *
     * @return boolean true if scanner is initialized, false otherwise
     */
    public boolean isInitialized() {
        try {
            return mService.isInitialized();
        } catch (RemoteException ex) {
            // After reporting, false is returned, so the return value alone cannot tell a remote
            // failure from an uninitialized scanner.
            mEManager.throwException(new DecodeException(ex.getMessage() + " in isInitialized", -65533));
            return false;
        }
    }

    /**
     * Add a listener for being notified when a barcode has been decoded
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addReadListener(ReadListener listener) {
        int error;

        // Null is rejected before any map or service access. Null listener and symbology arguments
        // all use -65535.
        if (listener == null)
            return mEManager.throwException(new DecodeException("ReadListener argument is null in addReadListener", -65535));

        try {
            synchronized (mReadListeners) {
                // Reusing the stored transport means adding the same listener again passes the
                // same binder object to the service. Callbacks also stay on the thread that
                // created that transport the first time.
                DecodeReadTransport transport = mReadListeners.get(listener);
                if (transport == null)
                    transport = new DecodeReadTransport(listener);
                // The service call is made while holding the map's lock, so two threads adding
                // listeners of this kind register with the service one after the other.
                error = mService.addReadActionListener(transport);
                if (error != 0)
                    return mEManager.throwException((new DecodeException("Cannot add the Read Listener in addReadListener", error)));
                mReadListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            // Binder failures use -65533 in the decode calls. The property-buffer methods use
            // -131069 instead.
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in addReadListener", -65533)));
        }
        return 0;
    }

    /**
     * Remove the specified listener from the read listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeReadListener(ReadListener listener) {
        int error;

        if (listener == null)
            return mEManager.throwException(new DecodeException("ReadListener argument is null in removeReadListener", -65535));

        try {
            // The service knows only the transport, so the listener's own transport is looked up
            // to unregister it. A listener that was never added, or was already removed, is a
            // no-op that returns 0.
            DecodeReadTransport transport;
            synchronized (mReadListeners) {
                transport = mReadListeners.remove(listener);
            }
            if (transport == null)
                return 0;
            error = mService.removeReadActionListener(transport);
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot remove the Read Listener in removeReadListener", error)));
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in removeReadListener", -65533)));
        }
        return 0;
    }

    /**
     * Add a listener for being notified decoding has begun
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addStartListener(StartListener listener) {
        int error;
        if (listener == null)
            return mEManager.throwException(new DecodeException("StartListener argument is null in addStartListener", -65535));
        try {
            synchronized (mStartListeners) {
                DecodeStartTransport transport = mStartListeners.get(listener);
                if (transport == null)
                    transport = new DecodeStartTransport(listener);
                error = mService.addStartActionListener(transport);
                if (error != 0) {
                    return mEManager.throwException((new DecodeException("Cannot add the Start Listener in addStartListener", error)));
                }
                mStartListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException("Decoder error:" + ex.getMessage() + " in addStartListener", -65533)));
        }

        return 0;
    }

    /**
     * Remove the specified listener from the start listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeStartListener(StartListener listener) {
        int error;

        if (listener == null)
            return mEManager.throwException(new DecodeException("StartListener argument is null in removeStartListener", -65535));

        try {
            DecodeStartTransport transport;
            synchronized (mStartListeners) {
                transport = mStartListeners.remove(listener);
            }

            if (transport == null)
                return 0;
            error = mService.removeStartActionListener(transport);
            if (error != 0) {
                return mEManager.throwException((new DecodeException("Cannot remove the Start Listener in removeStartListener", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException("Decoder error:" + ex.getMessage() + " in removeStartListener", -65533)));
        }
        return 0;
    }

    /**
     * Add a listener for being notified when decoding has stopped
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addStopListener(StopListener listener) {
        int error;
        if (listener == null)
            return mEManager.throwException(new DecodeException("StopListener argument is null in addStopListener", -65535));

        try {
            synchronized (mStopListeners) {
                DecodeStopTransport transport = mStopListeners.get(listener);
                if (transport == null)
                    transport = new DecodeStopTransport(listener);
                error = mService.addStopActionListener(transport);
                if (error != 0)
                    return mEManager.throwException((new DecodeException("Cannot add the Stop Listener in addStopListener", error)));
                mStopListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in addStopListener", -65533)));
        }
        return 0;
    }

    /**
     * Remove the specified listener from the stop listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeStopListener(StopListener listener) {
        int error = 0;

        if (listener == null)
            return mEManager.throwException(new DecodeException("StopListener argument is null in removeStopListener", -65535));

        try {
            DecodeStopTransport transport;
            synchronized (mStopListeners) {
                transport = mStopListeners.remove(listener);
            }
            if (transport == null)
                return 0;
            error = mService.removeStopActionListener(transport);
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot remove the Stop Listener in removeStopListener", error)));
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in removeStopListener", -65533)));
        }
        return 0;
    }

    /**
     * Add a listener for being notified when a decoding session failed because of timeout
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addTimeoutListener(TimeoutListener listener) {
        int error;
        if (listener == null)
            return mEManager.throwException(new DecodeException("TimeoutListener argument is null in addTimeoutListener", -65535));

        try {
            synchronized (mTimeoutListeners) {
                DecodeTimeoutTransport transport = mTimeoutListeners.get(listener);
                if (transport == null)
                    transport = new DecodeTimeoutTransport(listener);
                error = mService.addTimeoutActionListener(transport);
                if (error != 0)
                    return mEManager.throwException((new DecodeException("Cannot add the Timeout Listener in addTimeoutListener", error)));
                mTimeoutListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in addTimeoutListener", -65533)));
        }
        return 0;
    }

    /**
     * Remove the specified listener from the timeout listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeTimeoutListener(TimeoutListener listener) {
        int error = 0;

        if (listener == null)
            return mEManager.throwException(new DecodeException("TimeoutListener argument is null in removeTimeoutListener", -65535));

        try {
            DecodeTimeoutTransport transport;
            synchronized (mTimeoutListeners) {
                transport = mTimeoutListeners.remove(listener);
            }
            if (transport == null)
                return 0;
            error = mService.removeTimeoutActionListener(transport);
            if (error != 0) {
                return mEManager.throwException((new DecodeException("Cannot remove the Timeout Listener in removeTimeoutListener", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in removeTimeoutListener", -65533)));
        }
        return 0;
    }

    /**
     * Add a listener for being notified when Scanner is ready for being used
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addInitListener(InitListener listener) {
        int error;
        if (listener == null)
            return mEManager.throwException(new DecodeException("InitListener argument is null in addInitListener", -65535));

        try {
            synchronized (mInitListeners) {
                DecodeInitTransport transport = mInitListeners.get(listener);
                if (transport == null)
                    transport = new DecodeInitTransport(listener);
                error = mService.addInitActionListener(transport);
                if (error != 0)
                    return mEManager.throwException((new DecodeException("Cannot add the Init Listener in addInitListener", error)));
                mInitListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in addInitListener", -65533)));
        }
        return 0;
    }

    /**
     * Remove the specified listener from the Init listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeInitListener(InitListener listener) {
        int error = 0;

        if (listener == null)
            return mEManager.throwException(new DecodeException("InitListener argument is null in removeInitListener", -65535));

        try {
            DecodeInitTransport transport;
            synchronized (mInitListeners) {
                transport = mInitListeners.remove(listener);
            }
            if (transport == null)
                return 0;
            error = mService.removeInitActionListener(transport);
            if (error != 0) {
                return mEManager.throwException((new DecodeException("Cannot remove the Init Listener in removeInitListener", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in removeInitListener", -65533)));
        }
        return 0;
    }

    /**
     * Add a listener for being notified when Scanner is deinitialize and cannot be used anymore
     *
     * @param listener Attached listener
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int addDeinitListener(DeinitListener listener) {
        int error;
        if (listener == null)
            return mEManager.throwException(new DecodeException("DeinitListener argument is null in addDeinitListener", -65535));

        try {
            synchronized (mDeinitListeners) {
                DecodeDeinitTransport transport = mDeinitListeners.get(listener);
                if (transport == null)
                    transport = new DecodeDeinitTransport(listener);
                error = mService.addDeinitActionListener(transport);
                if (error != 0)
                    return mEManager.throwException((new DecodeException("Cannot add the Init Listener in addDeinitListener", error)));
                mDeinitListeners.put(listener, transport);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in addDeinitListener", -65533)));
        }
        return 0;
    }

    /**
     * Remove the specified listener from the Deinit listener queue
     *
     * @param listener Listener to remove
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int removeDeinitListener(DeinitListener listener) {
        int error = 0;

        if (listener == null)
            return mEManager.throwException(new DecodeException("DeinitListener argument is null in removeDeinitListener", -65535));

        try {
            DecodeDeinitTransport transport;
            synchronized (mDeinitListeners) {
                transport = mDeinitListeners.remove(listener);
            }
            if (transport == null)
                return 0;
            error = mService.removeDeinitActionListener(transport);
            if (error != 0) {
                return mEManager.throwException((new DecodeException("Cannot remove the Init Listener in removeDeinitListener", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in removeDeinitListener", -65533)));
        }

        return 0;
    }

    /**
     * Method called to release manager.
     * <P>
     * Attached listeners are also removed <BR>
     * </P>
     *
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int release() {

        // Listener kinds are released in a fixed order: read, start, stop, timeout, init, deinit.
        // The first non-zero code ends the method, and maps not yet reached keep their entries, so
        // a later release() call handles what is left.
        try {
            int error = 0;

            // Each map is iterated through a copy, since removing a listener also removes it from the map
            if (mReadListeners.size() != 0)
            {
                Set<Map.Entry<ReadListener, DecodeReadTransport>> s;
                synchronized (mReadListeners) {
                    s = new HashMap<ReadListener, DecodeReadTransport>(mReadListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<ReadListener, DecodeReadTransport>> iter = s.iterator();
                    while ( iter.hasNext() )
                    {
                        Map.Entry<ReadListener, DecodeReadTransport> e = iter.next();
                        ReadListener listener = e.getKey();
                        if (listener != null)
                        {
                            error = removeReadListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                // Reached only if every removal above returned 0.
                mReadListeners.clear();
            }

            if (mStartListeners.size() != 0)
            {
                Set<Map.Entry<StartListener, DecodeStartTransport>> s;
                synchronized (mStartListeners) {
                    s = new HashMap<StartListener, DecodeStartTransport>(mStartListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<StartListener, DecodeStartTransport>> iter = s.iterator();
                    while ( iter.hasNext() )
                    {
                        Map.Entry<StartListener, DecodeStartTransport> e = iter.next();
                        StartListener listener = e.getKey();
                        if (listener != null)
                        {
                            error = removeStartListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                mStartListeners.clear();
            }

            if (mStopListeners.size() != 0)
            {
                Set<Map.Entry<StopListener, DecodeStopTransport>> s;
                synchronized (mStopListeners) {
                    s = new HashMap<StopListener, DecodeStopTransport>(mStopListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<StopListener, DecodeStopTransport>> iter = s.iterator();
                    while ( iter.hasNext() )
                    {
                        Map.Entry<StopListener, DecodeStopTransport> e = iter.next();
                        StopListener listener = e.getKey();
                        if (listener != null)
                        {
                            error = removeStopListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                mStopListeners.clear();
            }

            if (mTimeoutListeners.size() != 0)
            {
                Set<Map.Entry<TimeoutListener, DecodeTimeoutTransport>> s;
                synchronized (mTimeoutListeners) {
                    s = new HashMap<TimeoutListener, DecodeTimeoutTransport>(mTimeoutListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<TimeoutListener, DecodeTimeoutTransport>> iter = s.iterator();
                    while ( iter.hasNext() )
                    {
                        Map.Entry<TimeoutListener, DecodeTimeoutTransport> e = iter.next();
                        TimeoutListener listener = e.getKey();
                        if (listener != null)
                        {
                            error = removeTimeoutListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                mTimeoutListeners.clear();
            }

            if (mInitListeners.size() != 0)
            {
                Set<Map.Entry<InitListener, DecodeInitTransport>> s;
                synchronized (mInitListeners) {
                    s = new HashMap<InitListener, DecodeInitTransport>(mInitListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<InitListener, DecodeInitTransport>> iter = s.iterator();
                    while ( iter.hasNext() )
                    {
                        Map.Entry<InitListener, DecodeInitTransport> e = iter.next();
                        InitListener listener = e.getKey();
                        if (listener != null)
                        {
                            error = removeInitListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                mInitListeners.clear();
            }

            if (mDeinitListeners.size() != 0)
            {
                Set<Map.Entry<DeinitListener, DecodeDeinitTransport>> s;
                synchronized (mDeinitListeners) {
                    s = new HashMap<DeinitListener, DecodeDeinitTransport>(mDeinitListeners).entrySet();
                }
                if (s != null)
                {
                    Iterator<Map.Entry<DeinitListener, DecodeDeinitTransport>> iter = s.iterator();
                    while (iter.hasNext())
                    {
                        Map.Entry<DeinitListener, DecodeDeinitTransport> e = iter.next();
                        DeinitListener listener = e.getKey();
                        if (listener!=null) {
                            error = removeDeinitListener(listener);
                            if (error != 0)
                                return mEManager.throwException(new DecodeException("While removing listener", error));
                        }
                    }
                }
                mDeinitListeners.clear();
            }

        } catch (DecodeException ex) {
            // DecodeException is unchecked, as the constructor throws it without a throws clause.
            // If one escapes a removal, it is reported again with " in release" appended and its
            // original error_number kept.
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in release", ex.error_number)));
        }

        return 0;
    }

    /**
     * Method used to start a scanning session with a timeout value.
     * To avoid any timeout, the value has to be set to 0 <BR>
     *
     * @param timeout Timeout in milliseconds
     * @return int Error code :
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int startDecode(int timeout) {

        // Zero is allowed and means no timeout. Negative values fail with -65534 without calling
        // the service.
        if (timeout < 0)
            return mEManager.throwException(new DecodeException("Timeout argument is negative in startDecode", -65534));

        try {
            int error = mService.startDecode(timeout);
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot start a scanning session in startDecode", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in startDecode", -65533)));
        }
    }

    /**
     * Method used to start a scanning session with no timeout value (infinite scanning session) <BR>
     *
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int startDecode() {
        try {
            // Same as startDecode(0), minus the argument check.
            int error = mService.startDecode(0);
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot start a scanning session in startDecode", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in startDecode", -65533)));
        }
    }

    /**
     * Method used to stop an active scanning session <BR>
     *
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int stopDecode() {
        try {
            int error = mService.stopDecode();
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot stop a scanning session in stopDecode", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in stopDecode", -65533)));
        }
    }

    /**
     * Method used to send a press trigger event to a device. <BR>
     *
     * @return int Error code :
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int pressTrigger() {
        try {
            int error = mService.pressTrigger();
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot send a press trigger event in pressTrigger", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in pressTrigger", -65533)));
        }
    }

    /**
     * Method used to send a release trigger event to a device. <BR>
     *
     * @return int Error code :
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int releaseTrigger() {
        try {
            int error = mService.releaseTrigger();
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot send a release trigger event in releaseTrigger", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in releaseTrigger", -65533)));
        }
    }

    /**
     * Method used to start a continuous Illumination light session. <BR>
     *
     * @return int Error code :
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int enableIllumination() {
        int error;
        try {
            error = mService.enableIllumination();
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot start a scanning session in startTorch", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in startTorch", -65533)));
        }
    }

    /**
     * Method used to stop the continuous Illumination light. <BR>
     *
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int disableIllumination() {
        int error;
        try {
            error = mService.disableIllumination();
            if (error != 0)
                return mEManager.throwException((new DecodeException("Cannot stop a scanning session in stopTorch", error)));
            else
                return 0;
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in stopTorch", -65533)));
        }
    }

    /**
     * Method called to enable or disable a specific symbology.
     *
     * @param barcodeType Enumeration of the symbology to enable. Symbologies names are often self explanatory.
     * @param enable      true to enable, false to disable
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int enableSymbology(Symbology barcodeType, boolean enable) {
        if (barcodeType == null)
            return mEManager.throwException((new DecodeException("Symbology argument is null in enableSymbology", -65535)));

        int enableID = barcodeType.toPropertyID();
        int error;
        try {
            // If the support query hits a RemoteException, isSymbologySupported has already
            // reported it and returned false. This branch then reports a second, "does not
            // support" exception.
            if (!isSymbologySupported(barcodeType)) {
                return mEManager.throwException((new DecodeException("the scanner does not support passed symbology " + barcodeType + " in enableSymbology", -65534)));
            }
            else {
                // The value is written as 1 or 0. Like the other setters, this does not call
                // commitProperties.
                error = mService.setPropertyInt(enableID, enable ? 1 : 0);
                if (error != 0)
                    return mEManager.throwException((new ConfigException("Cannot enable symbology on the scanner in enableSymbology", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in enableSymbology", -65533)));
        }
        return 0;
    }


    /**
     * Method called to enable or disable all supported symbologies.
     *
     * @param enable   enable/disable all symbology modifier
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    public int enableAllSymbologies(boolean enable) {
        int error;

        Symbology types[] = Symbology.values();
        for ( int x = 0; x < types.length; x++ ) {
            // enableSymbology checks support again, so each supported symbology costs two support
            // queries and one write. The loop stops at the first failure, and symbologies handled
            // before it stay changed.
            if ( isSymbologySupported(types[x]) ) {
                error = enableSymbology(types[x], enable);
                if (error != 0)
                    return mEManager.throwException((new ConfigException("Cannot enable symbology " + types[x].name() + " on the scanner in enableAllSymbologies", error)));
            }
        }
        return 0;
    }

    public int setDefaults(){
        try {
            int error = mService.setDefaults();
            if (error != 0) {
                return mEManager.throwException((new DecodeException("The scanner rejected parameters", error)));
            }
        } catch (RemoteException ex) {
            return mEManager.throwException((new DecodeException(ex.getMessage() + " in setDefaults", -65533)));
        }
        return 0;
    }

    /**
     * Tell whether a specific symbology is enabled or not
     *
     * @param barcodeType Symbology type
     * @return boolean true if the symbology is enabled, false if it's disabled or an error occurs
     */
    public boolean isSymbologyEnabled(Symbology barcodeType) {
        boolean boolean_value = false;

        if (barcodeType == null) {
            mEManager.throwException((new DecodeException("Symbology argument is null in isSymbologyEnabled",
                    -65535)));
            return false;
        }

        int error;
        try {
            // An unsupported symbology returns false without reporting anything through mEManager.
            if ( !isSymbologySupported(barcodeType) )
                return false;
            // The property is read once to test for a negative error code and again for the
            // result. Any value other than 1 gives false, including an error on the second read.
            error = mService.getPropertyInt(barcodeType.toPropertyID());
            if (error<0) {
                mEManager.throwException((new ConfigException("Cannot request symbology status in isSymbologyEnabled", error)));
                return false;
            } else
                boolean_value = (mService.getPropertyInt(barcodeType.toPropertyID()) == 1);
        } catch (RemoteException ex) {
            mEManager.throwException((new DecodeException(ex.getMessage() + " in isSymbologyEnabled", -65533)));
            return false;
        }

        return boolean_value;
    }

    /**
    * Tell whether a specific symbology is supported or not
    *
    * @param barcodeType Symbology ID. Symbology names are often self explanatory.
    * @return boolean True if symbology type is supported, false otherwise
    */
    public boolean isSymbologySupported(Symbology barcodeType) {
        if (barcodeType == null) {
            mEManager.throwException((new DecodeException("Symbology argument is null in isSymbologySupported", -65535)));
            return false;
        }
        boolean isSupport = false;
        try {
            isSupport = mService.isPropertySupported(barcodeType.toPropertyID());
        } catch (RemoteException e) {
            mEManager.throwException((new DecodeException(e.getMessage() + " in isSymbologySupported", -65533)));
            return false;
        }
        return isSupport;
    }

    /** Get the value of current symbology properties, given the buffers with request values for each property
    *
    * @param id_buffer Requested parameters ID.
    * @param value_buffer Requested parameters value
    * @return Request status
    */
    @Override
    public int getPropertyStrings(int[] id_buffer, String[] value_buffer){
        if (id_buffer == null || value_buffer == null){
            return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertyStrings", -131071));
        }
        try {
            // Unlike getPropertyRanges, no length check is made here; both lengths go to the
            // service as they are.
            int error = mService.getPropertyStrings(id_buffer, id_buffer.length, value_buffer, value_buffer.length);
            if (error != 0)
                    return mEManager.throwException(new ConfigException("While retrieving a result in getPropertyStrings", error));
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in getPropertyStrings", -131069));
        }
        return 0;
    }

    /** Get the value of current symbology properties, given the buffers with request values for each property
    *
    * @param id_buffer Requested parameters ID.
    * @param value_buffer Requested parameters value
    * @return Request status
    */
    @Override
    public int getPropertyInts(int[] id_buffer, int[] value_buffer) {
        if (id_buffer == null || value_buffer == null)
            return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertyInts", -131071));
        try {
            // The service fills value_buffer in place; on a non-zero code its contents are not
            // checked here.
            int error = mService.getPropertyInts(id_buffer, id_buffer.length, value_buffer, value_buffer.length);
            if (error != 0)
                    return mEManager.throwException(new ConfigException("While retrieving a result in getPropertyInts", error));
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in getPropertyInts", -131069));
        }
        return 0;
    }

    /**
     * Set a list of symbology properties, given the buffers with int values in order to register all the property values
     *
     * @param id_buffer Symbology Property ID
     * @param value_buffer  Symbology Property value
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    @Override
    public int setPropertyInts(int[] id_buffer, int[] value_buffer) {

        if (id_buffer == null || value_buffer == null)
            return mEManager.throwException(new ConfigException("A buffer argument is null in setPropertyInts", -131071));
        try {
            // These values are saved only by commitProperties, as its description states.
            int error = mService.setPropertyInts(id_buffer, id_buffer.length, value_buffer, value_buffer.length);
            if (error != 0)
                    return mEManager.throwException(new ConfigException("While configuring in setPropertyInts", error));
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in setParameterInts", -131069));
        }
        return 0;
    }

    /**
     * Set a list of symbology properties, given the buffers with string values in order to register all the property values
     *
     * @param id_buffer Symbology Property ID
     * @param value_buffer Symbology Property value
     * @return int Error code:
     * <UL>
     * <LI> 0 : Success
     * </UL>
     */
    @Override
    public int setPropertyStrings(int[] id_buffer, String[] value_buffer) {

        if (id_buffer == null || value_buffer == null){

            return mEManager.throwException(new ConfigException("A buffer argument is null in setPropertyStrings", -131071));
        }
        try {
            int error = mService.setPropertyStrings(id_buffer, id_buffer.length, value_buffer, value_buffer.length);
            if (error != 0)
                    return mEManager.throwException(new ConfigException("While configuring in setPropertyStrings", error));
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in setPropertyStrings", -131069));
        }
        return 0;
    }

    /**
     * Save the changes made to symbology properties with the set methods,
     * since those only modify the values in memory.
     *
     * @return int Error code:
     * <UL>
     * <li> 0 : Success
     *
     * </UL>
     */
    @Override
    public int commitProperties() {
        try {
            int error = mService.commitProperties();
            if (error != 0)
                return mEManager.throwException(new ConfigException("While committing properties in commitProperties", error));
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in commitProperties", -131069));
        }
        return 0;
    }

    /**
     * Give the possible value range for a list of symbology properties
     *
     * @param id_buffer Property ID to be available for configuration
     * @param property_ranges the value range for properties: every property range is described as an array of 2
     * elements
     * @return int Error code:
     * <UL>
     * <li> 0 : Success
     * </UL>
     */
    @Override
    public int getPropertyRanges(int[] id_buffer, int[][] property_ranges) {
        if (id_buffer == null || property_ranges == null)
            return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertiesRange", -131071));

        // Each ID needs its own row of two elements, which the service fills in place.
        if (id_buffer.length != property_ranges.length)
            return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiesRange", -131070));

        for (int i = 0; i < property_ranges.length; i++) {
            if (property_ranges[i] == null) {
                return mEManager.throwException(new ConfigException("A property_ranges argument is null in getPropertiesRange", -131071));
            }
            if (property_ranges[i].length != 2) {
                return mEManager.throwException(new ConfigException("Array size mismatch for property_ranges in getPropertiesRange", -131070));
            }
        }

        try{
            int ret = -65534;
            // There is one service call per ID, in order. At the first non-zero code the loop
            // stops, and rows already filled keep their new values. An empty id_buffer, with an
            // equally empty property_ranges, returns 0 without calling the service.
            for(int i=0; i < id_buffer.length; i++){
                ret = mService.getPropertyRange(id_buffer[i], property_ranges[i]);
                if (ret != 0) {
                    return mEManager.throwException(new ConfigException("While retrieving ranges for properties in getPropertiesRange", ret));
                }
            }
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in getPropertiesRange", -131069));
        }
        return 0;
    }

    /**
     * Check if a list of symbology properties are available with such configuration
     *
     * @param id_buffer Property ID to be available for configuration
     * @param availability_buffer distribute if sub properties are available or not
     * @return int Error code:
     * <UL>
     * <LI>0 : Success
     * </UL>
     */
    @Override
    public int getPropertyAvailability(int[] id_buffer, boolean[] availability_buffer) {
        if (id_buffer == null || availability_buffer == null)
            return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertiyAvailability", -131071));

        // Each ID gets exactly one slot, so both arrays must have the same length.
        if (id_buffer.length != availability_buffer.length)
            return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiyAvailability", -131070));
        try{
            // There is one service call per ID. If a call fails, entries before it are set and the
            // rest keep their previous values.
            for(int i = 0; i < id_buffer.length; i++){
                availability_buffer[i] = mService.isPropertySupported(id_buffer[i]);
            }
        } catch (RemoteException ex) {
            return mEManager.throwException(new ConfigException(ex.getMessage() + " in getPropertyInts", -131069));
        }
        return 0;
    }


    /**
     * Binder callback for timeout events, one per TimeoutListener, kept in mTimeoutListeners. It
     * forwards each event to the listener's thread through its Handler.
     */
    private class DecodeTimeoutTransport extends ITimeoutActionListener.Stub {
        private TimeoutListener mListener;
        private Handler mListenerHandler;
        private final int MSG_BARCODE_TIMEOUT = 1;

        public DecodeTimeoutTransport(TimeoutListener listener) {
            mListener = listener;
            // Handler() without a Looper binds to the Looper of the thread running this
            // constructor. That is the thread that first added this listener, so it must have a
            // Looper, and onScanTimeout always runs there, whichever thread the service's call
            // arrives on.
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_BARCODE_TIMEOUT:
                            mListener.onScanTimeout();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        public void onTimeoutEventReceived() {
            if (DEBUG)
                Log.i(TAG, "+onTimeoutEventReceived");

            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_TIMEOUT;
            // Pending timeout messages are dropped before posting, so several timeout events that
            // arrive before the handler runs call the listener only once.
            mListenerHandler.removeMessages(MSG_BARCODE_TIMEOUT);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Binder callback for stop events, one per StopListener. Like the timeout transport, it
     * coalesces bursts into a single onScanStopped.
     */
    private class DecodeStopTransport extends IStopActionListener.Stub {
        private StopListener mListener;
        private Handler mListenerHandler;
        private final int MSG_BARCODE_STOP = 1;

        public DecodeStopTransport(StopListener listener) {
            mListener = listener;
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_BARCODE_STOP:
                            mListener.onScanStopped();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        public void onStopEventReceived() {
            if (DEBUG)
                Log.i(TAG, "+onStopEventReceived");
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_STOP;
            mListenerHandler.removeMessages(MSG_BARCODE_STOP);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Binder callback for start events, one per StartListener. Pending start messages are
     * coalesced.
     */
    private class DecodeStartTransport extends IStartActionListener.Stub {
        private StartListener mListener;
        private final int MSG_BARCODE_START = 1;

        protected final Handler mListenerHandler;

        public DecodeStartTransport(StartListener listener) {
            mListener = listener;
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_BARCODE_START:
                            mListener.onScanStarted();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        public void onStartEventReceived() {
            if (DEBUG)
                Log.i(TAG, "+onStartEventReceived");
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_START;
            mListenerHandler.removeMessages(MSG_BARCODE_START);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Binder callback for decoded data, one per ReadListener, kept in mReadListeners.
     */
    private class DecodeReadTransport extends IReadActionListener.Stub {
        private ReadListener mListener;
        /**
         * Each transport has its own Handler, so using the value 1 in every transport causes no
         * clash.
         */
        protected static final int MSG_BARCODE_DATA = 1;
        protected final Handler mListenerHandler;

        public DecodeReadTransport(ReadListener listener) {
            mListener = listener;
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_BARCODE_DATA:
                            mListener.onRead((DecodeResult) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            };

        }

        public void onBarcodeDataReceived(String barcode_text, int barcode_id, byte[] rawData) {
            if (DEBUG)
                Log.d(TAG, "+onBarcodeDataReceived " + barcode_text);

            // The Barcode is built on the thread the service's call arrives on, then handed to the
            // listener's thread through msg.obj.
            Barcode barcode = new Barcode(barcode_text, barcode_id, rawData);

            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_DATA;
            msg.obj = barcode;
            // Unlike the other transports, pending messages are not removed first, so every
            // decoded barcode reaches onRead, in arrival order.
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Binder callback for init events, one per InitListener. Pending init messages are coalesced.
     */
    private class DecodeInitTransport extends IInitActionListener.Stub {
        private InitListener mListener;
        protected static final int MSG_SCANNER_INIT = 1;
        protected final Handler mListenerHandler;

        public DecodeInitTransport(InitListener listener) {
            mListener = listener;
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SCANNER_INIT:
                            mListener.onScanInit();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        public void onInitEventReceived() {
            if ( DEBUG ) Log.d(TAG, "+onInitEventReceived");
            Message msg = Message.obtain();
            msg.what = MSG_SCANNER_INIT;
            mListenerHandler.removeMessages(MSG_SCANNER_INIT);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Binder callback for deinit events, one per DeinitListener. Pending deinit messages are
     * coalesced.
     */
    private class DecodeDeinitTransport extends IDeinitActionListener.Stub {
        private DeinitListener mListener;
        protected static final int MSG_SCANNER_DEINIT = 1;
        protected final Handler mListenerHandler;

        public DecodeDeinitTransport(DeinitListener listener) {
            mListener = listener;
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SCANNER_DEINIT:
                            mListener.onScanDeinit();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        public void onDeinitEventReceived() {
            if (DEBUG)
                Log.d(TAG, "+onDeinitEventReceived");
            Message msg = Message.obtain();
            msg.what = MSG_SCANNER_DEINIT;
            mListenerHandler.removeMessages(MSG_SCANNER_DEINIT);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
     * Tell whether wedge is enabled or not
     *
     * @return True if enabled, false otherwise
     */
    public boolean isWedgeEnabled() {
        // One-element buffers: a single ID is read, and both lengths passed to the service are 1.
        int id_buffer[] = new int[1];
        int value_buffer[] = new int[1];
        // Wedge property ID
        id_buffer[0] = 70000;
        try {
            int error = mService.getPropertyInts(id_buffer, 1, value_buffer, 1);
            if (error != 0) {
                mEManager.throwException(new ConfigException("While retrieving a result in  isWedgeEnabled", error));
                return false;
            }
        } catch (RemoteException ex) {
            mEManager.throwException(new ConfigException(ex.getMessage() + " in isWedgeEnabled", -131069));
            return false;
        }

        // Only a stored value of exactly 1 counts as enabled. False is also returned after any
        // reported error, so on its own it does not mean the wedge is off.
        if (value_buffer[0] == 1)
            return true;
        else
            return false;
    }

    /**
     * Enable or disable software keyboard wedge
     */
    public void enableWedge(boolean enable) {
        try {
            // This writes 1 or 0 to the same property ID that isWedgeEnabled reads. The method
            // returns nothing, so a failure is visible only through mEManager.
            int error = mService.setPropertyInt(70000, enable? 1 : 0);
            if (error != 0)
                    mEManager.throwException(new ConfigException("While configuring in enableWedge", error));
        } catch (RemoteException ex) {
            mEManager.throwException(new DecodeException(ex.getMessage() + " in enableWedge", -65533));
        }
    }

    private static HashMap<String, Integer> nonPrintCharHashmap = new HashMap<String, Integer>();
    private static final String[] NON_PRINTABLE_CHARS = new String[] { "[NUL]", "[SOH]", "[STX]", "[ETX]", "[EOT]", "[ENQ]", "[ACK]", "[BEL]", "[BS]", "[HT]", "[LF]", "[VT]", "[FF]", "[CR]", "[SO]", "[SI]", "[DLE]", "[DC1]", "[DC2]", "[DC3]", "[DC4]", "[NAK]", "[SYN]", "[ETB]", "[CAN]", "[EM]", "[SUB]", "[ESC]", "[FS]", "[GS]", "[RS]", "[US]" };

    static {

        // Token i stands for character code i, so NON_PRINTABLE_CHARS must keep this order and
        // cover exactly codes 0 to 31. "[DEL]" is added separately as 127.
        for (int i = 0; i < NON_PRINTABLE_CHARS.length; ++i) {
            nonPrintCharHashmap.put(NON_PRINTABLE_CHARS[i], i);
        }
        nonPrintCharHashmap.put("[DEL]", 127);
    }

    /**
     * Convert visual representations to the real non printable chars
     *
     * @param str String with visual representations of non printable characters
     * @return String with non printable characters converted
     */
    public static String convertToNonPrintableChars(String str) {

        // Null, empty and the literal "None" all give an empty string.
        if (str != null && !str.equals("None") && !str.isEmpty()) {
            // Each token becomes one control character, which cannot be part of any token, so no
            // replacement forms or splits another. HashMap iteration order therefore does not
            // change the result. Example: "A[CR][LF]" becomes "A" followed by codes 13 and 10.
            for (Map.Entry<String, Integer> entry : nonPrintCharHashmap.entrySet()) {
                char asciiDec = (char) entry.getValue().intValue();
                str = str.replace(entry.getKey(), String.valueOf(asciiDec));
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Convert real non printable chars to their visual representation
     *
     * @param str String with non printable characters
     * @return String with non printable characters converted
     */
    public static String convertFromNonPrintableChars(String str) {

        // This is the reverse mapping: codes 0 to 31 and 127 become bracketed names, so a tab (9)
        // becomes "[HT]". Unlike convertToNonPrintableChars, "None" is kept as is, and only null
        // and empty give "".
        if (str != null && !str.isEmpty()) {
            for (Map.Entry<String, Integer> entry : nonPrintCharHashmap.entrySet()) {
                char asciiDec = (char) entry.getValue().intValue();
                // The inserted names hold only printable characters, so later replacements never
                // touch them and map order does not matter.
                str = str.replace(String.valueOf(asciiDec), entry.getKey());
            }
        } else {
            str = "";
        }
        return str;
    }


    /**
     * KEYCODE_BARCODE takes its value from this method at class initialization. It is therefore
     * not a compile-time constant and cannot be used as a case label in a switch.
     */
    private static int getBarcodeKeycode() {
        return 180;
    }
}
