/*
 * Connects a Duet module to the device it controls, either through a NetLinx port or through a TCP
 * socket, chosen from the module's Device-Category and IP address properties. Building it with a
 * module and a device calls initialize, which picks the control path, creates reusable timelines
 * for dequeuing, polling, heartbeat and, for IP, reconnecting, and fills in missing property
 * defaults. Timeline ticks, response-timer expiry, socket status and NetLinx data events all
 * arrive here and are passed back to the module, mostly through IDeviceListener callbacks.
 * Meanwhile this object holds the shared flags for online state, data initialization, connecting,
 * queue lock and timeout count. Outgoing feedback is wrapped as NetLinx Event objects and handed
 * to the module's advanced-event processing, and dispose stops the timers and turns later connect,
 * reconnect and timer requests into no-ops.
 */
package com.evvato.duet.tools.comm;

import com.evvato.duet.core.master.netlinx.DPS;
import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.Level;
import com.evvato.duet.core.util.FormatUtil;
import com.evvato.duet.core.util.NetLinxSystemUtil;
import com.evvato.duet.da.NetLinxDevice;
import com.evvato.duet.da.SerialDevice;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.base.Module;
import com.evvato.duet.devicesdk.base.ModuleComponentEvent;
import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.duet.tools.lang.Logger;
import com.evvato.duet.tools.lang.ValidateUtil;
import com.evvato.duet.tools.net.tcp.SocketConnection;
import com.evvato.duet.tools.net.tcp.SocketConnectionListener;
import com.draravo.util.NumericUtil;
import com.evvato.duet.util.Timeline;
import com.evvato.duet.util.TimelineListener;
import com.evvato.duet.util.Timer;
import com.evvato.duet.util.TimerListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Registers itself as the listener for every Timeline, Timer and SocketConnection it creates, so
 * all callbacks land in handleTimelineEvent, handleTimerEvent, handleReceive and
 * handleSocketStatus and are told apart by comparing against the held references.
 */
public class DeviceUtil implements TimelineListener, TimerListener, SocketConnectionListener {
    // min time between polls - in milliseconds
    public static final int POLL_TIME_MIN = 1000;
    // max time between polls - in milliseconds
    public static final int POLL_TIME_MAX = 5 * 60 * 1000;
    // min time between ip reconnects - in milliseconds
    public static final int RECONNECT_TIME_MIN = 1000;
    // max time between ip reconnects - in milliseconds
    public static final int RECONNECT_TIME_MAX = 60 * 1000;
    /**
     * Interval values here are milliseconds; the poll, reconnect and queue defaults seed the
     * single-element arrays below that the timelines reload from.
     */
    public static final int DEFAULT_POLL_TIME = 10000; // 10 seconds
    /**
     * Used both as the first reconnect interval and as the RECONNECT_TIME property value that
     * initialize writes when that property is absent.
     */
    public static final int DEFAULT_CONNECT_TIME = 15000; // 15 seconds
    public static final int DEFAULT_QUEUE_TIME = 200; // 200 milliseconds
    /**
     * Heartbeat period; unlike poll and reconnect, its array is never reloaded from a property in
     * this class.
     */
    public static final int DEFAULT_HEART_TIME = 30000;
    /**
     * Seeds nMAX_TIMEOUT and the TIMEOUT_COUNT property default: the number of consecutive offline
     * or no-response events allowed before the device is marked offline.
     */
    public static final int DEFAULT_TIMEOUT_COUNT = 3;
    /**
     * Canonical property keys; getPropertyKey and validateProperty map any case-insensitive
     * spelling onto these exact strings.
     */
    public static final String BAUD_RATE = "Baud_Rate";
    public static final String PASSWORD = "Password";
    public static final String USERNAME = "User_Name";
    public static final String POLL_TIME = "Poll_Time";
    public static final String DEVICE_ID = "Device_ID";
    public static final String IP_PORT = "Port";
    public static final String IP_ADDRESS = "IP_Address";
    public static final String TIMEOUT_COUNT = "Timeout_Count";
    public static final String RECONNECT_TIME = "Reconnect_Time";
    public static final String SYSTEM_DIAGNOSTIC = "System_Diagnostic";

    // Controlled Device enum
    public static final int IP_ONLY = 1;
    /**
     * Return values of isIPControlled, which returns 0 when no pattern applies or an IP-only
     * category has no valid address; initialize then enables neither path.
     */
    public static final int IP_SERIAL = 2;
    public static final int SERIAL_ONLY = 3;
    // Deviceid property
    public static final int MIN_LVL = 0;
    /**
     * Range passed to ValidateUtil.validateDeviceID by validateProperty for the Device_ID
     * property.
     */
    public static final int MAX_LVL = 255;
    // all components can have local trim/adjust values
    public static final int MIN_ADJUST = -255;
    public static final int MAX_ADJUST = 255;
    // logging controls
    public static final int DEBUG = 4;
    public static final int INFO = 4;
    public static final int WARNING = 4;
    public static final int ERROR = 4;
    /**
     * Owning module; most methods check it for null and log an error instead of throwing, but
     * isIPControlled and isDynamicDevice throw NullPointerException.
     */
    private Module m_mod = null;
    /**
     * Local copies of the module's online and data-initialized flags, updated through
     * setOnlineState and setDataInitializedState so the module hears of each change.
     */
    private boolean m_bOnline = false;
    private boolean m_bInitialized = false;
    // management data
    private NetLinxDevice m_dvDevice = null;
    private SocketConnection ipConnection = null;
    /**
     * Chosen by initialize from isIPControlled; selects socket versus NetLinx port in sendString
     * and in the online, offline and error handling.
     */
    private boolean m_bIPControlled = false;
    /**
     * True from the moment ipConnect begins an attempt until handleOnlineEvent or
     * handleOfflineEvent clears it; ipConnect and the reconnect tick both skip work while it is
     * set, so only one attempt is in flight.
     */
    private boolean m_bConnecting = false;
    /**
     * Timelines take an array of intervals, so each period lives in a one-element array whose
     * first slot is overwritten before reload; the same array object is reused for every reload.
     */
    private long[] lReConnect = new long[] { DEFAULT_CONNECT_TIME };
    private Timeline tReConnectTimeline = null;
    // Helper timelines
    private long[] lDeQueTime = new long[] { DEFAULT_QUEUE_TIME };
    private Timeline tDeQueTimeline = null;
    private long[] lPollTime = new long[] { DEFAULT_POLL_TIME };
    private Timeline tPollTimeline = null;
    private long[] lHeartBeatTime = new long[] { DEFAULT_HEART_TIME };
    /**
     * Like the other timelines, created in initialize and started only from handleOnlineEvent.
     */
    private Timeline tHeartBeatTimeline = null;
    // Default Timeout is 5 seconds
    private static final long TIME_OUT = 5000L;
    /**
     * Non-null only while a reply is awaited; handleTimerEvent clears it on expiry and
     * killResponseTimer cancels and clears it, so startResponseTimer can then arm a fresh one.
     */
    private Timer tResponseTimer = null;
    private int nMAX_TIMEOUT = DEFAULT_TIMEOUT_COUNT;
    /**
     * Consecutive timeout count compared with nMAX_TIMEOUT in handleOfflineEvent and
     * handleTimerEvent; reset to 0 when the device is marked offline.
     */
    private int m_nTimeoutCount = 0;
    // helper flags
    private boolean bQueueTimePaused = false;
    /**
     * Set by the module while it waits for a reply; handleTimerEvent and reinitialize release it
     * so a lost response does not hold the queue locked.
     */
    private boolean bQueueLock = false;  // Dequeue timline locking variable
    private Object sync = new Object(); // Used for synchronization
    // baud rate data
    private String[] m_rates = null;
    private int m_baud = 9600;
    /**
     * Default handed to getIPAddress by ipConnect and substituted by validateProperty for an
     * invalid address; replaced by setDefaultIPAddress.
     */
    private String m_ipAddress = "255.255.255.255";
    // simulation data
    Properties m_props = null;  // placeholder for standalone mode
    /**
     * Set at the start of dispose and never cleared, so ipConnect, reconnect, startPolling,
     * startTimer and handleOnlineEvent return early afterwards.
     */
    private boolean bDisposing = false;

