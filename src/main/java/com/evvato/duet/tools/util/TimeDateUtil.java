package com.evvato.duet.tools.util;

import com.evvato.duet.tools.lang.ObjectRef;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* This class offers time and date helper routines.
 */

public class TimeDateUtil
{
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    public static final String TIME_DATE_FORMAT = "HH:mm:ss MM/dd/yyyy";
    public static final int    TDL_DATE_LEN = 20;
    public static final int    TDL_TIME_LEN = 10;
    /**
     * These match the Calendar.DAY_OF_WEEK values, where Calendar.SUNDAY is 1, so they can be
     * passed to CalcFloatingDate.
     */
    public static final int TDL_SUNDAY = 1;
    public static final int TDL_MONDAY = 2;
    public static final int TDL_TUESDAY = 3;
    public static final int TDL_WEDNESDAY = 4;
    public static final int TDL_THURSDAY = 5;
    public static final int TDL_FRIDAY = 6;
    public static final int TDL_SATURDAY = 7;
    public static final int TDL_SECONDS_PER_MINUTE = 60;
    public static final int TDL_MINUTES_PER_HOUR = 60;
    public static final int TDL_HOURS_PER_DAY = 24;
    public static final int TDL_SECONDS_PER_HOUR = TDL_MINUTES_PER_HOUR*TDL_SECONDS_PER_MINUTE;
    public static final int TDL_MINUTES_PER_DAY = TDL_HOURS_PER_DAY*TDL_MINUTES_PER_HOUR;
    public static final int TDL_SECONDS_PER_DAY = TDL_MINUTES_PER_DAY*TDL_SECONDS_PER_MINUTE;
    /**
     * Month values in this class are zero-based Calendar months, so valid ones are below this
     * count.
     */
    public static final int TDL_MONTHS_PER_YEAR = 12;
    public static final int TDL_DAYS_PER_YEAR = 365;
    /**
     * Millisecond units: ONE_HOUR is 3,600,000 and ONE_DAY is 86,400,000, which still fits in an
     * int before widening to long.
     */
    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60*ONE_SECOND;
    public static final int ONE_HOUR = 60*ONE_MINUTE;
    public static final long ONE_DAY = 24*ONE_HOUR;
    public static final long ONE_WEEK = 7*ONE_DAY;



/**
 * Gets the fine system time.
 * @return	The current fine system time.
 */

    public static final long nanoTime()
    {
        // Only millisecond resolution, scaled up: 1,500 ms becomes 1,500,000,000. Unlike
        // System.nanoTime, this follows the wall clock.
        return System.currentTimeMillis() * 1000000;
    }

    /**
     * Gets the long format name (as a string {Sunday, Monday, ...}) of a day of the week.
     * @param date	Contains the day of the week in a Date.
     * @return		The long format name (as a string {Sunday, Monday, ...}) of a day of the week.
     */

    public static final String LongDayName(Date date)
    {
        Format formatter = new SimpleDateFormat("EEEE");

        return formatter.format(date);
    }



    /**
     * Gets the short format name (as a string {Sun, Mon, ...}) of a day of the week.
     * @param date	Contains the day of the week in a Date.
     * @return		The short format name (as a string {Sun, Mon, ...}) of a day of the week.
     */

    public static final String ShortDayName(Date date)
    {
        Format formatter = new SimpleDateFormat("E");

        return formatter.format(date);
    }



    /**
     * Gets the long format name (as a string {January, February, ...}) of a month of the year.
     * @param date	Contains any date in a month.
     * @return		The long format name (as a string {January, February, ...}) of a month of the year.
     */

    public static final String LongMonthName(Date date)
    {
        Format formatter = new SimpleDateFormat("MMMM");

        return formatter.format(date);
    }



    /**
     * Gets the short format name (as a string {Jan, Feb,...}) of a month of the year.
     * @param date	Contains any date in a month.
     * @return		The short format name (as a string {Jan, Feb,...}) of a month of the year.
     */

    public static final String ShortMonthName(Date date)
    {
        Format formatter = new SimpleDateFormat("MMM");

        return formatter.format(date);
    }



    /**
     * Formats a given day of the month.  Formats day 14 to appear as 14th.
     * @param lDay      Day of the month.
     * @return			The formatted day.
     */

    public static final String GetFormalDateDay(long lDay)
    {
        // Only days 1 to 31 are formatted; anything else gives an empty string. Days 11, 12 and 13
        // take the default "th".
        if (lDay <= 0 || lDay > 31)
            return "";

        switch ((int)lDay)
        {
            case 1:
                return (lDay+"st");
            case 2:
                return (lDay+"nd");
            case 3:
                return (lDay+"rd");
            case 21:
                return (lDay+"st");
            case 22:
                return (lDay+"nd");
            case 23:
                return (lDay+"rd");
            case 31:
                return (lDay+"st");
            default:
                return (lDay+"th");
        }
    }



