/*
 * Defines a closed set of named type constants. The constructor is private and equals is not
 * overridden, so the constants compare by identity, and toString gives the name.
 */
package com.evvato.duet.tools.lang;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The types of value an ObjectRef can hold.
 */
public final class ObjectType {
	/**
	 * INVALID is left out of VALUES, so iterating VALUES yields only the ten usable types.
	 */
	public static final ObjectType INVALID	= new ObjectType("INVALID");
	public static final ObjectType BOOL		= new ObjectType("BOOL");
	public static final ObjectType BYTE		= new ObjectType("BYTE");
	public static final ObjectType CHAR		= new ObjectType("CHAR");
	public static final ObjectType SHORT	= new ObjectType("SHORT");
	public static final ObjectType INTEGER	= new ObjectType("INTEGER");
	public static final ObjectType LONG		= new ObjectType("LONG");
	public static final ObjectType FLOAT	= new ObjectType("FLOAT");
	public static final ObjectType DOUBLE	= new ObjectType("DOUBLE");
	public static final ObjectType STRING	= new ObjectType("STRING");
	public static final ObjectType OBJECT	= new ObjectType("OBJECT");

	/** The valid types. */
	public static final List VALUES = Collections.unmodifiableList(Arrays.asList(new ObjectType[] {
		BOOL, BYTE, CHAR, SHORT, INTEGER, LONG, FLOAT, DOUBLE, STRING, OBJECT }));

	/**
	 * The name that toString returns, set once for each constant.
	 */
	private final String m_Name;

	private ObjectType(String name) {
		m_Name = name;
	}

	public String toString() {
		return m_Name;
	}
}
