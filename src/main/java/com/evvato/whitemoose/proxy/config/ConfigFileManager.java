/*
 * Loads a properties file once, in the constructor, and keeps the loaded Properties, a flag for
 * whether loading succeeded and the IOException if it failed. Callers should check IsConfigLoaded
 * before relying on GetProperties, which stays empty when the file cannot be opened.
 */
package com.evvato.whitemoose.proxy.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ConfigFileManager
{
    private String          _configfilename = null;
    private Properties      _properties     = new Properties();
    private boolean         _configisloaded = false;
    private Exception       _lastexception  = null;

    public ConfigFileManager(String ConfigFileName)
    {
        _configfilename = ConfigFileName;

        try
        {
            FileInputStream in = new FileInputStream(_configfilename);
            try
            {
                _properties.load(in);
            }
            finally
            {
                // Closing in finally releases the file even when load throws, and a failed close
                // is caught below like a failed load.
                in.close();
            }

            _configisloaded = true;
        }
        catch(IOException e)
        {
            _configisloaded = false;
            _lastexception = e;
        }
    }


    public String GetConfigFileName()
    {
        return _configfilename;
    }


    public boolean IsConfigLoaded()
    {
        return _configisloaded;
    }


    public Properties GetProperties()
    {
        return _properties;
    }


    public Exception GetLastException()
    {
        return _lastexception;
    }

} //End Class ConfigFileManager
