package com.evvato.duet.devicesdk.component;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a module's source-select component. */
public interface ISourceSelectComponent {
	void processInputCountEvent(SourceSelectComponentEvent e);
	void processInputPropertiesEvent(SourceSelectComponentEvent e);
	void processInputPropertyEvent(SourceSelectComponentEvent e);
	void processInputSelectEvent(SourceSelectComponentEvent e);
}