    /**
     * Formats a given day of month offset.  Formats offset 2 to appear as Second.
     * @param nOffset      Offset within the month.
     * @return			   The formatted offset.
     */

    public static final String GetFormalDayOffset(long nOffset)
    {
        // Offset 5 is named "Last", the meaning CalcFloatingDate gives it.
        if (nOffset <= 0 || nOffset > 5)
            return "";

        switch ((int)nOffset)
        {
            case 1:
                return ("First");
            case 2:
                return ("Second");
            case 3:
                return ("Third");
            case 4:
                return ("Fourth");
            case 5:
                return ("Last");
        }
        return "";
    }



    /**
     * Converts a numeric date to a formal date.  Converts MM/DD/YYYY to Month Day, YYYY
     * @param date  Date in MM/DD/YYYY format
     * @param bEuroStyle  Localization indicator
     * @return			  The formal date.
     */

    public static final String GetFormalDate(String date, boolean bEuroStyle) throws ParseException
    {
        long    nMonth = 0;
        long    nDay = 0;
        long    nYear = 0;

        if (date.length() == 0)
            return "";

        // Parsing once up front makes an unparsable string throw ParseException before it reaches
        // the extractors, which would return 0. The month name comes from this Date; the day and
        // year come from the extractors.
        Date dt = DateStringToDate(date);
        nMonth = DateToMonth(date);
        nDay = DateToDay(date);
        nYear = DateToYear(date);
        // Months are zero-based, so 0 is January and only the day and year tests catch a failed
        // parse. Parsing is lenient, so "02/30/2021" is read as March 2 and is formatted rather
        // than rejected.
        if (nMonth >= 0  && nDay > 0 && nYear > 0)
        {
            if (nMonth >= TDL_MONTHS_PER_YEAR || nDay > DaysPerMonth(nMonth,nYear))
                return "";
            // Example for 07/04/2024 in an English locale: "July 4th, 2024", or "4th July, 2024"
            // in euro style.
            if (bEuroStyle == true)
                return (GetFormalDateDay(nDay)+" "+LongMonthName(dt)+", "+nYear);
            else
                return (LongMonthName(dt)+" "+GetFormalDateDay(nDay)+", "+nYear);
        }
        else
            return "";
    }



    /**
     * Computes the number of days in the month.
     * @param nMonth  The month of the year.
     * @param nYear   The year.
     * @return		  The day count.
     */

