package com.evvato.duet.devicesdk.base;

import java.util.List;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a named constant of a closed set. */
public class TypeSafeEnumBase {
	private String m_Name;

	protected TypeSafeEnumBase(String name) {
		m_Name = name;
	}

	public String getName() { return m_Name; }

	public String toString() { return m_Name; }

	/** The element of the list with this name, or null. */
	public static TypeSafeEnumBase fromString(String name, List values) {
		for (int n = 0; n < values.size(); n++) {
			TypeSafeEnumBase value = (TypeSafeEnumBase)values.get(n);
			if (value.getName().equals(name))
				return value;
		}
		return null;
	}
}
