/*
 * Carries six keypad totals, split into two kinds of keypad and, for each kind, into all, online
 * and connected to RMS, together with an optional bridge manager. The totals are plain fields set
 * by callers, and nothing here computes them or checks them against each other. The bridge items
 * are not copied in; they are fetched from the manager on each call.
 */
package com.evvato.whitemoose.proxy.keypad.structures;

import com.evvato.whitemoose.proxy.bridge.BridgeManager;

import java.util.Hashtable;

/**
 * @Description Represents an encapsulation of all keypad items to allow summary information to be extracted easily
 *
 */

public class KeypadReport
{
    private int _totalbonjourkeypads = 0;
    private int _totalbonjourkeypads_online = 0;
    private int _totalbonjourkeypads_connectedtorms = 0;
    private int _totalmanualkeypads = 0;
    private int _totalmanualkeypads_online = 0;
    private int _totalmanualkeypads_connectedtorms = 0;
    private BridgeManager _bm = null;

    /**
     * A null manager leaves _bm null, so get_bridgeitems then returns null instead of throwing.
     */
    public KeypadReport(BridgeManager BridgeItemsManager)
    {
        if (BridgeItemsManager != null)
            _bm = BridgeItemsManager;
    }

    public void set_TotalBonjourKeypads(int newvalue)
    {
        _totalbonjourkeypads = newvalue;
    }

    public int get_TotalBonjourKeypads()
    {
        return _totalbonjourkeypads;
    }

    public void set_TotalBonjourKeypads_Online(int newvalue)
    {
        _totalbonjourkeypads_online = newvalue;
    }

    public int get_TotalBonjourKeypads_Online()
    {
        return _totalbonjourkeypads_online;
    }

    public void set_TotalBonjourKeypads_ConnectedToRMS(int newvalue)
    {
        _totalbonjourkeypads_connectedtorms = newvalue;
    }

    public int get_TotalBonjourKeypads_ConnectedToRMS()
    {
        return _totalbonjourkeypads_connectedtorms;
    }

    public void set_TotalManualKeypads(int newvalue)
    {
        _totalmanualkeypads = newvalue;
    }

    public int get_TotalManualKeypads()
    {
        return _totalmanualkeypads;
    }

    public void set_TotalManualKeypads_Online(int newvalue)
    {
        _totalmanualkeypads_online = newvalue;
    }

    public int get_TotalManualKeypads_Online()
    {
        return _totalmanualkeypads_online;
    }

    public void set_TotalManualKeypads_ConnectedToRMS(int newvalue)
    {
        _totalmanualkeypads_connectedtorms = newvalue;
    }

    public int get_TotalManualKeypads_ConnectedToRMS()
    {
        return _totalmanualkeypads_connectedtorms;
    }
    /**
     * Delegates at call time, so the result is the manager's current table rather than its state
     * when the report was built; callers must handle null.
     */
    public Hashtable get_bridgeitems()
    {
        if(_bm!=null)
            return _bm.get_BridgeItems();
        else
            return null;
    }

}