    // property
    public class Property {
        /**
         * Key/value pair returned by validateProperty, with the key replaced by the canonical
         * constant when one matches.
         */
        public String key = "";
        public String value = "";

    } // end of property

    /**
     * Leaves the module unset; initialize logs an error and returns unless setCommonDevice has
     * been called first.
     */
    public DeviceUtil() {
    }

    /**
     * Stores the module only; no device type is chosen and no timelines exist until initialize
     * runs.
     */
    public DeviceUtil(Module mod) {
        setCommonDevice(mod);
    }

    /**
     * The module and fallback properties are stored before initialize because initialize reads
     * Device-Category and the address through getProperty, which uses both.
     */
    public DeviceUtil(Module mod, NetLinxDevice nd, Properties props) {
        setCommonDevice(mod);
        m_props = props;
        initialize(nd);
    }

    /**
     * Order matters: the control path is chosen first because the reconnect timeline is created
     * only when IP control ended up enabled.
     */
    protected void initialize(NetLinxDevice nd) {
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        log(DEBUG, "DeviceUtil.initialize(nd) called");
        try {
            // Throws when Device-Category is missing or empty; the catch below logs it and the
            // timelines and property defaults are then never set, leaving every timeline null.
            int nDeviceType = isIPControlled();
            if (nDeviceType == IP_ONLY) {
                enableIPControl(true);
            } else if (nDeviceType == IP_SERIAL) {
                // For a mixed IP/serial category without a valid address, a port with a valid DPS
                // wins; otherwise IP control is enabled and ipConnect later resolves the address
                // through getIPAddress and its default.
                if (nd != null && ValidateUtil.isValidDPS(nd.getDPS())) {
                    setNetLinxDevice(nd);
                } else {
                    enableIPControl(true);
                }
            } else if (nDeviceType == SERIAL_ONLY) {
                setNetLinxDevice(nd);
            }
            // setup the timelines for reuse on the Call Backs
            tHeartBeatTimeline = new Timeline(this, lHeartBeatTime, true, -1);
            tDeQueTimeline = new Timeline(this, lDeQueTime, true, -1);
            tPollTimeline = new Timeline(this, lPollTime, true, -1);
            if (isIPControlEnabled()) {
              // The default is written before the first reconnect, because reconnect reads
              // RECONNECT_TIME back into lReConnect.
              if (getProperty(RECONNECT_TIME) == null)
                setProperty(RECONNECT_TIME, NumericUtil.ltoa(DEFAULT_CONNECT_TIME));
              tReConnectTimeline = new Timeline(this, lReConnect, true, -1);
              tReConnectTimeline.start();            
            }
            // Defaults are stored only when absent so configured values survive; startPolling and
            // reinitialize read them back as numbers.
            if (getProperty(POLL_TIME) == null)
                setProperty(POLL_TIME, NumericUtil.ltoa(DEFAULT_POLL_TIME));
            if (getProperty(TIMEOUT_COUNT) == null)
                setProperty(TIMEOUT_COUNT, NumericUtil.itoa(DEFAULT_TIMEOUT_COUNT));
        } catch (Exception e) {
            error("Exception in DeviceUtil initialize() - " + e.toString());
            if (m_mod.getDebugState() == DEBUG) {
                // Print out the stack trace.
                e.printStackTrace();
            }
        }
    }

    public void setCommonDevice(Module mod) {
        m_mod = mod;
    }

    public Module getCommonDevice() {
        return m_mod;
    }

    public boolean isDeviceOnLine() {
        return m_bOnline;
    }

    public boolean isDataInitialized() {
        return m_bInitialized;
    }

    public void setNetLinxDevice(NetLinxDevice nd) {
        m_dvDevice = nd;
    }

    public NetLinxDevice getNetLinxDevice() {
        return m_dvDevice;
    }

    /**
     * Overwritten by reinitialize with the parsed TIMEOUT_COUNT property.
     */
    public void setMaxTimeout(int count) {
        nMAX_TIMEOUT = count;
    }

    public int getMaxTimeout() {
        return nMAX_TIMEOUT;
    }

    public void setTimeoutCount(int count) {
        m_nTimeoutCount = count;
    }

    public void incrementTimeout() {
        m_nTimeoutCount++;
    }

    public int getTimeoutCount() {
        return m_nTimeoutCount;
    }

    public void setValidBaudRates(String[] rates) {
        m_rates = rates;
    }

    public String[] getValidBaudRates() {
        return m_rates;
    }

    /**
     * Becomes the fallback used by validateProperty and is written into the property store as a
     * decimal string.
     */
    public void setDefaultBaudRate(int rate) {
        m_baud = rate;
        setProperty(BAUD_RATE, NumericUtil.itoa(m_baud));
    }

    public void setDefaultIPAddress(String ipAddress) {
        m_ipAddress = ipAddress;
        setProperty(IP_ADDRESS, ipAddress);
    }

    /**
     * The port is stored as text; ipConnect parses it back with NumericUtil.atoi.
     */
    public void setDefaultIPAddress(String ipAddress, int port) {
        setDefaultIPAddress(ipAddress);
        setProperty(IP_PORT, NumericUtil.itoa(port));
    }

    public boolean isIPControlEnabled() {
        return m_bIPControlled;
    }

    protected void enableIPControl(boolean enable) {
        m_bIPControlled = enable;
    }

    /**
     * With no module set this returns null without looking at m_props; the standalone properties
     * are read only when the module's getProperty throws.
     */
    private String getProperty(String key) {
        try {
            if (m_mod == null) {
                return null;
            }
            String value = m_mod.getProperty(key);
            log(DEBUG, "getProperty(" + key + ") = " + value);
            return value;
        } catch (Exception e) {
            if (m_props != null) {
                String value = m_props.getProperty(key);
                log(DEBUG, "getProperty(" + key + ") = " + value);
                return value;
            }
            return null;
        }
    }

    /**
     * Mirrors getProperty: with no module the write is dropped, and m_props receives it only when
     * the module call throws.
     */
    private void setProperty(String key, String value) {
        try {
            if (m_mod != null) {
                m_mod.setProperty(key, value);
                log(DEBUG, "setProperty(" + key + "," + value + ")");
            }
        } catch (Exception e) {
            if (m_props != null) {
                m_props.setProperty(key, value);
                log(DEBUG, "setProperty(" + key + "," + value + ")");
            }
        }
    }

    /**
     * Comparisons ignore case, so 'ip_address' becomes IP_Address and the dashed 'IP-Address' also
     * maps to it. Unknown keys come back unchanged, and a null key throws NullPointerException
     * from compareToIgnoreCase.
     */
    public String getPropertyKey(String key) {
        // check/convert modules property key to control components property key
        if (key.compareToIgnoreCase(BAUD_RATE) == 0) {
            key = BAUD_RATE;
        } else if (key.compareToIgnoreCase(IP_ADDRESS) == 0) {
            key = IP_ADDRESS;
        } else if (key.compareToIgnoreCase("IP-Address") == 0) {
            key = IP_ADDRESS;
        } else if (key.compareToIgnoreCase(IP_PORT) == 0) {
            key = IP_PORT;
        } else if (key.compareToIgnoreCase(POLL_TIME) == 0) {
            key = POLL_TIME;
        } else if (key.compareToIgnoreCase(DEVICE_ID) == 0) {
            key = DEVICE_ID;
        } else if (key.compareToIgnoreCase(TIMEOUT_COUNT) == 0) {
            key = TIMEOUT_COUNT;
        } else if (key.compareToIgnoreCase(RECONNECT_TIME) == 0) {
            key = RECONNECT_TIME;
        } else if (key.compareToIgnoreCase(SYSTEM_DIAGNOSTIC) == 0) {
            key = SYSTEM_DIAGNOSTIC;
        }
        return key;
    }

