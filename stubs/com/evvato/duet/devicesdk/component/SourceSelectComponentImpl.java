package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;

import java.util.Vector;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the base of a source-select component; it keeps its index and the labels of the inputs it is given. */
public abstract class SourceSelectComponentImpl {
	private int m_Index;
	private Vector m_Labels = new Vector();

	public SourceSelectComponentImpl(ISourceSelectComponent caller, int index) {
		m_Index = index;
	}

	public int getSourceSelectComponentIndex() { return m_Index; }

	public void addInputSourceSelectInfo(InputSourceSelectInfo info, String label) {
		m_Labels.add(label);
	}

	public String[] getInputProperties() {
		String[] props = new String[m_Labels.size()];
		m_Labels.copyInto(props);
		return props;
	}

	public String getInputProperty(int input) {
		return (input > 0 && input <= m_Labels.size()) ? (String)m_Labels.get(input - 1) : "";
	}

	public void updateInputSource(InputSourceSelect type, int number) { }

	public void refresh() { }
	public void reinitialize() { }
}
