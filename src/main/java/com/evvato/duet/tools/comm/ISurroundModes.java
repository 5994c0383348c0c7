package com.evvato.duet.tools.comm;

/**
 * Surround mode numbers are positive and 1-based; a property string has the form number,name.
 */
public interface ISurroundModes{
    // ----- Get/Set Surround Mode related Properties -----
    public int /*aka: nSurroundMode*/ getSurroundModeCount();
    public String[] /*aka: szSurroundMode*/ getSurroundModeProperties();
    public String /*aka: szSurroundMode*/ getSurroundModeProperty(int surroundModeNumber);
    public int /*aka: nSurroundModeSelect*/ getSurroundModeSelect();

    /**
     * In VirtualPreAmpComponent, set asks the device for the mode, while update records a reported
     * mode and sends feedback only when it changes.
     */
    public void setSurroundModeSelect(int /*aka: nSurroundModeSelect*/ surroundModeNumber);
    public void updateSurroundModeSelect(int /*aka: nSurroundModeSelect*/ surroundModeNumber);
    // ----- Process Surround Mode Event(s) -----
    public void processSurroundModeCountEvent(int surroundModeNumber);
    public void processSurroundModeProperties(String szSurroundMode[]);
    public void processSurroundModePropertyEvent(String szSurroundMode);
    public void processSurroundModeSelectEvent(int surroundModeNumber);
}
