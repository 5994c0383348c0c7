/*
 * Holds descriptive strings and counts for one unit as public fields; the strings start empty
 * rather than null, and UnitTimeZoneID, with no initialiser, starts at zero.
 */
package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Basic information about the panel
 *
 */
public class KeypadInfo
{
    public String UnitModel = "";
    public String UnitName = "";
    public String UnitSerialNo = "";
    public String UnitLocation = "";
    public String UnitOwner = "";
    public int UnitTimeZoneID;
    public String UnitSoftVersion = "";
    public String UnitHardVersion = "";
    public int ButtonCount = 0;
    public int InPortCount = 0;
    public int DeviceCount = 0;
    public String RMSServer = "";
}