    public static final int DaysPerMonth(long nMonth, long nYear)
    {
        // nMonth is zero-based: DaysPerMonth(1, 2024) is 29 and DaysPerMonth(1, 2023) is 28.
        Calendar cal = new GregorianCalendar((int)nYear, (int)nMonth, 1);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    /**
     * Creates a standard format time string.
     * @param nHour  The hour.
     * @param nMin   The minute.
     * @param nSec   The seconds.
     * @return 		 The formatted time string.
     */

    public static final String TimeSerial(long nHour, long nMin, long nSec)
    {
        if (nHour > 23 || nMin > 59 ||nSec > 59)
            return "";
        return FormatTime((int)nHour,(int)nMin,(int)nSec);
    }



    /**
     * Creates a standard format date string.  Format is MM/DD/YYYY or DD/MM/YYYY depending on the bEuroStyle flag.
     * @param nMonth    The month.
     * @param nDay      The day.
     * @param nYear     The year.
     * @param nYrLen    Length of year string {2 or 4}.
     * @param bEuroStyle    Localization indicator.
     * @return 		 The formatted date string.
     */

    public static final String DateSerial(long nMonth, long nDay, long nYear, int nYrLen, boolean bEuroStyle)
    {
        String  sDate, sYear;

        // The month is zero-based, 0 to 11. The day is checked against the real month length so
        // that FormatDate never rolls it into the next month.
        if (nMonth < 0  || nMonth >= TDL_MONTHS_PER_YEAR || nDay == 0)
            return "";

        if (nDay > DaysPerMonth(nMonth,nYear))
            return "";

        sDate = "";
        // A length of 2 prints the year as two digits, so 2024 becomes "24"; any other value
        // prints four.
        if (nYrLen == 2)
            sYear = "yy";
        else
            sYear = "yyyy";
        // Example: DateSerial(0, 5, 2024, 4, true) gives "05/01/2024", and "01/05/2024" without
        // euro style.
        if (bEuroStyle == true)
            sDate = FormatDate((int)nMonth,(int)nDay,(int)nYear,"dd/MM/"+sYear);
        else
            sDate = FormatDate((int)nMonth,(int)nDay,(int)nYear,"MM/dd/"+sYear);

        return sDate;
    }



    /**
     * Formats a date string to the specified format.
     * @param sDate   The date string.
     * @param bEuroStyle    Localization indicator.
     * @return 		 The formatted date string.
     */

    public static final String LocalizedDate(String sDate, boolean bEuroStyle)
    {
        long    nMonth = 0;
        long    nDay = 0;
        long    nYear = 0;

        if (sDate.length() == 0)
            return "";

        nMonth = DateToMonth(sDate);
        nDay = DateToDay(sDate);
        nYear = DateToYear(sDate);
        if (nMonth >= 0  && nDay > 0 && nYear > 0)
        {
            if (nMonth >= TDL_MONTHS_PER_YEAR || nDay > DaysPerMonth(nMonth,nYear))
                return "";
            // Re-renders an MM/dd/yyyy string; with euro style, "01/05/2024" becomes "05/01/2024".
            return DateSerial(nMonth, nDay, nYear, 4, bEuroStyle);
        }
        else
            return "";

    }



    /**
     * Adds time to a specified time string and returns the new time.
     * @param sTime  The current time.
     * @param nSec   The seconds to add.
     * @param nMin	 The minutes to add.
     * @param nHour	 The hours to add.
     * @return 		 The new time string.
     */

    public static final String TimeAdd(String sTime, long nSec, long nMin, long nHour)
    {
        long    nNowHour, nNowMin, nNowSec;

        nNowSec = 0;
        nNowMin = 0;
        nNowHour = 0;

        // an unparsable time gives no time
        try {
            // The extractors below return 0 instead of failing, so the string is parsed here
            // first.
            TimeStringToDate(sTime);
        } catch (ParseException pe) {
            error("TimeAdd(): ParseException thrown! "+pe.getMessage());
            return "";
        }

        // Each field is added on its own, and FormatTime's lenient calendar carries any overflow.
        // A carry past midnight is dropped because only the time is printed. Example: "23:59:30"
        // plus 45 seconds gives second 75, printed as "00:00:15".
        nNowSec = (TimeToSecond(sTime) + nSec);
        nNowMin = (TimeToMinute(sTime) + nMin);
        nNowHour = (TimeToHour(sTime) + nHour);
        return FormatTime((int)nNowHour, (int)nNowMin, (int)nNowSec);
    }



    /**
     * Finds the time difference between two given time strings and returns the difference.
     * @param sTime1  The starting time.
     * @param sTime2  The ending time.
     * @param rnSec   The seconds difference.
     * @param rnMin   The minutes difference.
     * @param rnHour  The hours difference.
     * @param rbOneLtTwo The flag indicating if one less than two.
     * @return 		 The difference as a time string.
     */

    public static final String
        TimeDiff(String sTime1,
                 String sTime2,
                 ObjectRef rnSec,
                 ObjectRef rnMin,
                 ObjectRef rnHour,
                 ObjectRef rbOneLtTwo) throws ParseException
    {
        Date dt1 = TimeStringToDate(sTime1);
        Date dt2 = TimeStringToDate(sTime2);

        rbOneLtTwo.valueOf(dt1.before(dt2));

        // The span is absolute. Direction is reported only through rbOneLtTwo, which is false when
        // the times are equal.
        long nDiffMillis = Math.abs(dt2.getTime() - dt1.getTime());
        long nDiffSecs = nDiffMillis / ONE_SECOND;
        // Each reference gets the whole span in its own unit, not a component; only the returned
        // string splits it. Example: 08:00:00 to 09:30:15 gives 5415 seconds, 90 minutes, 1 hour
        // and "01:30:15".
        rnSec.valueOf(nDiffSecs);
        long nDiffMins = nDiffMillis / ONE_MINUTE;
        rnMin.valueOf(nDiffMins);
        long nDiffHours = nDiffMillis / ONE_HOUR;
        rnHour.valueOf(nDiffHours);
        return TimeSerial(nDiffHours, nDiffMins % TDL_MINUTES_PER_HOUR, nDiffSecs % TDL_SECONDS_PER_MINUTE);
    }



    /**
     * Finds the date difference between two given dates and returns the difference.
     * @param sDate1 	   The starting date.
     * @param sDate2       The ending date.
     * @param rnDay        The days difference.
     * @param rnMonth      The months difference.
     * @param rnYear       The year difference.
     * @return 		       Error code.
     */

    public static final int
        DateDiff(String sDate1,
                    String sDate2,
                    ObjectRef rnDay,
                    ObjectRef rnMonth,
                    ObjectRef rnYear)
    {
        long    nDay, nMonth, nYear;
        long    nNowDay1, nNowMonth1, nNowYear1;
        long    nNowDay2, nNowMonth2, nNowYear2;
        boolean bSwapDates = false;

        // Returns -1 or -2 when the first or second date does not parse, because the extractors
        // then give 0. The output references are left unset in that case.
        nNowDay1 = DateToDay(sDate1);
        nNowMonth1 = DateToMonth(sDate1);
        nNowYear1 = DateToYear(sDate1);
        if (nNowYear1 <= 0 || nNowMonth1 < 0 || nNowDay1 <= 0)
            return -1;
        nNowDay2 = DateToDay(sDate2);
        nNowMonth2 = DateToMonth(sDate2);
        nNowYear2 = DateToYear(sDate2);
        if (nNowYear2 <= 0 || nNowMonth2 < 0 || nNowDay2 <= 0)
            return -2;

        // Orders the dates so the earlier one is subtracted from the later one; the argument order
        // therefore does not change the results. Equal dates give zero in all three.
        if (nNowYear1 < nNowYear2)
            bSwapDates = true;
        else if (nNowYear1 > nNowYear2)
            bSwapDates = false;
        else if (nNowMonth1 < nNowMonth2)
            bSwapDates = true;
        else if (nNowMonth1 > nNowMonth2)
            bSwapDates = false;
        else if (nNowDay1 < nNowDay2)
            bSwapDates = true;
        else
            bSwapDates = false;
        if (bSwapDates == true)
        {
            nNowDay1 = DateToDay(sDate2);
            nNowMonth1 = DateToMonth(sDate2);
            nNowYear1 = DateToYear(sDate2);
            nNowDay2 = DateToDay(sDate1);
            nNowMonth2 = DateToMonth(sDate1);
            nNowYear2 = DateToYear(sDate1);
        }

        // The later date is now in the *1 variables. Years and months count only whole elapsed
        // units: 03/20/2024 to 03/10/2025 gives 11 months, 0 years and 355 days, because the 20th
        // has not yet been reached.
        nYear = nNowYear1 - nNowYear2;
        nMonth = nNowMonth1 - nNowMonth2;
        if (nMonth < 0)
        {
            nYear -= 1;
            nMonth += TDL_MONTHS_PER_YEAR;
        }
        nDay = nNowDay1 - nNowDay2;
        nMonth += (nYear * TDL_MONTHS_PER_YEAR);

        if (nDay < 0)
            nMonth -= 1;
        if (nMonth < nYear * TDL_MONTHS_PER_YEAR)
            nYear -= 1;

        // Walks the earlier date forward one month at a time, adding each month's length, until it
        // reaches the later date's month; the result is the total day count. Example: 01/20/2024
        // and 03/15/2024 start at -5 days, then add 31 for January and 29 for February, giving 55.
        while (nNowYear2 < nNowYear1 || nNowMonth2 < nNowMonth1)
        {
            nDay += DaysPerMonth(nNowMonth2,nNowYear2);
            nNowMonth2 += 1;
            if (nNowMonth2 >= TDL_MONTHS_PER_YEAR)
            {
                nNowMonth2 = 0;
                nNowYear2 += 1;
            }
        }

        rnDay.valueOf(nDay);
        rnMonth.valueOf(nMonth);
        rnYear.valueOf(nYear);
        return 0;
    }



    /**
     * Adds the specified number of days to a given date and returns the new date.
     * @param sDate  The current date.
     * @param nDay   The days to add.
     * @param nMonth	 The months to add.
     * @param nYear	 The years to add.
     * @return 		 The new date string.
     */

    public static final String DateAdd(String sDate,
                                    long nDay,
                                    long nMonth,
                                    long nYear)
    {
        long    nNowDay, nNowMonth, nNowYear;

        nNowDay = 0;
        nNowMonth = 0;
        nNowYear = 0;

        // an unparsable date gives no date
        try {
            // The extractors below return 0 instead of failing, so the string is parsed here
            // first.
            DateStringToDate(sDate);
        } catch (ParseException pe) {
            error("DateAdd(): ParseException thrown! "+pe.getMessage());
            return "";
        }

        // Fields are added separately and FormatDate rolls the result over. Example: one month
        // added to 01/31/2024 gives day 31 of February, printed as "03/02/2024".
        nNowDay = DateToDay(sDate) + nDay;
        nNowMonth = DateToMonth(sDate) + nMonth;
        nNowYear = DateToYear(sDate) + nYear;
        return FormatDate((int)nNowMonth,(int)nNowDay,(int)nNowYear);
    }



    /**
     * Compares two dates and returns the result.
     * @param sDate1 	   The first date.
     * @param sDate2       The second date.
     * @return 		       Date1 < Date2 returns -1
     *                     Date1 == Date2 returns 0
     *                     Date1 > Date2 returns 1.
     */

    public static final int DateCompare(String sDate1, String sDate2) throws ParseException
    {
        // A date that fails to parse throws; equal dates return 0.
        Date dt1 = DateStringToDate(sDate1);
        Date dt2 = DateStringToDate(sDate2);
        if (dt1.before(dt2) == true)
            return -1;
        else if (dt1.after(dt2) == true)
            return 1;
        else
            return 0;
    }



    /**
     * Converts a time string to the A.M. P.M. format.
     * @param sTime	The time as a string.
     * @return 		The A.M. P.M. time.
     */

    public static final String AmPmTime(String sTime) throws ParseException
    {
        Date dt = TimeStringToDate(sTime);
        // "hh" is the 12-hour clock: "13:05:09" becomes "01:05:09 PM" in an English locale.
        return DateToString(dt, "hh:mm:ss a");
    }



    /**
     * Converts a time string to the A.M. P.M. format and cuts out the seconds.
     * @param sTime	The time as a string.
     * @return 		The A.M. P.M. time.
     */

    public static final String ShortAmPmTime(String sTime) throws ParseException
    {
        Date dt = TimeStringToDate(sTime);
        return DateToString(dt, "hh:mm a");
    }



    /**
     * Converts a time string to the military format.
     * @param sTime	The time as a string.
     * @param bMilitary   Flag indicating military time.
     * @return 		The military time.
     */

    public static final String LocalizedTime(String sTime, boolean bMilitary) throws ParseException
    {
        // An empty string returns "" without parsing; any other unparsable string throws.
        if (sTime.length() == 0)
            return "";
        if (bMilitary == true)
        {
            Date dt = TimeStringToDate(sTime);
            return DateToString(dt, "HH:mm:ss");
        }
        else
            return AmPmTime(sTime);
    }



    /**
     * Converts a time string to the military format and cuts out the seconds.
     * @param sTime	The time as a string.
     * @param bMilitary   Flag indicating military time.
     * @return 		The military time.
     */

    public static final String ShortLocalizedTime(String sTime, boolean bMilitary) throws ParseException
    {
        if (sTime.length() == 0)
            return "";
        if (bMilitary == true)
        {
            Date dt = TimeStringToDate(sTime);
            return DateToString(dt, "HH:mm");
        }
        else
            return ShortAmPmTime(sTime);
    }



    /**
     * Calculates a date given an offset, a day number, a month and a year.
     * @param nDayOfMonthOffset	   The week offset within the month.
     * @param nDayOfMonthDay       The day of the week.
     * @param nMonth               The month.
     * @param nYear                The year.
     * @return 		               The date as a string.
     */

    public static final String CalcFloatingDate(int nDayOfMonthOffset,
                                         int nDayOfMonthDay,
                                         int nMonth,
                                         int nYear) throws ParseException

    {
        String  sTempDate;

        sTempDate = "";
        int nDayOfWeek = 0;
        int nDaysUntil = 0;
        // nMonth is zero-based, and nDayOfMonthDay uses the Calendar numbering of TDL_SUNDAY to
        // TDL_SATURDAY. A month outside 0 to 11 makes DateSerial return an empty string, which
        // then fails to parse and throws ParseException.
        sTempDate = DateSerial(nMonth, 1, nYear, 4, false);
        Date date = DateStringToDate(sTempDate);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        nDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Days from the 1st to the first matching weekday, from 0 to 6. Example: the 1st is a
        // Wednesday (4) and Monday (2) is wanted: 2 + 7 - 4 = 5, so the first Monday is the 6th.
        nDaysUntil = nDayOfMonthDay;
        if (nDaysUntil < nDayOfWeek)
            nDaysUntil += 7;
        nDaysUntil -= nDayOfWeek ;
        if (nDaysUntil > 0)
            sTempDate = DateAdd(sTempDate, nDaysUntil, 0, 0);
        if (nDayOfMonthOffset > 1)
        {
            // nDayOfWeek is reused here as the number of whole weeks to add. Offset 1 or less
            // keeps the first occurrence, and offset 5 means the last one, as GetFormalDayOffset
            // names it.
            nDayOfWeek = nDayOfMonthOffset - 1;
            // a fifth occurrence that falls outside the month falls back to the fourth
            if (nDayOfWeek == 4)
            {
                // nDaysUntil is the zero-based day of the first occurrence, so a fifth occurrence
                // would fall on day nDaysUntil + 29. Example: if the first occurrence is the 6th
                // of a 31-day month, 5 + 28 = 33 is not below 31, so the 27th is returned.
                nDaysUntil += 28;
                if (nDaysUntil >= DaysPerMonth(nMonth, nYear))
                    nDayOfWeek--;
            }
            nDaysUntil = nDayOfWeek * 7;
            sTempDate = DateAdd(sTempDate, nDaysUntil, 0, 0);
        }
        return sTempDate;
    }



    /**
     * Converts a date string to a date.
     * @param str	The date in string format.
     * @param pattern The format pattern.
     * @return 		The date in date format.
     */

    public static final Date StringToDate(String str, String pattern) throws ParseException
    {
        Date dt = null;
        // A new formatter is made for each call because SimpleDateFormat keeps mutable state and
        // must not be shared between threads. It parses leniently, in the default time zone, and
        // can stop before the end of the string: "12/31/2024 extra" parses as December 31.
        SimpleDateFormat dfTime = new SimpleDateFormat(pattern);
        if (dfTime != null)
            dt = dfTime.parse(str);
        return dt;
    }



    /**
     * Converts a date to the specified format.
     * @param date	  The date.
     * @param pattern The format pattern.
     * @return The desired date format.
     */

    public static final String DateToString(Date date, String pattern)
    {
        Format formatter = new SimpleDateFormat(pattern);

        return formatter.format(date);
    }



    /**
     * Converts a date string to a date.
     * @param sDate	The date in string format.
     * @return 		The date in date format.
     */

    public static final Date DateStringToDate(String sDate) throws ParseException
    {
        Date dt = null;
        try {
            // MM/dd/yyyy is tried first, so "05/01/2024" is always read as May 1, even in a
            // day-first locale. The locale's short date format is only a fallback, and if it also
            // fails, its exception is thrown.
            dt = StringToDate(sDate, "MM/dd/yyyy");
        } catch (ParseException pe) {
            try
            {
                DateFormat dfTime = DateFormat.getDateInstance(DateFormat.SHORT);
                if (dfTime != null)
                    dt = dfTime.parse(sDate);
            } catch (ParseException pe2) {
                throw pe2;
            }
        }
        return dt;

    }



    /**
     * Converts a time string to a date.
     * @param sTime	The time in string format.
     * @return 		The time in date format.
     */

    public static final Date TimeStringToDate(String sTime) throws ParseException
    {
        // The date part is January 1, 1970 in the default time zone, so two results can be
        // compared or subtracted directly.
        return StringToDate(sTime, "HH:mm:ss");
    }



    /**
     * Converts a date to the standard date format.
     * @param dt	Date to format.
     * @return Formatted date.
     */

    public static final String DateToStringDate(Date dt)
    {
        return DateToString(dt, "MM/dd/yyyy");
    }



    /**
     * Converts a date to the standard time format.
     * @param dt	Date to format.
     * @return Formatted date.
     */

    public static final String DateToStringTime(Date dt)
    {
        return DateToString(dt, "HH:mm:ss");
    }



    /**
     * Converts a date to the standard date format.
     * @param nMonth	Month to format.
     * @param nDay      Day to format {1, 2, ...}.
     * @param nYear     Year to format.
     * @return Formatted date.
     */

    public static final String FormatDate(int nMonth, int nDay, int nYear)
    {
        // The month is zero-based and fields roll over: FormatDate(0, 32, 2024) gives
        // "02/01/2024".
        Calendar cal = new GregorianCalendar(nYear, nMonth, nDay);
        return DateToStringDate(cal.getTime());
    }



    /**
     * Converts a date to the specified date format and style.
     * @param nMonth	Month to format.
     * @param nDay      Day to format {1, 2, ...}.
     * @param nYear     Year to format.
     * @param sPattern   The format pattern.
     * @return Formatted date.
     */

    public static final String FormatDate(int nMonth, int nDay, int nYear, String sPattern)
    {
        Calendar cal = new GregorianCalendar(nYear, nMonth, nDay);
        return DateToString(cal.getTime(), sPattern);
    }



    /**
     * Converts a time to the standard time format.
     * @param nHour	Hour to format.
     * @param nMin  Minute to format.
     * @param nSec  Second to format.
     * @return Formatted time.
     */

    public static final String FormatTime(int nHour, int nMin, int nSec)
    {
        // Starts from the current instant, but only the time is printed. Out-of-range fields carry
        // over, so FormatTime(0, 0, 75) gives "00:01:15".
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, nHour);
        cal.set(Calendar.MINUTE, nMin);
        cal.set(Calendar.SECOND, nSec);
        return DateToStringTime(cal.getTime());
    }



