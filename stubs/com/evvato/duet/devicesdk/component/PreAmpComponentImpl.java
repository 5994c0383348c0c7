package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SurroundMode;

import java.util.List;
import java.util.Vector;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the base of a pre-amp component; it keeps its index and the surround modes it is given. */
public abstract class PreAmpComponentImpl implements IPreAmpComponent {
	private int m_Index;
	private List m_SurroundModes = new Vector();

	public PreAmpComponentImpl(IPreAmpComponent caller, int index) {
		m_Index = index;
	}

	public int getPreAmpComponentIndex() { return m_Index; }
	public IPreAmpComponent getPreAmpComponent(int index) { return this; }
	public void setSurroundModeList(List surroundModes) { m_SurroundModes = surroundModes; }
	public List getSurroundModeValues() { return m_SurroundModes; }
	public void updateSurroundMode(SurroundMode surroundMode) { }
}
