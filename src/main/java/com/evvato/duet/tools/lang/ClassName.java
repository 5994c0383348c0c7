/*
 * Derives simple class names by splitting fully qualified names on '.', and finds the calling
 * method from the current stack. getClassName keeps the last dot-separated token and rejects null
 * or empty input with NullPointerException. The method lookups create a Throwable and read its
 * frames, so each must be called directly by the method of interest.
 */
package com.evvato.duet.tools.lang;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClassName {
    public static final String getClassName(Object obj) {
        String className = "";

        if (obj != null) {
            className = getClassName(obj.getClass().getName());
        }
        else {
            throw new NullPointerException("Class must be initialized");
        }
        
        return className;
    }

    public static final String getClassName(Class cls) {
        String className = "";
        
        if (cls != null) {
            className = getClassName(cls.getName());
        }
        else {
            throw new NullPointerException("Class must be initialized");
        }
        
        return className;
    }
    
    /**
     * Since '$' is not a delimiter, "a.b.Outer$Inner" gives "Outer$Inner". A name made only of
     * dots has no tokens, so the index -1 access throws.
     */
    public static final String getClassName(String clsName) {
        String className = "";
        
        if (clsName != null && clsName.length() > 0) {
            String[] values = parse(clsName, ".");

       	    className = values[values.length-1];
        }
        else {
            throw new NullPointerException("Class must be initialized");
        }
        
        return className;
    }

    /**
     * The third line of the printed trace is the caller's frame. Splitting it on space, '<' and
     * '(' yields "at" and then the qualified name, so "at a.b.C.run(C.java:9)" returns
     * "a.b.C.run". A constructor frame "a.b.C.<init>(...)" returns "a.b.C.".
     */
    public static final String getCurrentMethodName() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(baos);
        new Throwable().printStackTrace(pw);
        pw.flush();
        String stackTrace = baos.toString();
        pw.close();
        StringTokenizer tok = new StringTokenizer(stackTrace, "\n");
        String l = tok.nextToken();   // 'java.lang.Throwable'
        l = tok.nextToken();          // 'at ...getCurrentMethodName'
        l = tok.nextToken();          // 'at ...<method name>'
        tok  = new StringTokenizer(l.trim(), " <(");
        String t = tok.nextToken();   // 'at'
        t = tok.nextToken();          // '...<method name>'
        return t;
    }

    /**
     * Collects every method of obj's runtime class whose name matches the caller's, so all
     * overloads are returned. getDeclaredMethods excludes inherited methods, and no match gives an
     * empty array.
     */
    public static final Method[] getCurrentMethod(Object obj) {
        Vector      meths  = new Vector();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintWriter pw     = new PrintWriter(baos);
       
        new Throwable().printStackTrace(pw);
        pw.flush();
        pw.close();
        
        String      name   = trace();
        Method[]    methods = obj.getClass().getDeclaredMethods();
      
        for (int x = 0; x < methods.length; x++) {
            if (name.equals(methods[x].getName())) {
                meths.add(methods[x]);
            }
        }
        
        return (Method[])meths.toArray(new Method[0]);
    }
    
    // Returns the name of the method that called getCurrentMethod
    private static String trace() {
   	    // Frames run innermost first: trace, getCurrentMethod, then the caller. The flag set on
   	    // the first frame named getCurrentMethod makes the next frame's name the result, and "" is
   	    // returned when no such frame is found.
   	    boolean doNext = false;
        StackTraceElement[] e = new Throwable().getStackTrace();
      
        for (int i=0; i<e.length; i++) {
            if (doNext) {
                return e[i].getMethodName();
            }
            else {
                doNext = e[i].getMethodName().equals("getCurrentMethod");
            }
        }
      
        return "";
    }

    private static final  String[] parse(String data, String delim) {
        StringTokenizer tokenizer = new StringTokenizer(data, delim);
        String[]        value     = new String[tokenizer.countTokens()];
        int             count     = 0;
        
        while(tokenizer.hasMoreTokens()) {
            value[count++] = tokenizer.nextToken();
        }

        return value;
    }
}
