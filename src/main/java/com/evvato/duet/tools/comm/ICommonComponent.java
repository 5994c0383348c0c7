/*
 * Lifecycle operations shared by components: refresh state, reinitialize it, and dispose of it.
 */
package com.evvato.duet.tools.comm;

public interface ICommonComponent
{
    public void refresh();
    public void reinitialize();
    public void dispose();
}