    /**
     * Takes a formatted time string and extracts the seconds.
     * @param sTime The time string in pattern of hh:mm:ss {xx:xx:xx}.
     * @return The extracted seconds.
     */

    public static final long TimeToSecond(String sTime)
    {
        // Returns 0 when the string does not parse, the same as a real zero second; callers that
        // must tell them apart parse first, as TimeAdd does. Each call parses the string again.
        long    nSeconds = 0;

        try {
            Date dt = TimeStringToDate(sTime);
            if (dt != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(dt);
                nSeconds = calendar.get(Calendar.SECOND);
            }
        } catch (ParseException pe) {
            error("TimeToSecond(): ParseException thrown! "+pe.getMessage());
        }
        return nSeconds;
    }



    /**
     * Takes a formatted time string and extracts the minutes.
     * @param sTime The time string in pattern of hh:mm:ss {xx:xx:xx}.
     * @return The extracted minutes.
     */

    public static final long TimeToMinute(String sTime)
    {
        long    nMinutes = 0;

        try {
            Date dt = TimeStringToDate(sTime);
            if (dt != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(dt);
                nMinutes = calendar.get(Calendar.MINUTE);
            }
        } catch (ParseException pe) {
            error("TimeToMinute(): ParseException thrown! "+pe.getMessage());
        }
        return nMinutes;
    }



