package com.evvato.duet.devicesdk.component;

/** STAND-IN for the Duet host framework (the NetLinx master's firmware, not rebuilt here): the second version of a module's source-select component. */
public interface ISourceSelectComponent2 extends ISourceSelectComponent {
}
