package com.evvato.duet.tools.math;

/**
 * Provides functions for performing range-checking and range-scaling.
 */
public class RangeUtil
{
    /**
     * Applies a step to a value and clamps the result to [nMin, nMax].
     *
     * @return nValue + nStep evaluated against nMax and nMin
     */
    static public int evaluateValue(int nValue, int nStep, int nMin, int nMax)
    {
        // The sum is int arithmetic, so a sum past Integer.MAX_VALUE wraps negative and returns
        // nMin.
        if (nValue + nStep > nMax)
        {
            return nMax;
        }
        else if (nValue + nStep < nMin)
        {
            return nMin;
        }
        else
        {
            return nValue + nStep;
        }
    }

    //--------------------------------------------------------------------------------
    /**
     * Tests whether a value is within a range.
     *
     * @return true if the value is within the range; false otherwise
     */
    public static boolean fnRangeCheck(int value, int min, int max)
    {
        return( rangeCheck( value, min, max ) );
    }

    static public boolean rangeCheck(int nVal, int nMin, int nMax)
    {
        // Both bounds are inclusive; when nMin > nMax no value passes.
        if (nVal >= nMin && nVal <= nMax)
            return true;
        else
            return false;
    }


    //--------------------------------------------------------------------------------
    /**
     * Scales a value from one range to another. Values at or below nSourceMin return
     * nTargetMin, values at or above nSourceMax return nTargetMax. The int version rounds
     * the result to the nearest whole number; use the float overload to keep decimal data.
     *
     * @return nValue scaled from [nSourceMin, nSourceMax] to [nTargetMin, nTargetMax]
     */
    static public int fnScaleRange(int nValue, int nSourceMin, int nSourceMax, int nTargetMin, int nTargetMax)
    {
        return ( scaleRange(nValue, nSourceMin, nSourceMax, nTargetMin, nTargetMax) );
    }

    static public float fnScaleRange(float nValue, float nSourceMin, float nSourceMax, float nTargetMin, float nTargetMax)
    {
        return ( scaleRange(nValue, nSourceMin, nSourceMax, nTargetMin, nTargetMax));
    }

    static public int scaleRange(int nValue, int nSourceMin, int nSourceMax, int nTargetMin, int nTargetMax)
    {
        float fFactor;
        float fNewVal;

        // Testing the bounds first means equal source bounds never reach the division below.
        if (nValue <= nSourceMin)
        {
            fNewVal = nTargetMin;
        }
        else if (nValue >= nSourceMax)
        {
            fNewVal = nTargetMax;
        }
        else
        {
            // Swapped target bounds still work and give a descending mapping.
            fFactor = (float) (nSourceMax - nSourceMin);

            // This product is int arithmetic and must fit in an int before the float division.
            // Example: 128 from 0..255 to 0..100 is 12800 / 255 = 50.196, rounded to 50.
            fNewVal = (nValue - nSourceMin) * (nTargetMax - nTargetMin);
            fNewVal /= fFactor;
            fNewVal += nTargetMin;

            fNewVal = Math.round(fNewVal);
        }

        return ((int) fNewVal);
    }


    // This function enables the ability to scale decimal points.
    static public float scaleRange(float fValue, float nSourceMin, float nSourceMax, float nTargetMin, float nTargetMax)
    {
        float fFactor;
        float fNewVal;

        // Same clamping as the int version, but the result keeps its fraction and is not rounded.
        if (fValue <= nSourceMin)
        {
            fNewVal = nTargetMin;
        }
        else if (fValue >= nSourceMax)
        {
            fNewVal = nTargetMax;
        }
        else
        {
            fFactor = nSourceMax - nSourceMin;

            fNewVal = (float) fValue;
            fNewVal -= nSourceMin;
            fNewVal *= nTargetMax - nTargetMin;
            fNewVal /= fFactor;
            fNewVal += nTargetMin;
        }

        return (fNewVal);
    }

}
