package com.evvato.whitemoose.proxy.scheduler;

/**
 * @Description Represents the type ID of a scheduled event
 *
 */

public class SCHEDULERTYPEID
{
    /**
     * Numbering starts at 1; ScheduleItem stores any int as its type without checking it against
     * these.
     */
    public static final int BUTTON_PRESS = 1;
    public static final int BUTTON_MACRO = 2;
    public static final int VOLUME_KNOB = 3;
    public static final int DEVICE_COMMAND = 4;
}