    /**
     * Validate Property Value and assign default values if necessary.
     */
    public Property validateProperty(String key, String value) {
        // Each known key gets its canonical spelling plus a value run through the matching
        // ValidateUtil check with a default; for example Poll_Time goes to validatePollTime with
        // bounds 1000 and 300000 and default 10000.
        Property prop = new Property();
        if (key.compareToIgnoreCase(BAUD_RATE) == 0) {
            prop.value = ValidateUtil.validateBaudRate(value, getValidBaudRates(), NumericUtil.itoa(m_baud));
            prop.key = BAUD_RATE;
        } else if (key.compareToIgnoreCase(IP_ADDRESS) == 0) {
            prop.value = value;
            // An invalid address is replaced by m_ipAddress, the value set by setDefaultIPAddress
            // or the field's initial value.
            if (!ValidateUtil.isValidIP(value)) {
                prop.value = m_ipAddress;
            }
            prop.key = IP_ADDRESS;
        } else if (key.compareToIgnoreCase("IP-Address") == 0) {
            prop.value = value;
            if (!ValidateUtil.isValidIP(value)) {
                prop.value = m_ipAddress;
            }
            prop.key = IP_ADDRESS;
        } else if (key.compareToIgnoreCase(IP_PORT) == 0) {
            // The port is passed through without any range check.
            prop.value = value;
            prop.key = IP_PORT;
        } else if (key.compareToIgnoreCase(POLL_TIME) == 0) {
            prop.value = ValidateUtil.validatePollTime(value, POLL_TIME_MIN, POLL_TIME_MAX, DEFAULT_POLL_TIME);
            prop.key = POLL_TIME;
        } else if (key.compareToIgnoreCase(DEVICE_ID) == 0) {
            prop.value = ValidateUtil.validateDeviceID(value, MIN_LVL, MAX_LVL, "00");
            prop.key = DEVICE_ID;
        } else if (key.compareToIgnoreCase(TIMEOUT_COUNT) == 0) {
            prop.value = ValidateUtil.validateTimeoutCount(value, getMaxTimeout(), DEFAULT_TIMEOUT_COUNT);
            prop.key = TIMEOUT_COUNT;
        } else if (key.compareToIgnoreCase(RECONNECT_TIME) == 0) {
            prop.value = ValidateUtil.validateReconnnectTime(value, RECONNECT_TIME_MIN, RECONNECT_TIME_MAX, DEFAULT_CONNECT_TIME);          
            prop.key = RECONNECT_TIME;
        } else if (key.compareToIgnoreCase(SYSTEM_DIAGNOSTIC) == 0) {
            // Only the value 1 has an effect: it forces both the online and data-initialized flags
            // true and notifies the module where its flags differed. Other values change nothing
            // but are still returned.
            if (NumericUtil.atoi(value) == 1) {
                // two factory modules need to be synchronized for proper system diagnostic tests
                m_bOnline = setOnlineState(true);
                m_bInitialized = setDataInitializedState(true);
            }
            prop.value = value;
            prop.key = SYSTEM_DIAGNOSTIC;
        } else {
            // all others are let through no values checking and normal management
            prop.value = value;
            prop.key = key;
        }
        return prop;
    }

    /**
     * Refresh all Device indicators - OnLine-State and DataInitialized-State.
     */
    public void refresh() {
        // Unlike setOnlineState, fires both events unconditionally with the current local flags,
        // so listeners receive the state even when nothing changed.
        if (m_mod != null) {
            log(DEBUG, "DeviceUtil.refresh() called");
            m_mod.processDeviceOnLineEvent(new ModuleComponentEvent(m_mod, isDeviceOnLine(), 1));
            m_mod.processDataInitializedEvent(new ModuleComponentEvent(m_mod, isDataInitialized(), 1));
        }
    }

    /**
     * Kill all current timelines and reset appropriate flags.
     */
    public void reinitialize() {
        // Kills the timelines but keeps the objects, unlike dispose, so handleOnlineEvent,
        // startPolling and reconnect can start them again.
        log(DEBUG, "DeviceUtil.reinitialize() called");
        killResponseTimer();
        if (tHeartBeatTimeline != null) {
            tHeartBeatTimeline.kill();
        }
        if(tDeQueTimeline != null) {
            tDeQueTimeline.kill();
        }
        if (tPollTimeline != null) {
          tPollTimeline.kill();
        }
        if (isIPControlEnabled()) {
            if (tReConnectTimeline != null) {
                tReConnectTimeline.kill();
            }
        }
        // Reload the max timeout count from the property
        setMaxTimeout(NumericUtil.atoi(getProperty(TIMEOUT_COUNT)));
        // With the reconnect timeline already killed, nothing reopens the socket until reconnect
        // or intitializeConnection runs again.
        if (isIPControlEnabled() && isConnected()) {
            ipClose();
        }
        if (isDataInitialized()) {
            m_bInitialized = setDataInitializedState(false);
        }
        // Clears the queue lock and pause flag so state from before the reset cannot block
        // dequeuing after the next start.
        lockQueue(false);
        bQueueTimePaused = false;
    }

    /**
     * Close the connection and kill all timers.
     */
    public void dispose() {
        log(DEBUG, "DeviceUtil.dispose() called");
        // Set before anything else so callbacks fired while closing find ipConnect, reconnect and
        // handleOnlineEvent already returning early.
        bDisposing = true;
        try {
            if (isIPControlEnabled() && ipConnection != null) {
                ipClose();
                ipConnection.dispose();
                ipConnection = null;
            }
        } catch (Exception e) {
            String errMsg = "Exception in " + "dispose()";
            System.out.println(errMsg + e.toString());
            e.printStackTrace();
        } finally {
            // The finally block stops and nulls the timers even when closing or disposing the
            // socket throws.
            killResponseTimer();
            if (tHeartBeatTimeline != null) {
                tHeartBeatTimeline.kill();
                tHeartBeatTimeline = null;
            }
            if(tDeQueTimeline != null) {
                tDeQueTimeline.kill();
                tDeQueTimeline = null;
            }
            if (tPollTimeline != null) {
              tPollTimeline.kill();
              tPollTimeline = null;
            }
            if (isIPControlEnabled()) {
                if (tReConnectTimeline != null) {
                    tReConnectTimeline.kill();
                    tReConnectTimeline = null;
                }
            }
        } // end of finally 
    } // end of dispose method

    /**
     * lockQueue(boolean bLock)
     *
     * @param bLock - lock/unlock queue
     * @purpose synch access queue locked flag
     */
    public void lockQueue(boolean bLock) {
        log(DEBUG, "lockQueue(" + bLock + ")");
        // Writes under the sync monitor; isQueueLocked reads the field directly.
        synchronized (sync) {
            bQueueLock = bLock;
        }
    }

    public boolean isQueueLocked() {
        return bQueueLock;
    }


    /**
     * Returns false after dispose, with no module, or while connected or connecting; otherwise
     * returns SocketConnection.connect. The address comes from getIPAddress with m_ipAddress as
     * default and the port from the Port property, and an existing connection object is retargeted
     * rather than replaced.
     */
    public boolean ipConnect() {
        if (bDisposing) { return false; }
        if (m_mod == null) {
            error("Common device not found");
            return false;
        }
        if (!isConnected() && !m_bConnecting) {
            log(DEBUG, "connecting socket...");
            // Set before connecting so a reconnect tick during the attempt does not start a second
            // one; the online or offline handler clears it.
            m_bConnecting = true;
            String ipAddress = getIPAddress(m_ipAddress);
            int nPort = NumericUtil.atoi(getProperty(IP_PORT));
            if (ipConnection == null) {
                ipConnection = new SocketConnection(ipAddress, nPort, 1024, (SocketConnectionListener) this);
            } else {
                ipConnection.setAddressAndPort(ipAddress, nPort);
            }
            return ipConnection.connect();
        }
        return false;
    }

