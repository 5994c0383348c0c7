package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents an event that passes a device:command to a keypad with no other processing
 *
 */
public class DeviceCommandEvent
{

    /**
     * Both indexes start at 0 and are never checked here against any device or command list.
     */
    private int _deviceindex = 0;
    private int _commandindex = 0;

    public void set_DeviceIndex(int newDeviceIndex)
    {
        _deviceindex = newDeviceIndex;
    }

    public int get_DeviceIndex()
    {
        return _deviceindex;
    }

    public void set_CommandIndex(int newCommandIndex)
    {
        _commandindex = newCommandIndex;
    }

    public int get_CommandIndex()
    {
        return _commandindex;
    }

}
