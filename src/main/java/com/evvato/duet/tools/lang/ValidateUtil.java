/*
 * Static validators check configuration strings against an allowed list or a numeric range, and
 * fall back to a caller-supplied default when the check fails. Each fallback is logged through
 * error(), which writes to Logger under this class's name. Numeric checks parse their input with
 * ATOI, which returns Integer.MIN_VALUE when no number can be read, so unreadable text fails any
 * range whose minimum is above that value. DPS and IP checks return booleans and report no
 * failures in the log.
 */
package com.evvato.duet.tools.lang;

import com.evvato.duet.core.master.netlinx.DPS;

import java.net.InetAddress;

/**
 * Validation helpers for configuration values such as baud rates, device IDs,
 * poll times, timeouts, DPS strings and IP addresses.
 */

public class ValidateUtil
{
    //-------------------------------------------------------
    private static String className = ClassName.getClassName( ValidateUtil.class.getName() );


    //-------------------------------------------------------
    public static String validateBaudRate( final String strBaudRate, String[] strBaudRates, String strDefault )
    {
        // Null or empty input skips the search and goes straight to the default; matching uses
        // equals, so it is exact and case-sensitive, and "9600 " with a trailing space is
        // rejected.
        if ( strBaudRate != null && strBaudRate.length() > 0 )
        {
            for ( int n = 0; n < strBaudRates.length; n++ )
            {
                if ( strBaudRate.equals( strBaudRates[ n ] ) )
                {
                    return strBaudRate;
                }
            }
        }

        // The default must also appear in the list; if it does not, null is returned, so callers
        // have to handle a null rate.
        for ( int n = 0; n < strBaudRates.length; n++ )
        {
            if ( strDefault.equals( strBaudRates[ n ] ) )
            {
                error( "Invalid value for the Baud Rate. Using default rate." );
                return strDefault;
            }
        }

        error( "Invalid value for the Baud Rate, and default rate. Using Null" );
        return null;
    }

    //-------------------------------------------------------
    public static String validateDeviceID( final String strID, int nMinID, int nMaxID, String strDefaultID )
    {
        if ( strID != null && strID.length() > 0)
        {
            // ATOI reads only the leading number, so "12abc" parses as 12, and if 12 is in range
            // the original string "12abc" is returned unchanged.
            int nID = ATOI( strID );
            if ( nID >= nMinID && nID <= nMaxID )
            {
                return strID;
            }
        }

        // The default ID goes through the same parse and range test, and null is returned if it is
        // also out of range.
        int dID = ATOI( strDefaultID );
        if ( dID >= nMinID && dID <= nMaxID )
        {
            error( "Invalid value for the Device ID. Returning default ID" );
            return strDefaultID;
        }

        error( "Invalid value for the Device ID and default ID. Returning Null" );
        return null;
    }

    //-------------------------------------------------------
    public static String validatePollTime( final String strPollTime, long nMin, long nMax, long nDefaultTime )
    {
        if ( strPollTime != null && strPollTime.length() > 0 )
        {
            // The int result is widened for comparison with the long bounds; text with no digits
            // gives Integer.MIN_VALUE and so falls to the default.
            int nPoll = ATOI( strPollTime );
            if ( nPoll >= nMin && nPoll <= nMax )
            {
                return strPollTime;
            }

            error( "Poll Time out of range. Returning default Poll Time." );
        }
        else
        {
            error( "Invalid value for the Poll Time. Returning default Poll Time." );
        }

        // The default is returned as given, without any range check.
        return Long.toString( nDefaultTime );
    }

    //------------------------------------------------------
    public static String validatePollTime( final String strPollTime, long nDefaultTime )
    {
        // Default is given in milliseconds and returned in seconds
        if ( strPollTime == null || strPollTime.length() <= 0 )
        {
            error( "Invalid value for the Poll Time." );
            // Example: a default of 30000 ms returns "30". Non-empty input is returned as is, with
            // no parse or range check.
            return Integer.toString( (int) ( nDefaultTime / 1000 ) );
        }
        else
        {
            return strPollTime;
        }
    }

    //------------------------------------------------------
    public static String validateTimeoutCount( final String strTimeout, int nMax, int nDefault )
    {
        if ( strTimeout != null && strTimeout.length() > 0 )
        {
            int nTime = ATOI( strTimeout );
            // The lower bound is fixed at 0, so "-1" falls back to the default.
            if ( nTime >= 0 && nTime <= nMax )
            {
                return strTimeout;
            }

            error( "Timeout Count out of range. Returning default Timeout Count." );
        }
        else
        {
            error( "Invalid value for the Timeout Count. Returning default Timeout Count." );
        }

        return Integer.toString( nDefault );
    }

