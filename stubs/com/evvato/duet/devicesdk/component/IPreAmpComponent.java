package com.evvato.duet.devicesdk.component;

import com.evvato.duet.devicesdk.type.SurroundMode;

import java.util.List;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): a module's pre-amp component. */
public interface IPreAmpComponent {
	IPreAmpComponent getPreAmpComponent(int index);
	List getSurroundModeValues();
	void setSurroundMode(SurroundMode surroundMode);
}