    /**
     * Takes a formatted time string and extracts the hours.
     * @param sTime The time string in pattern of hh:mm:ss {xx:xx:xx}.
     * @return The extracted hours.
     */

    public static final long TimeToHour(String sTime)
    {
        long    nHour = 0;

        try {    Date dt = TimeStringToDate(sTime);
                if (dt != null)
                {
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(dt);
                    nHour = calendar.get(Calendar.HOUR_OF_DAY);
                }
            } catch (ParseException pe) {
            error("TimeToHour(): ParseException thrown! "+pe.getMessage());
        }
        return nHour;
    }



    /**
     * Takes a formatted date string and extracts the day of the month.
     * @param sDate The date string in pattern of MM/DD/YYYY {xx/xx/xxxx}.
     * @return The extracted day.
     */

    public static final long DateToDay(String sDate)
    {
        // Returns 0 if the string does not parse; a real day is never 0, so callers test for it.
        long    nDay = 0;

        try {
            Date dt = DateStringToDate(sDate);
            if (dt != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(dt);
                nDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } catch (ParseException pe) {
            error("DateToDay(): ParseException thrown! "+pe.getMessage());
        }
        return nDay;
    }



    /**
     * Takes a formatted date string and extracts the month.
     * @param sDate The date string in pattern of MM/DD/YYYY {xx/xx/xxxx}.
     * @return The extracted month.
     */

    public static final long DateToMonth(String sDate)
    {
        long    nMonth = 0;

        try {
            Date dt = DateStringToDate(sDate);
            if (dt != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(dt);
                // Calendar months are zero-based, so January and a failed parse both give 0.
                nMonth = calendar.get(Calendar.MONTH);
            }
        } catch (ParseException pe) {
            error("DateToMonth(): ParseException thrown! "+pe.getMessage());
        }
        return nMonth;
    }



    /**
     * Takes a formatted date string and extracts the year.
     * @param sDate The date string in pattern of MM/DD/YYYY {xx/xx/xxxx}.
     * @return The extracted year.
     */

    public static final long DateToYear(String sDate)
    {
        // Returns 0 on a failed parse; callers treat a year of 0 or less as invalid.
        long    nYear = 0;

        try {
            Date dt = DateStringToDate(sDate);
            if (dt != null)
            {
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(dt);
                nYear = calendar.get(Calendar.YEAR);
            }
        } catch (ParseException pe) {
            error("DateToYear(): ParseException thrown! "+pe.getMessage());
        }
        return nYear;
    }



    /**
     * Gets the current date with standard formatting.
     * @return The current date.
     */

    public static final String CurrentDate()
    {
        Calendar cal = Calendar.getInstance();
        // Calendar.DATE is the day of the month; the month is passed zero-based, as FormatDate
        // expects.
        return FormatDate(cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
            cal.get(Calendar.YEAR));
    }



    /**
     * Gets the current time with standard formatting.
     * @return The current time.
     */

    public static final String CurrentTime()
    {
        Calendar cal = Calendar.getInstance();
        return FormatTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
            cal.get(Calendar.SECOND));
    }