    //------------------------------------------------------
    public static String validateReconnnectTime( String strConnectTime, long nMin, long nMax, long nDefaultTime )
    {
        if ( strConnectTime != null && strConnectTime.length() > 0 )
        {
            // This uses the same parse, range test and fallback as the ranged poll-time check.
            int nConnect = ATOI( strConnectTime );
            if ( nConnect >= nMin && nConnect <= nMax )
            {
                return strConnectTime;
            }

            error( "Reconnnect Time out of range. Returning default Reconnnect Time." );
        }
        else
        {
            error( "Invalid value for the Reconnnect Time. Returning default Reconnnect Time." );
        }

        return Long.toString( nDefaultTime );
    }


    //-------------------------------------------------------
    final static public boolean isValidDPS( String dps )
    {
        boolean bValid = false;

        if ( dps != null && dps.length() > 0 )
        {
            try
            {
                // Parsing is left to the DPS constructor; any exception it throws is treated as a
                // bad format and gives false.
                DPS dev = new DPS( dps );

                bValid = isValidDPS( dev );
                dev = null;
            }
            catch ( Exception ex )
            {
                // bad format
                bValid = false;
            }
        }

        return bValid;
    }

    //-------------------------------------------------------
    final static public boolean isValidDPS( DPS dps )
    {
        boolean bValid = false;

        if ( dps != null )
        {
            // Device and port must both be strictly positive, so a zero in either one is rejected.
            if ( dps.getDevice() > 0 && dps.getPort() > 0 )
            {
                bValid = true;
            }
        }

        return bValid;
    }

    //-------------------------------------------------------
    final static public boolean isValidIP( String strIP )
    {
        boolean bValid = false;

        if ( strIP != null && strIP.length() > 0 )
        {
            try
            {
                // getByName accepts host names as well as literal addresses and may do a name
                // lookup; an unresolvable name throws and gives false.
                InetAddress addr = InetAddress.getByName( strIP );
                if ( addr != null )
                {
                    bValid = true;
                }

                addr = null;
            }
            catch ( Exception ex )
            {
                bValid = false;
            }
        }

        return bValid;
    }


    //----------------------------------------------------------------
    private static void error( String strError )
    {
        // Every message is tagged with className, which is computed once when the class loads.
        Logger.error( className, strError );
    }


    //==============================================================================
    // Given a string of the form "3a", return the leading number (3) of the string.
    // A minus sign is accepted only before the first digit.
    // If there are no digits in the string, or the number can not be parsed,
    // return Integer.MIN_VALUE.
    //
    public static int ATOI(String str)
    {
        int i;
        int val;
        boolean minusFailsNow = false;
        StringBuffer sbString = new StringBuffer("");

        // Characters before the first digit or minus are skipped; once anything has been
        // collected, the first other character ends the scan. Example: "ab-12cd" collects "-12"
        // and returns -12.
        for (i = 0; i < str.length(); i++)
        {
            char cChar = str.charAt(i);
            if ((cChar == '-') || ((cChar >= '0') && (cChar <= '9')))
            {
                // Make sure minus is at the start of the string.
                if ((cChar == '-') && minusFailsNow)
                {
                    // A minus after anything already collected ends the scan, so "3-4" gives 3,
                    // while "--5" keeps only "-", which then fails to parse.
                    break;
                }

                minusFailsNow = true;
                sbString.append(str.charAt(i));
            }
            else
            {
                if (sbString.length() > 0)
                {
                    break;
                }
            }
        }

        // Text with no digit or minus at all, including an empty string, returns
        // Integer.MIN_VALUE.
        if(sbString.length() == 0)
        {
            error("'ATOI():Number formatException, String was of zero length");
            return Integer.MIN_VALUE;
        }

        try
        {
            // parseInt rejects a lone "-" and values outside the int range such as "99999999999",
            // and both give Integer.MIN_VALUE.
            val = Integer.parseInt(sbString.toString());
        }
        catch (NumberFormatException e)
        {
            error("'ATOI():Number formatException, String was " + sbString);
            return Integer.MIN_VALUE;
        }
        return val;
    }

}
