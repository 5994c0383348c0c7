package com.evvato.duet.tools.examples;

import com.evvato.duet.core.master.netlinx.Event;
import com.evvato.duet.core.master.netlinx.IDataListener;
import com.evvato.duet.core.master.netlinx.ILevelListener;
import com.evvato.duet.tools.util.DuetUtil;
import com.evvato.duet.tools.util.LoopBackDevice;
import com.evvato.duet.tools.util.NetLinxUtil;

/**
 * Example: a LoopBackDevice hands what is sent to it back to its own listeners.
 * Sends it a command and a level through NetLinxUtil and prints what comes back.
 */
public class LoopBackExample implements IDataListener, ILevelListener {
    public void handleDataEvent(Event e) {
        System.out.println("data from " + e.getDPS() + ": " + DuetUtil.eventValToStr(this, e));
    }

    public void handleLevelEvent(Event e) {
        System.out.println("level " + e.idx + " from " + e.getDPS() + ": " + e.dataValue);
    }

    public static void main(String[] args) {
        LoopBackDevice device = DuetUtil.createLoopBackDevice("33001:1:0", true);
        LoopBackExample listener = new LoopBackExample();
        device.addDataListener(listener);
        device.addLevelListener(listener);
        NetLinxUtil.SendCommand(device, "POWER=ON");
        NetLinxUtil.SendLevel(device, 1, 128);
    }
}