    /**
     * Does nothing when not connected; the connection object is kept for the next ipConnect.
     */
    public void ipClose() {
        log(DEBUG, "closing socket...");
        if (isConnected()) {
            ipConnection.disconnect();
        }
    }

    /**
     * False until ipConnect has created a connection object.
     */
    public boolean isConnected() {

        boolean connected = false;

        if (ipConnection != null) {
            connected = ipConnection.isConnected();
        }
        return connected;
    }

    /**
     * Reloads the interval from RECONNECT_TIME on each call, so a changed property applies the
     * next time; each tick then calls ipConnect until handleOnlineEvent kills the timeline.
     */
    public void reconnect() {
        if (bDisposing) { return; }
        log(DEBUG, "DeviceUtil.reconnect() called");
        if (isIPControlEnabled()) {
            lReConnect[0] = NumericUtil.atol(getProperty(RECONNECT_TIME));
            tReConnectTimeline.reload(lReConnect);
            tReConnectTimeline.start();
        }
    }

    /**
     * On the serial path the module's online handler runs at once; on the IP path the reconnect
     * timeline makes the connection.
     */
    public void intitializeConnection() {
        if (!isIPControlEnabled()) {
            // process feedback back to modules onlineevent for outgoing
            if (m_mod != null && m_mod instanceof IDeviceListener) {
                ((IDeviceListener) m_mod).handleOnlineEvent();
            }
        } else {
            reconnect();
        }
    }

    // input triggers from the UI client to use AdvancedEvents
    public void handleAdvancedEvent(Event advancedEvent) {
        // Only string commands, type 64 with dataType 9 (the shape sendCommandFeedback builds),
        // are handled; the port of the event DPS serves as the zone.
        log(DEBUG, "handleAdvancedEvent(" + advancedEvent + ")");
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        try {
            if (m_mod instanceof IDeviceListener) {
                switch ( advancedEvent.type) {
                    case 64: // command event
                        if (advancedEvent.dataType == 9) {
                            DPS dps = advancedEvent.dps;
                            int zone = dps.getPort();
                            // Decoded with the platform default charset.
                            String commandMessage = new String((byte[]) advancedEvent.dataValue);
                            log(DEBUG, "Comm received from UI: " + commandMessage);
                            // Both handlers see every command; each returns without action when
                            // the prefix is not one it recognises.
                            handleSurroundCommand( commandMessage, zone );
                            handleSurroundModesCommand( commandMessage,  zone );
                            return;
                        }
                        break;
                }
                // debugging only
                log(DEBUG, "UNHANDLED ADVANCED EVENT: event.type: " + advancedEvent.type);
            }
        } catch (Exception e) {
            log(DEBUG, "Exception in handleAdvancedEvent: " + e.getLocalizedMessage());
            if (m_mod.getDebugState() == DEBUG) {
                // Print out the stack trace.
                e.printStackTrace();
            }
        }
    }

    private void handleSurroundCommand(String commandString, int zone) {
        String command = "";
        IPreAmpComponent preAmp;
        // Splits at the first dash and keeps the dash in the command: 'surround-DOLBY' gives
        // command 'SURROUND-' and parameter 'DOLBY'. Without a dash the whole string is the
        // command and the parameter is empty, and an empty string yields two empty parts.
        int nIndex = commandString.indexOf("-");
        if (nIndex == -1) {
            nIndex = commandString.length() - 1;
        }
        command = commandString.substring(0, nIndex + 1).trim().toUpperCase();
        commandString = commandString.substring(nIndex + 1).trim();
        if(command.startsWith("SURROUND-")){
            if(!(m_mod instanceof IPreAmpComponent)) {
                // This module does not surround!
                return;
            }
            // The module, as a preamp, is asked for the component of the event's zone, and the
            // mode is set on that component.
            preAmp = (IPreAmpComponent) m_mod;
            // Dispatch the commmand
            preAmp = preAmp.getPreAmpComponent(zone);
            log(DEBUG, "Handling: " + command);
            log(DEBUG, "commandString: " + commandString);
            if(commandString.length() > 0){
                // The parameter is matched against the modes that component reports; a result that
                // is not a SurroundMode is only logged.
                TypeSafeEnumBase surroundModeResult = SurroundMode.fromString(commandString, preAmp.getSurroundModeValues());
                if(surroundModeResult instanceof SurroundMode) {
                    preAmp.setSurroundMode((SurroundMode)surroundModeResult);
                } else {
                    log(DEBUG, "Warning: " + commandString + " is not a valid SurroundMode.");
                }
            } else {
                log(DEBUG, "Warning: SURROUND- command missing parameter");
            }
        }
    }   

    private void handleSurroundModesCommand(String commandString, int zone) {
        log(DEBUG, "handleSurroundModesCommand("+commandString+", " +zone+")");
        String command = "";
        // Same split as handleSurroundCommand; the upper-cased prefix, dash included, is looked up
        // with SurroundModesAdvancedEvent.fromString and the remainder is the numeric argument for
        // the requests that take an index.
        int nIndex = commandString.indexOf("-");
        if (nIndex == -1) {
            nIndex = commandString.length() - 1;
        }
        command = commandString.substring(0, nIndex + 1).trim().toUpperCase();
        commandString = commandString.substring(nIndex + 1).trim();
        Object mode = SurroundModesAdvancedEvent.fromString( command );
        log(DEBUG,"sCmd: "+command+", mode: "+mode);
        if (mode instanceof SurroundModesAdvancedEvent) {
            if(!(m_mod instanceof IPreAmpComponent)) {
                // This module does not surround!
                return;
            }
            // Dispatch the commmand
            Object preAmpObject = ((IPreAmpComponent) m_mod).getPreAmpComponent(zone);
            // Only zone components that also implement ISurroundModes are served; each inquiry
            // reads a value from the component and hands it back through the matching process
            // method, while SURROUND_MODE_SELECT sets the selection instead.
            if(preAmpObject instanceof ISurroundModes){
                ISurroundModes surroundModeSupport = (ISurroundModes) preAmpObject;
                log(DEBUG,"mode: "+mode);
                // These are independent if statements rather than an else chain, so every branch
                // whose constant equals the mode runs.
                if(mode.equals(SurroundModesAdvancedEvent.SURROUND_MODE_COUNT_INQUIRY) ){
                    int surroundModeIndex = surroundModeSupport.getSurroundModeCount();
                    surroundModeSupport.processSurroundModeCountEvent( surroundModeIndex );
                }
                if(mode.equals(SurroundModesAdvancedEvent.SURROUND_MODE_INQUIRY) ){
                    int surroundModeIndex = NumericUtil.ATOI(commandString);
                    String propertyValue = surroundModeSupport.getSurroundModeProperty(surroundModeIndex);
                    surroundModeSupport.processSurroundModePropertyEvent( propertyValue );
               }
                if(mode.equals(SurroundModesAdvancedEvent.SURROUND_MODES_INQUIRY) ){
                    String[] props  = surroundModeSupport.getSurroundModeProperties();
                    surroundModeSupport.processSurroundModeProperties( props );
                }
                if(mode.equals(SurroundModesAdvancedEvent.SURROUND_MODE_SELECT_INQUIRY) ){
                    int value = surroundModeSupport.getSurroundModeSelect();
                    surroundModeSupport.processSurroundModeSelectEvent(value);
                }
                if(mode.equals(SurroundModesAdvancedEvent.SURROUND_MODE_SELECT) ){
                    int surroundModeIndex = NumericUtil.ATOI(commandString);
                    surroundModeSupport.setSurroundModeSelect(surroundModeIndex);
                }
            }
        }
    }

