/*
 * Exposes the bridge manager and the config file manager of a running proxy application.
 */
package com.evvato.whitemoose.proxy.app;

import com.evvato.whitemoose.proxy.bridge.BridgeManager;
import com.evvato.whitemoose.proxy.config.ConfigFileManager;

public interface WhiteMooseProxyApp
{
	BridgeManager get_BridgeManager();
    ConfigFileManager get_ConfigFileManager();
}
