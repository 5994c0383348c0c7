/*
 * Entry point that builds the RMS client test harness and runs it.
 */
package com.evvato.rms.tests;

public class RMSClient_TestApp
{
    public static void main(String[] args)
    {
        RMSClient_TestClass rmsclienttest = new RMSClient_TestClass();
        rmsclienttest.Run();
    }
}