    /**
     * Drops events whose DPS differs from the held NetLinx device, then maps the labelled event
     * types to IDeviceListener calls; other types are ignored.
     */
    public void handleDataEvent(Event evt) {
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        try {
            NetLinxDevice dvDevice = getNetLinxDevice();
            if (!evt.getDPS().equals(dvDevice.getDPS())) {
                log(DEBUG, "Invalid event - device = " + evt.dps);
                return;
            }

            if (m_mod instanceof IDeviceListener) {
                switch (evt.type) {
                    case 1024: // offline
                        ((IDeviceListener) m_mod).handleOfflineEvent();
                        break;
                    case 512: // online
                        ((IDeviceListener) m_mod).handleOnlineEvent();
                        break;
                    case 32: // incoming data
                        byte[] data = (byte[]) evt.dataValue;
                        ((IDeviceListener) m_mod).handleIncomingData(data.length, data);
                        break;
                    case 128: // error
                        ((IDeviceListener) m_mod).handleErrorEvent(0);
                        break;
                }
            }

        } catch (Exception e) {
            log(DEBUG, "Exception in handleDataEvent: " + e.getLocalizedMessage());
            if (m_mod.getDebugState() == DEBUG) {
                // Print out the stack trace.
                e.printStackTrace();
            }
        } 
    }

    /**
     * The serial path needs the port and lets the module configure it through setCommPort; the IP
     * path stops reconnecting and clears the connecting flag.
     */
    public void handleOnlineEvent() {
        if (bDisposing) { return; }
        log(DEBUG, "DeviceUtil.handleOnlineEvent() called");
        if (!isIPControlEnabled()) {
            if (m_dvDevice == null) {
                error("NetLinxDevice not found");
                return;
            }
            if (m_mod instanceof IDeviceListener) {
                ((IDeviceListener) m_mod).setCommPort();
            }
        }
        if (isIPControlEnabled()) {
            // reset re-connect flags
            if (tReConnectTimeline != null) {
              tReConnectTimeline.kill();
            }
            m_bConnecting = false;
        }
        // restart queue timer so as to always expose incoming data
        restartTimeline(tDeQueTimeline, lDeQueTime);
        // restart heartbeat timer
        if (tHeartBeatTimeline != null) {
            tHeartBeatTimeline.start();
        }
        // One heartbeat is sent at once instead of waiting a full heartbeat period.
        if (m_mod instanceof IDeviceListener) {
            ((IDeviceListener) m_mod).heartbeatEvent();
        }
    }

    /**
     * Counts offline reports while online: with a maximum of 3, the first two only increment the
     * count and the third marks the device offline and resets it to 0. Data-initialized is cleared
     * on every report.
     */
    public void handleOfflineEvent() {
        log(DEBUG, "DeviceUtil.handleOfflineEvent() called");
        if (isDeviceOnLine()) {
            incrementTimeout();
            if (getTimeoutCount() >= getMaxTimeout()) {
                log(DEBUG, "Setting device offline.");
                setOnlineState(false);
                setTimeoutCount(0);
            }
        }
        if(isDataInitialized()){
            setDataInitializedState(false);
        }
        if (isIPControlEnabled()) {
            log(DEBUG, "Socket closed by peer");
            // Cleared so the next ipConnect call may start a new attempt.
            m_bConnecting = false;
        }
        if (m_mod != null) {
            // The module's reinitialize runs on every offline report, not only when the device is
            // finally marked offline.
            m_mod.reinitialize();
        }
    }

    /**
     * Codes -4 and -1 only change the log text; the action depends on the socket: an open IP
     * connection is closed, otherwise the module's offline handler is called.
     */
    public void handleErrorEvent(int error) {

        log(DEBUG, "DeviceUtil.handleErrorEvent(" + error + ")");
        switch (error) {
            case -4: // failed to connect error message
                log(DEBUG, "handleErrorEvent: " + "socket failed to connect");
                break;
            case -1: // kIO- timed out
                log(DEBUG, "handleErrorEvent: " + "socket timed out");
                break;
            default:
                log(DEBUG, "handleErrorEvent: " + "unknown error - status [" + error + "]");
                break;
        }
        // close an open socket connection
        if (isIPControlEnabled() && isConnected()) {
            ipClose();
        } else {
            // otherwise errors have to be propagated
            if (m_mod instanceof IDeviceListener) {
               ((IDeviceListener) m_mod).handleOfflineEvent();
            }
        }
    }

    /**
     * Dequeue, poll and heartbeat ticks go to the matching IDeviceListener callbacks, and
     * reconnect ticks call ipConnect unless a connection exists or is in progress. Every tick that
     * is not a reconnect tick, those three included, is also forwarded to a module that implements
     * TimelineListener.
     */
    public void handleTimelineEvent(Timeline timeline) {
        if (m_mod instanceof IDeviceListener) {
            if (timeline == tDeQueTimeline) {
                ((IDeviceListener) m_mod).deQueue();
            } else if (timeline == tPollTimeline) {
                ((IDeviceListener) m_mod).pollEvent();
            } else if (timeline == tHeartBeatTimeline) {
                ((IDeviceListener) m_mod).heartbeatEvent();
            }
        }
        if (timeline == tReConnectTimeline) {
            if (isConnected() || m_bConnecting) {
                return;
            }
            ipConnect();
        } else {
            if (m_mod instanceof TimelineListener) {
                ((TimelineListener) m_mod).handleTimelineEvent(timeline);
            }
        }
    }

    public void handleTimerEvent(Timer timer) {
        // Only the response timer is handled; other timers are ignored.
        if (timer == tResponseTimer) {
            log(DEBUG, "Response timer timed out.");
            // Cleared first so that any later startResponseTimer call creates a new timer.
            tResponseTimer = null;
            // no response from device remove dequeue block
            lockQueue(false);
            // Same counting as handleOfflineEvent: with a maximum of 3, the third missed reply
            // while online marks the device offline.
            if (isDeviceOnLine()) {
                incrementTimeout();
                if (getTimeoutCount() >= getMaxTimeout()) {
                    log(DEBUG, "Setting device offline.");
                    setOnlineState(false);
                    setTimeoutCount(0);
                }
            }
            if (m_mod != null) {
                m_mod.reinitialize();
            }
        }
    }

    /**
     * Each chunk is first published as a pass-back event built from the first bytesReceived bytes
     * in the default charset, then given to the module's data handler, which prefers
     * IDeviceListener over SocketConnectionListener.
     */
    public void handleReceive(int bytesReceived, byte[] data) {
        if (m_mod != null) {
            m_mod.processPassBackEvent(new ModuleComponentEvent(m_mod, new String(data, 0, bytesReceived), 1));
        }
        if (m_mod instanceof IDeviceListener) {
            ((IDeviceListener) m_mod).handleIncomingData(bytesReceived, data);
        } else {
            if (m_mod instanceof SocketConnectionListener) {
                ((SocketConnectionListener) m_mod).handleReceive(bytesReceived, data);
            }
        }

    }

    /**
     * Status 1 and -2 go to the online and offline handlers and anything else to the error handler
     * with the status as code; a module that only implements SocketConnectionListener receives the
     * raw status.
     */
    public void handleSocketStatus(int status) {

        log(DEBUG, "DeviceUtil.handleSocketStatus(" + status + ") called");
        if (m_mod instanceof IDeviceListener) {
            switch (status) {
                case 1: // online
                    ((IDeviceListener) m_mod).handleOnlineEvent();
                    break;
                case -2: // offline
                    ((IDeviceListener) m_mod).handleOfflineEvent();
                    break;
                default:
                    ((IDeviceListener) m_mod).handleErrorEvent(status);
                    break;
            }
        } else {
            if (m_mod instanceof SocketConnectionListener) {
                ((SocketConnectionListener) m_mod).handleSocketStatus(status);
            }
        }
    }