    /**
     * Calculates the difference of two given time/date strings
     * in units of the specified time field.
     *
     * @param sTimeDate1    First time or date string
     * @param sTimeDate2    Second time or date string
     * @param nTimeField    The time field to use in calculation
     * @param rbOneLtTwo    TRUE = sTimeDate1 < sTimeDate2
     * @return              Difference in units of the time field
     */

    public static final long TimeDateDiff(String sTimeDate1, String sTimeDate2, int nTimeField, ObjectRef rbOneLtTwo) throws ParseException
    {
        long    nDiffValue = 0;
        long    nDiffMillis;
        Date    dt1 = null;
        Date    dt2 = null;

        // If either string fails to parse as a date, both are parsed as times, so a date and a
        // time cannot be mixed. A failure as a time then throws.
        try {
            dt1 = DateStringToDate(sTimeDate1);
            dt2 = DateStringToDate(sTimeDate2);
        } catch (ParseException pe) {
            dt1 = TimeStringToDate(sTimeDate1);
            dt2 = TimeStringToDate(sTimeDate2);
        }

        // Any other field, including Calendar.HOUR_OF_DAY, matches no case; the result is 0 and
        // rbOneLtTwo is left unset.
        switch (nTimeField)
        {
            case Calendar.SECOND:
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                nDiffMillis = dt2.getTime() - dt1.getTime();
                // Division truncates before the sign is removed, so partial units are dropped: 119
                // seconds counts as 1 minute.
                nDiffValue = Math.abs(nDiffMillis / ONE_SECOND);
                break;
            case Calendar.MINUTE:
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                nDiffMillis = dt2.getTime() - dt1.getTime();
                nDiffValue = Math.abs(nDiffMillis / ONE_MINUTE);
                break;
            case Calendar.HOUR:
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                nDiffMillis = dt2.getTime() - dt1.getTime();
                nDiffValue = Math.abs(nDiffMillis / ONE_HOUR);
                break;
            case Calendar.DATE:
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                // whole days on the clock: a daylight saving change between them is no part of a day
                nDiffMillis = dt2.getTime() - dt1.getTime()
                    + TimeZone.getDefault().getOffset(dt2.getTime()) - TimeZone.getDefault().getOffset(dt1.getTime());
                // Example: across a spring-forward change, 23 hours elapsed plus 1 hour of offset
                // change make 24 hours, exactly one day.
                nDiffValue = Math.abs(nDiffMillis / ONE_DAY);
                break;
            case Calendar.MONTH:
                long nNowMonth1 = DateToMonth(sTimeDate1);
                long nNowYear1 = DateToYear(sTimeDate1);
                long nNowMonth2 = DateToMonth(sTimeDate2);
                long nNowYear2 = DateToYear(sTimeDate2);
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                // Counts calendar months and ignores the day: 01/31 to 02/01 of the same year
                // gives 1.
                long nYear = nNowYear2 - nNowYear1;
                nDiffValue = Math.abs(nYear * TDL_MONTHS_PER_YEAR + nNowMonth2 - nNowMonth1);
                break;
            case Calendar.YEAR:
                long nNowYear3 = DateToYear(sTimeDate1);
                long nNowYear4 = DateToYear(sTimeDate2);
                rbOneLtTwo.valueOf((dt1.before(dt2)));
                // Compares year numbers only: 12/31/2023 to 01/01/2024 gives 1.
                nDiffValue = Math.abs(nNowYear4 - nNowYear3);
                break;
        }
        return nDiffValue;
    }



