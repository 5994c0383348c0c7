package com.evvato.duet.core.registry;

import java.util.Hashtable;

/**
 * STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the master's registry, a key/value store in memory. Keys are paths; methods answer 0 for
 * success and -1 for failure.
 */
public class Registry {
	private static Hashtable s_Keys = new Hashtable();	// key path -> Hashtable of values
	private String m_CurrentKey = null;

	public int createKey(String key, boolean volatileKey) {
		if (!s_Keys.containsKey(key))
			s_Keys.put(key, new Hashtable());
		return 0;
	}

	public int setCurrentKey(String key, boolean create) {
		if (!s_Keys.containsKey(key) && !create)
			return -1;
		createKey(key, false);
		m_CurrentKey = key;
		return 0;
	}

	public int setValue(String name, String value) {
		if (m_CurrentKey == null)
			return -1;
		((Hashtable)s_Keys.get(m_CurrentKey)).put(name, value);
		return 0;
	}

	public char[] getValue(String name) {
		Object value = (m_CurrentKey == null) ? null : ((Hashtable)s_Keys.get(m_CurrentKey)).get(name);
		return (value == null) ? new char[0] : value.toString().toCharArray();
	}

	public int deleteKey(String name, boolean recursive) {
		if (m_CurrentKey == null || ((Hashtable)s_Keys.get(m_CurrentKey)).remove(name) == null)
			return -1;
		return 0;
	}
}