    /**
     * stopTimer returns null, so the field is cleared after cancelling.
     */
    public void killResponseTimer() {
        if (tResponseTimer != null) {
            tResponseTimer = stopTimer(tResponseTimer, "tResponseTimer");
        }
    }

    /**
     * Does nothing while a timer is pending, so repeated calls do not extend the countdown; after
     * dispose startTimer returns null and the field stays null.
     */
    public void startResponseTimer() {
        if (tResponseTimer == null) {
            tResponseTimer = startTimer("tResponseTimer", TIME_OUT);
        }
    }

    /**
     * Same as startResponseTimer() with a caller-chosen length in milliseconds.
     */
    public void startResponseTimer(long lTimeout) {
        if (tResponseTimer == null) {
            tResponseTimer = startTimer("tResponseTimer", lTimeout);
        }
    }

    /**
     * A changed interval is written into the shared array and the dequeue timeline is reloaded and
     * restarted, which also clears the paused flag; an equal value changes nothing.
     */
    public void setDeQueueTime(long lTime) {
        if (lTime != lDeQueTime[0]) {
            lDeQueTime[0] = lTime;
            restartTimeline(tDeQueTimeline, lDeQueTime);
        }
    }

    public long getDeQueueTime() {
        return lDeQueTime[0];  
    }

    /**
     * Guarded by bQueueTimePaused, so a second pause, or a restart of a timeline that is running,
     * has no effect.
     */
    public void pauseQueueTimeline() {
        log(DEBUG, "DeviceUtil.pauseQueueTimeline() called");
        if (tDeQueTimeline != null && !bQueueTimePaused) {
            tDeQueTimeline.pause();
            bQueueTimePaused = true;
        } 
    }

    public void restartQueueTimeline() {
        log(DEBUG, "DeviceUtil.restartQueueTimeline() called");
        if (tDeQueTimeline != null && bQueueTimePaused) {
            tDeQueTimeline.restart();
            bQueueTimePaused = false;
        }
    }

    /**
     * Reads Poll_Time on every call, so changing the property and calling again applies the new
     * interval; does nothing until initialize has built the timeline.
     */
    public void startPolling() {
    	if (bDisposing) { return; }
        if (tPollTimeline != null && m_mod != null) {
          lPollTime[0] = NumericUtil.atol(getProperty(POLL_TIME));
          tPollTimeline.reload(lPollTime);
          tPollTimeline.start();
          log(DEBUG, "Polling started...");
        }
    }


    /**
     * Casts the Object argument, so anything other than a NetLinxDevice or null throws
     * ClassCastException.
     */
    public void fnSendStringFeedback(String msg, AdvancedEvent advEv, int zone, Object device) {   
        sendCommandFeedback(msg, advEv, zone, (NetLinxDevice)device);  
    }

    /**
     * A null device, or one whose getDPS throws, leaves dps null, and the event is still sent with
     * that null DPS.
     */
    public void sendCommandFeedback(String msg, AdvancedEvent advEv, int zone, NetLinxDevice device) {
        DPS dps = null;
        try {
            if(device != null)
                dps = device.getDPS();
        } catch(Exception e) {}
        sendCommandFeedback(msg, advEv, zone, dps);        
    }

    /**
     * Builds a string command event of type 64 with dataType 9, the shape handleAdvancedEvent
     * accepts, encodes msg with the default charset and hands it to the module with the zone.
     */
    public void sendCommandFeedback(String msg, AdvancedEvent advEv, int zone, DPS dps) {
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        Event e = new Event(dps);
        e.dps = dps;
        e.type = 64;
        e.dataType = 9;
        e.dataValue = msg.getBytes();
        m_mod.processAdvancedEvent(new ModuleComponentEvent(m_mod, advEv, e, zone));
    }

    public void fnSendLevelFeedback(int levelID, int levelValue, AdvancedEvent advEv, int zone, Object device) {
        sendLevelFeedback(levelID, levelValue, advEv, zone, (NetLinxDevice)device);
    }

    public void sendLevelFeedback(int levelID, int levelValue, AdvancedEvent advEv, int zone, NetLinxDevice device) {
        DPS dps = null;
        try {
            if(device != null)
                dps = device.getDPS();
        } catch(Exception e) {}
        sendLevelFeedback(levelID, levelValue, advEv, zone, dps);        
    }

    /**
     * Level feedback uses event type 16 with dataType 1, puts levelID in idx and wraps the value
     * in a Level.
     */
    public void sendLevelFeedback(int levelID, int levelValue, AdvancedEvent advEv, int zone, DPS dps) {
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        Event e = new Event(dps);
        e.dps = dps;
        e.type = 16;
        e.idx = levelID;
        e.dataType = 1;
        e.dataValue = new Level(levelValue);
        m_mod.processAdvancedEvent(new ModuleComponentEvent(m_mod, advEv, e, zone));
    }

    public void fnSendChannelFeedback(int chanID, boolean chanValue, AdvancedEvent advEv, int zone, Object device) {
        sendChannelFeedback(chanID, chanValue, advEv, zone, (NetLinxDevice)device);
    }

    public void sendChannelFeedback(int chanID, boolean state, AdvancedEvent advEv, int zone, NetLinxDevice device) {
        DPS dps = null;
        try {
            if(device != null)
                dps = device.getDPS();
        } catch(Exception e) {}
        sendChannelFeedback(chanID, state, advEv, zone, dps);        
    }

    /**
     * The state selects the event type, 4 when true and 8 when false, with chanID in idx and no
     * data value.
     */
    public void sendChannelFeedback(int chanID, boolean state, AdvancedEvent advEv, int zone, DPS dps) {
        if (m_mod == null) {
            error("Common device not found");
            return;
        }
        Event e = new Event(dps);
        e.dps = dps;
        e.type = state ? 4 : 8;
        e.idx = chanID;
        m_mod.processAdvancedEvent(new ModuleComponentEvent(m_mod, advEv, e, zone));
    }

    /**
     * Reads Baud_Rate, validates it against the caller's list with sDefaultRate as fallback, and
     * writes the result back only when it was missing or changed, so the store then holds the
     * returned value.
     */
    public String fnGetBaudRate(String sDefaultRate, String[] sValidRates) {
        if (m_mod == null) {
            error("Common device not found");
            return null;
        }
        String rate = getProperty(BAUD_RATE);
        String newrate = ValidateUtil.validateBaudRate(rate, sValidRates, sDefaultRate);
        if (rate == null || !rate.equals(newrate)) {
            log(DEBUG, "Changing Baud rate to " + newrate);
            setProperty(BAUD_RATE, newrate);
        }
        return newrate;
    }

    /**
     * Validated like the baud rate; the resulting decimal text is narrowed to a byte, so an ID of
     * 255 comes back as -1 with bit pattern 0xFF.
     */
    public byte fnGetDeviceID(String sDefaultID, int nMinID, int nMaxID) {
        if (m_mod == null) {
            error("Common device not found");
            return 0x00;
        }
        String id = getProperty(DEVICE_ID);
        String newID = ValidateUtil.validateDeviceID(id, nMinID, nMaxID, sDefaultID);
        if (id == null || !id.equals(newID)) {
            log(DEBUG, "Invalid value for the Device ID Property. Setting default.");
            setProperty(DEVICE_ID, newID);
        }
        return (byte) NumericUtil.ATOI(newID);
    }

