package com.evvato.duet.tools.util;

import com.evvato.duet.core.registry.Registry;

/**
 * This class provides a simplified interface into the Duet
 * Registry service.
 */
public class Reg {

private Registry registry = new Registry();

/**
 * Empty until setAppKey succeeds. While sCurrentKey is "", setCurrentKey accepts any key
 * unchanged.
 */
private String sAppKey = "";
private String sCurrentKey = "";

private int nDebug = 1;

private Object sync = new Object();

/**
 * The Reg class constructor.
 */
public Reg() {
  // no initialization
}

/**
 * The Reg class constructor that takes a key parameter.
 * @param appkey String The application key for this Reg.
 */
public Reg(String appkey) {
  setAppKey(appkey);
}

/**
 * Creates a unique application key for this app and sets the
 * current key to this value.
 * @param key String An application key.
 */
public void setAppKey(String key) {
  try {
    // Normalised to forward slashes with one trailing slash dropped, e.g. "apps\demo\" becomes
    // "apps/demo". Only a single trailing slash is removed.
    key = key.replace('\\','/');
    if(key.endsWith("/")) {
      key = key.substring(0,key.length()-1);
    }
    // Both keys stay unchanged if createKey throws; a null key also ends in the catch.
    registry.createKey(key,false);
    sAppKey = key;
    sCurrentKey = key;
  } catch(Exception e) {
    // Exception details print only when the debug state is exactly 4.
    if(getDebugState() == 4) {
      debug("Exception in setAppKey() "+e.getMessage());
    }
    if(getDebugState() == 4) {
      e.printStackTrace();
    }
  }
}

/**
 * Get the application key.
 * @return String The application key.
 */
public String getAppKey() {
  return sAppKey;
}

/**
 * Sets the current key.
 * @param key String A registry key.
 */
public int setCurrentKey(String key) {
  try {
    key = key.replace('\\','/');
    if(key.endsWith("/")) {
      key = key.substring(0,key.length()-1);
    }
    // Moving down from the current key is always allowed.
    if(isUnder(key, sCurrentKey)) {
      sCurrentKey = key;
    } else if(isUnder(sCurrentKey, key)) {
      if(isUnder(key, sAppKey)) {
        sCurrentKey = key;
      } else {
        return -5;
      }
    } else if(isUnder(key, sAppKey)) {
      sCurrentKey = key;
    } else {
      // Anything else is taken as relative to the app key, e.g. app key "/apps/demo" with "cfg"
      // gives "/apps/demo/cfg".
      if(!key.startsWith("/")) {
        key = "/"+key;
      }
      sCurrentKey = sAppKey+key;
    }
    // sCurrentKey is already updated here, so it keeps the new value even if createKey fails or
    // throws.
    return registry.createKey(sCurrentKey,false);
  } catch(Exception e) {
    if(getDebugState() == 4) {
      debug("Exception in setCurrentKey() "+e.getMessage());
    }
    if(getDebugState() == 4) {
      e.printStackTrace();
    }
    return -5;
  }
}

// true when key is base or lies under it; a sibling that only begins with base's name is not
private static boolean isUnder(String key, String base) {
  // With base "/a/b", both "/a/b" and "/a/b/c" match but "/a/bc" does not. An empty base matches
  // every key.
  return key.startsWith(base) && (base.length() == 0 || key.length() == base.length() || key.charAt(base.length()) == '/');
}

/**
 * Get the current key.
 * @return String The current key.
 */
public String getCurrentKey() {
  return sCurrentKey;
}

/**
 * Writes a value to a registry key.
 * @param regKey String A registry key.
 * @param value String A value for the registry key.
 * @return Boolean indicating success or failure.
 */
public boolean writeKey(String regKey, String value) {
  debug("writeRegKey("+regKey+","+value+")");
  boolean bSuccess = false;
  try {
    synchronized(sync) {    // the key is chosen and written in one step
      // The registry keeps its own current key, so it is reset to sCurrentKey before each access.
      // A return of 0 means success.
      if((registry != null) && (registry.setCurrentKey(sCurrentKey,false) == 0)) {
        if(registry.setValue(regKey,value) == 0) {
          bSuccess = true;
        }
      }
    }
  } catch(Exception e) {
    if(getDebugState() == 4) {
      debug("Exception in writeRegKey() "+e.getMessage());
    }
  }
  return bSuccess;
}

/**
 * Reads a values corresponding to a registry key.
 * @param regKey String The registry key whose value is to be read.
 * @return String The value at the specified key.
 */
public String readKey(String regKey) {
  debug("readRegKey("+regKey+")");
  // Stays "" on any failure, so an empty result does not tell a missing key from an error.
  String value = "";
  try {
    synchronized(sync) {
      if((registry != null) && (registry.setCurrentKey(sCurrentKey,false) == 0)) {
        value = new String(registry.getValue(regKey));
      }
    }
  } catch(Exception e) {
    if(getDebugState() == 4) {
      debug("Exception in readRegKey() "+e.getMessage());
    }
  }
  return value;
}

/**
 * Removes a registry key
 * @param regKey String The registry key to be removed.
 * @return Boolean returns a boolean indicating success or failure.
 */
public boolean removeKey(String regKey) {
  debug("removeRegKey("+regKey+")");
  boolean bSuccess = false;
  try {
    synchronized(sync) {
      if((registry != null) && (registry.setCurrentKey(sCurrentKey,false) == 0)) {
        if(registry.deleteKey(regKey,true) == 0) {
          bSuccess = true;
        }
      }
    }
  } catch(Exception e) {
    if(getDebugState() == 4) {
      debug("Exception in removeRegKey() "+e.getMessage());
    }
  }
  return bSuccess;
}


public void setDebug(boolean bState) {
  if(bState) {
    // 4 turns on both debug output and exception details; 1 silences both.
    nDebug = 4;
  } else {
    nDebug = 1;
  }
}

public void setDebugState(int nState) {
  nDebug = nState;
}

public int getDebugState() {
  return nDebug;
}

private void debug(String message) {
  // Any state above 2 prints, but exception details need exactly 4.
  if(nDebug > 2) {
    System.out.println("Reg: "+message);
  }
}

}
