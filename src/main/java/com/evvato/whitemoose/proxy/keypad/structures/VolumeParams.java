package com.evvato.whitemoose.proxy.keypad.structures;

/**
 * @Description Represents the parameters for a volume knob
 *
 */

public class VolumeParams
{
    /**
     * Both start at 0; nothing here keeps defaultvolume at or below max.
     */
    public int max = 0;
    public int defaultvolume = 0;
}