    /**
     * Fires an event and updates m_bOnline only when the module's own flag differs; the requested
     * state is returned either way, and some callers assign it to the local field.
     */
    public boolean setOnlineState(boolean state) {
        if (m_mod == null) {
            error("Common device not found");
            return false;
        }
        if(m_mod.isDeviceOnLine() != state) {
            m_bOnline = state;
            m_mod.processDeviceOnLineEvent(new ModuleComponentEvent(m_mod, state, 1));
        }
        return state;
    }

    public boolean setDataInitializedState(boolean state) {
        if (m_mod == null) {
            error("Common device not found");
            return false;
        }
        if (m_mod.isDataInitialized() != state) {
            m_bInitialized = state;
            m_mod.processDataInitializedEvent(new ModuleComponentEvent(m_mod, state, 1));
        }
        return state;
    }

    /**
     * Tries IP_Address, then IP-Address, and returns the first non-empty value without validation;
     * when both are empty it stores defaultIP under IP_Address and returns it.
     */
    public String getIPAddress(String defaultIP) {
        if (m_mod == null) {
            error("Common device not found");
            return null;
        }
        // Ip entry can be IP_Address or IP-Address
        String addr = getProperty(IP_ADDRESS);
        if (addr == null || addr.length() <= 0) {
            addr = getProperty("IP-Address");
            // if ip addess found assign it ..
            if (addr != null && addr.length() > 0) {
                return addr;
            }
        } else {
            // if ip address found assign it
            return addr;
        }
        log(DEBUG, "Invalid value for the IP Address Property. Setting default.");
        setProperty(IP_ADDRESS, defaultIP);
        return defaultIP;
    }


    /**
     * isIPControlled -- what type of NetLinx device are we.
     *
     * @return int - IP_ONLY, SERIAL_ONLY, IP_SERIAL, or 0 if undetermined
     *
     * @purpose determine the type of NetLinx communication needed -SERIAL, IP, or BOTH
     * <p> fail (no module) throw NullPointerException
     * <p> fail (no device category) throw NullPointerException
     * <p> fail (empty category) throw IllegalArgumentException
     */
    public int isIPControlled() throws IllegalArgumentException, NullPointerException {
        // Matching is by substring on the upper-cased category: exactly 'IP' gives IP_ONLY; 'IP'
        // plus 'SERIAL' or 'RS-' gives IP_ONLY with a valid address, else IP_SERIAL; 'SERIAL' or
        // 'RS-' without 'IP' gives SERIAL_ONLY; other strings containing 'IP' give IP_ONLY only
        // with a valid address, else 0.
        int nIPType = 0;

        if (m_mod != null) {
            String deviceType = getProperty("Device-Category");

            // A missing category throws NullPointerException and an empty one
            // IllegalArgumentException, both before any type is chosen.
            if (deviceType != null) {
                if (deviceType.length() > 0) {
                    deviceType = deviceType.toUpperCase();
                }
                else {
                    throw new IllegalArgumentException("Device-Category not defined!");
                }
            } else {
                throw new NullPointerException("Device-Category not defined!");
            }

            if (deviceType.equals("IP"))
                nIPType = IP_ONLY;

            else if (deviceType.indexOf("IP") > -1 && (deviceType.indexOf("SERIAL") > -1 || deviceType.indexOf("RS-") > -1))
            {
                // we have a serial/Ethernet Device type
                String ipAddress = getProperty(IP_ADDRESS);
                // The dashed key is the fallback when IP_Address is absent or empty.
                if (ipAddress == null || ipAddress.length() == 0) {
                    ipAddress = getProperty("IP-Address");
                }
                if (ValidateUtil.isValidIP(ipAddress)) {
                    nIPType = IP_ONLY;
                }
                else {
                    nIPType = IP_SERIAL;
                }
            }
            else if (deviceType.indexOf("SERIAL") > -1 || deviceType.indexOf("RS-") > -1) {
                nIPType = SERIAL_ONLY;
            }
            else if (deviceType.indexOf("IP") >= 0) {
                // Because the mixed case is tested first, this branch only sees categories that
                // contain 'IP' with neither serial marker and are not exactly 'IP', such as
                // 'TCP/IP'.
                String ipAddress = getProperty(IP_ADDRESS);
                if (ipAddress == null || ipAddress.length() == 0) {
                    ipAddress = getProperty("IP-Address");
                }
                if (ValidateUtil.isValidIP(ipAddress)) {
                    nIPType = IP_ONLY;
                }
            }
        } else {
            throw new NullPointerException("Module properties unavailable!");
        }

        return nIPType;
    }


    /**
     * isSerialControlled -- does this component have a NetLinx physical device.
     *
     * @param nd - the NetLinx Device handed into the class
     * @return boolean - true for Duet Modules controlled by rs-232, false otherwise
     * <p> process
     * <p> 1 - check if this device is a SerialDevice class
     * <p> 2 - check if the passed in NetLinx Device has a real physical DPS spec
     */
    public boolean isSerialControlled(NetLinxDevice nd) throws NullPointerException {
        // A SerialDevice instance counts as serial without looking at its DPS; otherwise the DPS
        // must pass isValidDPS. A null device throws.
        boolean bSerial = false;

        if (nd != null) {
            if ((Object) nd instanceof SerialDevice) {
                bSerial = true;
            }
            if (!bSerial) {
                bSerial = ValidateUtil.isValidDPS(nd.getDPS());
            }
        } else {
            throw new NullPointerException("Invalid NetLinx Device passed in!");
        }
        return bSerial;
    } // end of isSerialControlled(NetLinxDevice)


    /**
     * Is Dynamic Device.
     *
     * @return boolean (true or false)-
     *
     * @purpose determine if the control component represents an existing Duet Module
     * <p> get the dynamic-type property - if it does not exist or is = to the empty string ("") this module is NOT
     * Dynamic
     * <p> fail (no module) throw NullPointerException
     */

    public boolean isDynamicDevice() {
        // Any non-empty Dynamic-Type value means dynamic; a missing or empty one does not.
        boolean bDynamic = false;

        if (m_mod != null) {
            String dynamicType = getProperty("Dynamic-Type");
            if (dynamicType != null) {
                if (dynamicType.length() > 0) {
                    bDynamic = true;
                }
            }
        } else {
            throw new NullPointerException("Module properties unavailable!");
        }
        return bDynamic;
    }

    /**
     * Parses the Duet-Device property into a DPS; logs and returns null when the module or the
     * property is missing.
     */
    public DPS getVirtualDPS() {
        if (m_mod == null) {
            error("Common device not found");
            return null;
        }
        String vdStr = getProperty("Duet-Device");
        if (vdStr == null || vdStr.length() == 0) {
            error("Virtual device not found");
            return null;
        }
        return new DPS(vdStr);
    }

    /**
     * Returns the event's port when its device and system numbers match the virtual device,
     * otherwise 0; requires Duet-Device to be set, since the returned DPS is used without a null
     * check.
     */
    public int getAdvancedIndex(DPS eventDPS) {
        int index = 0;
        DPS virtualDPS = getVirtualDPS();
        if (eventDPS.getDevice() == virtualDPS.getDevice() && eventDPS.getSystem() == virtualDPS.getSystem()) {
            index = eventDPS.getPort();
        }
        return index;
    }

