package com.evvato.duet.core.master.netlinx;

/** STAND-IN for the Duet host framework (not rebuilt here): a level value, integer or float. */
public class Level {
	private Number m_Value;

	public Level(int value) { m_Value = new Integer(value); }
	public Level(float value) { m_Value = new Float(value); }

	public int intValue() { return m_Value.intValue(); }

	public String toString() { return m_Value.toString(); }
}
