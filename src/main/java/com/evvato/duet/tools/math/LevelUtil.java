package com.evvato.duet.tools.math;

/**
 * Provides functions for relative level adjustment.
 */
public class LevelUtil
{
    /** minimum level for AMX devices. */
    public static final int MIN_LVL = 0;

    /** maximum level for AMX devices. */
    public static final int MAX_LVL = 255;

    /** minimum step/adjustment */
    public static final int MIN_ADJUST = -255;

    /** maximum step/adjustment */
    public static final int MAX_ADJUST = 255;


    /**
     * For a relative level change, this function standardizes the process of level adjustment. A
     * signed step (adjustment) is applied to the current level and the new level returned.
     * The step (adjustment) is scaled to the range of the device. The current level is assumed to
     * be within [MIN_LVL, MAX_LVL]; it is scaled to the min/max of the device, the step is applied,
     * and the result is scaled back to [MIN_LVL, MAX_LVL].
     *
     * @param nLevel
     * @param nStep
     * @param nMin
     * @param nMax
     * @return new level, [MIN_LVL, MAX_LVL]
     */
    static public int adjustLevel(int nLevel, int nStep, int nMin, int nMax)
    {
        int nNewLevel = 0;
        int nSclStep = 0;

        // Scale the step to the range of the device
        nSclStep = nStep * (nMax - nMin + 1) / MAX_LVL;
        if (nLevel < 0)
        {
            // A negative level is replaced by 128 before any scaling.
            nLevel = 128;
        }

        // The scaled step truncates: nStep 10 on a 0..99 device gives 10*100/255 = 3, while nStep
        // 2 gives 0 and falls through to a one-unit move, so small steps still move. nStep 0 also
        // lands in the else branch and only round-trips the level.
        if (nStep != 1 && nStep != -1 && nSclStep != 0 )
        {
            nLevel = RangeUtil.scaleRange( nLevel, MIN_LVL, MAX_LVL, nMin, nMax);

            // force stay within range of min, max
            nLevel = RangeUtil.evaluateValue( nLevel, nSclStep, nMin, nMax);

            nNewLevel = RangeUtil.scaleRange(nLevel, nMin, nMax, MIN_LVL, MAX_LVL);
        }
        else
        {
            // single step: move one unit within the device range
            int nTempLevel = RangeUtil.scaleRange(nLevel, MIN_LVL, MAX_LVL, nMin, nMax);

            if ( nStep < 0 && nTempLevel > nMin ) // always stay within bounds
                nTempLevel--;
            else if ( nStep > 0 && nTempLevel < nMax )
                nTempLevel++;

            // Scaling back rounds: on a 0..10 device, level 130 maps to 5, steps to 6 and returns
            // 153.
            nNewLevel = RangeUtil.scaleRange(nTempLevel, nMin, nMax, MIN_LVL, MAX_LVL);
        }

        return nNewLevel;
    }
}