    /**
     * Rejects names containing ? " > < | / or *, then compares the last path component, ignoring
     * case, with COM1 to COM10, LPT1 to LPT10, NUL, PRN, AUX and CON. Only exact matches fail, so
     * 'com1.txt' passes; each rejection prints a message and returns false.
     */
    public boolean IsFileNameValid(String strFileName) {
        String strReservedName = "";
        String strmsg = "";
        if ((strFileName.indexOf("?") > -1) || (strFileName.indexOf("\"") > -1) || (strFileName.indexOf(">") > -1) || (strFileName.indexOf("<") > -1) || (strFileName.indexOf("|") > -1) || (strFileName.indexOf("/") > -1) || (strFileName.indexOf("*") > -1)) {
            strmsg = "The " + strFileName + " has invalid characters.";
            System.out.println(strmsg);
            return false;
        } else {
            File splitFile = new File(strFileName);
            String strName = splitFile.getName();
            String strMsgFormat = "%s is a reserved device name and cannot be used for a files.";
            // i runs from 0 to 9, so the names built are COM1 to COM10 and LPT1 to LPT10.
            for (int i = 0; (i < 10); i++) {
                strReservedName = "COM" + (i + 1);
                if (strName.compareToIgnoreCase(strReservedName) == 0) {
                    Object[] msgList = new Object[3];
                    msgList[0] = strReservedName;
                    strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                    System.out.println(strmsg);
                    return false;
                }
                strReservedName = "LPT" + (i + 1);
                if (strName.compareToIgnoreCase(strReservedName) == 0) {
                    Object[] msgList = new Object[3];
                    msgList[0] = strReservedName;
                    strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                    System.out.println(strmsg);
                    return false;
                }

            }
            if (strName.compareToIgnoreCase("NUL") == 0) {
                Object[] msgList = new Object[3];
                msgList[0] = new String("NUL");
                strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                System.out.println(strmsg);
                return false;
            }
            if (strName.compareToIgnoreCase("PRN") == 0) {
                Object[] msgList = new Object[3];
                msgList[0] = new String("PRN");
                strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                System.out.println(strmsg);
                return false;
            }
            if (strName.compareToIgnoreCase("AUX") == 0) {
                Object[] msgList = new Object[3];
                msgList[0] = new String("AUX");
                strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                System.out.println(strmsg);
                return false;
            }
            if (strName.compareToIgnoreCase("CON") == 0) {
                Object[] msgList = new Object[3];
                msgList[0] = new String("CON");
                strmsg = FormatUtil.sprintf(strMsgFormat, msgList);
                System.out.println(strmsg);
                return false;
            }
        }
        return true;
    }

    /**
     * Start a timer.
     *
     * @param name  Timer name
     * @param lTime Timer time (in milliseconds)
     * @return Timer object
     */
    public Timer startTimer(String name, long lTime) {
        // Returns null after dispose so no new timer starts; callers that store the result hold
        // null.
        if (bDisposing) { return null; }
        log(DEBUG, "startTimer(" + name + ", " + lTime + ")");
        Timer timer = new Timer(this, lTime);
        timer.start();
        return timer;
    }

    /**
     * Reloads from the given array before starting so a changed interval applies; restarting the
     * dequeue timeline also clears its paused flag. A null timeline, as before initialize, is
     * ignored.
     */
    public void restartTimeline(Timeline timeline, long[] alTimes) {
        if (timeline != null) {
            timeline.reload(alTimes);
            timeline.start();
            if (timeline.equals(tDeQueTimeline)) {
                bQueueTimePaused = false;
            }
        }
    }

    /**
     * Stop/kill a timer.
     *
     * @param timer Timer object
     * @param name  Timer name
     * @return Null reference
     */
    public Timer stopTimer(Timer timer, String name) {
        // Returns null whether or not a timer was given; callers assign the result back to their
        // field.
        if (timer != null) {
            log(DEBUG, "stopTimer(" + name + ")");
            timer.cancel();
            timer = null;
        }
        return timer;
    }

    /**
     * Goes through the module and is dropped when no module is set, whereas error() below writes
     * to Logger regardless.
     */
    protected void log(int logLevel, String message) {
        if (m_mod != null) {
          m_mod.log(logLevel, message);
        }
    }

    /**
     * Sends the CTS command when enabled.
     *
     * @param[in] on Enable CTS
     */
    public void setCTSEnable(boolean on) {
        // Only enabling sends a command; passing false sends nothing.
        if (on) {
            m_dvDevice.sendCommand("CTSPSH");
        }
    }

    /**
     * Sets device baud rate
     *
     * @param[in] baud
     */
    public void setBaud(String baud) {
        // Sent through the NetLinx port, so m_dvDevice must be set.
        m_dvDevice.sendCommand("SET BAUD " + baud);
    }

    /**
     * setBaud sets the baudrate for the module permanently or temporarily
     *
     * @param baud      String:The formatted string.
     * @param temporary sets the baudrate temporarily; only honoured for devices with an ID above 255
     */
    public void setBaud(String baud, boolean temporary) {
        // The temporary TSET form is used only when both conditions hold; every other call sends
        // the permanent SET form.
        if (NetLinxSystemUtil.getDeviceID(m_dvDevice.getDPS()) > 255 && temporary) {
            m_dvDevice.sendCommand("TSET BAUD " + baud);
        } else {
            m_dvDevice.sendCommand("SET BAUD " + baud);
        }
    }


    /**
     * Sets the character delay between sent characters.
     *
     * @param time Delay time (in milliseconds)
     */
    public void setCharDelay(int time) {
        // Convert milliseconds to the 100 microsecond steps of CHARD.
        time = time * 10;

        // Values that fit in a byte use CHARD, larger ones are scaled down
        // by ten for CHARDM and capped at 255.
        if (time < 256) {
            // For example 20 ms becomes 200 and is sent as CHARD-200; 30 ms becomes 300, is
            // divided back to 30 and sent as CHARDM-30; 3000 ms is 3000 after the division and is
            // capped to CHARDM-255.
            m_dvDevice.sendCommand("CHARD-" + time);
        } else {
            time = time / 10;
            if (time > 255) {
                time = 255;
            }
            m_dvDevice.sendCommand("CHARDM-" + time);
        }
    } // end setCharDelay


    /**
     * Turn on/off 9 bit mode.
     *
     * @param on Enable 9 bit mode
     */
    public void set9BitMode(boolean on) {
        if (on) {
            m_dvDevice.sendCommand("B9MON");
        } else {
            m_dvDevice.sendCommand("B9MOFF");
        }
    }

    /**
     * Turn on/off receive.
     *
     * @param on Enable receive
     */
    public void setReceiveEnable(boolean on) {
        if (on) {
            m_dvDevice.sendCommand("RXON");
        } else {
            m_dvDevice.sendCommand("RXOFF");
        }
    }


    /**
     * Enables/disables hardware handshaking.
     *
     * @param on Setting: true=on, false=off
     */
    public void setHardwareHandshake(boolean on) {
        if (on) {
            m_dvDevice.sendCommand("HSON");
        } else {
            m_dvDevice.sendCommand("HSOFF");
        }
    }

    /**
     * Enables/disables software handshaking.
     *
     * @param on Setting: true=on, false=off
     */
    public void setSoftwareHandshake(boolean on) {
        if (on) {
            m_dvDevice.sendCommand("XON");
        } else {
            m_dvDevice.sendCommand("XOFF");
        }
    }

    /**
     * Send a string to the device.
     *
     * @param msg String to send
     */
    public void sendString(String msg) {
        // ISO-8859-1 maps each char up to 255 to exactly one byte of the same value, so binary
        // protocol strings keep their bytes; higher chars are replaced.
        sendString(msg.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Send a byte[] to the device.
     *
     * @param msg Byte[] to send
     */
    public void sendString(byte[] msg) {
        // The path follows the IP-control flag set in initialize; a failed socket write is caught
        // and logged, and the data is not sent again.
        if (isIPControlEnabled()) {
            try {
                ipConnection.write(msg);
            } catch (Exception e) {
                log(DEBUG, "sendString: write failed " + new String(msg));
            }
        } else {
            m_dvDevice.sendString(msg);
        }
    }


    /**
     * Writes to Logger directly, so errors are reported even when no module is set, unlike log.
     */
    private void error(String str) {
        Logger.error("DeviceUtil", str);
    }

} // end of class
