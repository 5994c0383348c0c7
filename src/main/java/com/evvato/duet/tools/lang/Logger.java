/*
 * Prints diagnostic and error lines to standard output, each prefixed with a simple class name,
 * with errors also prefixed by "ERROR: ". Static methods take the name from an object, class or
 * string. Instance methods use the name captured at construction, and debug output prints only
 * after enableDebug(true).
 */
package com.evvato.duet.tools.lang;

public class Logger {
    public static final int LOG_DEBUG   = 4;
    public static final int LOG_INFO    = 3;
    public static final int LOG_WARNING = 2;
    public static final int LOG_ERROR   = 1;

    private boolean bDebug = false;
    private String  className  = "";
    
    public Logger() {
        // getClassName(this) uses the runtime class, so a subclass logs under its own simple name.
        className = ClassName.getClassName(this);
    }

    public static final void diag(Object obj, String msg) {
        // A null object falls back to the "Diag" prefix, whereas a null Class passed to
        // diag(Class, ...) throws NullPointerException from ClassName.
        if (obj != null) {
            System.out.println(ClassName.getClassName(obj) + ": " + msg);
        }
        else {
            System.out.println("Diag: " + msg);
        }
    }

    public static final void diag(Class cls, String msg) {
        System.out.println(ClassName.getClassName(cls) + ": " + msg);
    }

    public static final void diag(String sClassName, String msg) {
        System.out.println(sClassName + ": " + msg);
    }

    public static final void error(Object obj, String msg) {
        if (obj != null) {
            System.out.println("ERROR: " + ClassName.getClassName(obj) + ": " + msg);
        }
        else {
            System.out.println("ERROR: Diag: " + msg);
        }
    }

    public static final void error(Class cls, String msg) {
        System.out.println("ERROR: " + ClassName.getClassName(cls) + ": " + msg);
    }

    public static final void error(String sClassName, String msg) {
        System.out.println("ERROR: " + sClassName + ": " + msg);
    }

    public void diag(String msg) {
        System.out.println(className + ": " + msg);
    }

    public void error(String msg) {
        System.out.println("ERROR: " + className + ": " + msg);
    }

    public void debug(String msg) {
        if (bDebug) {
            diag(msg);
        }
    }

    public final void enableDebug(boolean bState) {
        bDebug = bState;
    }

    public final boolean isDebugEnabled() {
        return bDebug;
    }
}