    /**
     * Given a timeout period in milliseconds, gets the the exact time in milliseconds at which this timeout expires.
     * @param	timeout     Number of milliseconds from now to set the timeout
     * @return 	The exact time in the future (in milliseconds) at which this timeout ends.
     */

    public static final long getNextTimeout(long timeout)
    {
        long        nextTimeout = 0;

        Calendar now = new GregorianCalendar();
        Date nowTime = now.getTime();

        // An absolute time in epoch milliseconds, meant to be passed to isTimeExpired.
        nextTimeout = (nowTime.getTime() + timeout);
        return nextTimeout;
    }



    /**
     * Given a time to query in milliseconds, checks a time value to see if a timeout has expired.
     * @param	timeout     Timeout value to check for expiration
     * @return 	True if the timeout has expired
     */
    public static final boolean isTimeExpired(long timeout)
    {
        boolean     bExpired = false;

        Calendar now = new GregorianCalendar();
        Date nowTime = now.getTime();

        Date dt = new Date(timeout);

        // Expiry is strictly after: at exactly the timeout instant, the timeout has not yet
        // expired.
        if (nowTime.after(dt))
            bExpired = true;
        return bExpired;
    }



    /**
     * Prints out the error string.
     * @param str   The error string.
     */

    private static final void error(String str)
    {
        // Messages go to standard output, and callers continue with their default value.
        System.out.println("TimeDateUtil: ERROR - "+str);
    }
}
