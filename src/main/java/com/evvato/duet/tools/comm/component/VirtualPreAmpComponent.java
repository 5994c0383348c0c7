/*
 * Keeps a table of surround modes keyed by 1-based mode number and mirrors it into the base
 * pre-amp component. Each addSurroundMode stores the mode, pushes the table to the base class as a
 * list ordered by number, and emits a SURROUNDMODE- feedback event; setSurroundModeList rebuilds
 * the table through the same path. Selection requests go out through the abstract setSurroundMode,
 * while reported selections arrive through updateSurroundMode or updateSurroundModeSelect, which
 * store the number and emit feedback only on change. All feedback text ends at the abstract
 * sendCommandFeedback with this component's index.
 */
package com.evvato.duet.tools.comm.component;

import com.evvato.duet.core.master.DiagnosticString;
import com.evvato.duet.core.osgi.Service;
import com.evvato.duet.devicesdk.base.AdvancedEvent;
import com.evvato.duet.devicesdk.component.IPreAmpComponent;
import com.evvato.duet.devicesdk.component.PreAmpComponentImpl;
import com.evvato.duet.devicesdk.type.SurroundMode;
import com.evvato.duet.tools.comm.ICommonComponent;
import com.evvato.duet.tools.comm.ISurroundModes;
import com.evvato.duet.tools.comm.SurroundModesAdvancedEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class VirtualPreAmpComponent extends PreAmpComponentImpl implements ICommonComponent, ISurroundModes
{
    /**
     * Maps Integer mode numbers to SurroundMode objects; addSurroundMode only stores numbers of 1
     * or above, and a later add with the same number replaces the earlier mode.
     */
    private HashMap _surroundModes = new HashMap();
    /**
     * Last reported selection; Integer.MIN_VALUE means none has been reported, so the first update
     * always counts as a change.
     */
    private int _surroundModeSelect = Integer.MIN_VALUE;
    /**
     * Kept so logEntry can reach the caller's Service log.
     */
    private IPreAmpComponent m_caller;

    public VirtualPreAmpComponent(IPreAmpComponent caller, int nIndex)
    {
        super(caller, nIndex);
        m_caller = caller;
    }

    // ----- ICommonComponent methods -----
    public void dispose()
    {
    }

    // ----- PreAmpComponentImpl methods -----
    public SurroundMode addSurroundMode(int nSurroundModeSelect, String szSurroundMode)
    {
        // Wraps the bare name in an InternalSurroundMode so it goes through the same path as a
        // SurroundMode object.
        logEntry("addSurroundMode(int, String)");
        SurroundMode surroundMode = new InternalSurroundMode(this, szSurroundMode);
        return addSurroundMode(nSurroundModeSelect, surroundMode);
    }

    public SurroundMode addSurroundMode(int nSurroundModeSelect, SurroundMode surroundMode)
    {
        logEntry(new StringBuffer("addSurroundMode(").append(nSurroundModeSelect)
            .append(", ")
            .append(surroundMode)
            .append(")")
            .toString());
        // Zero and negative numbers are rejected with a diagnostic and nothing is stored, but the
        // mode is still returned.
        if(nSurroundModeSelect <= 0)
        {
            error("ERROR: Invalid surroundModeNumber sent to addSurroundMode");
        }
        else
        {
            Integer surroundSelection = new Integer(nSurroundModeSelect);
            _surroundModes.put(surroundSelection, surroundMode);
            //convert _surroundModes to a list and fire the event...
            Map sortedMap = new TreeMap(_surroundModes);
            List listValues = Collections.unmodifiableList(Arrays.asList(sortedMap.values().toArray()));
            // Calls the base method directly; this class's own setSurroundModeList clears the
            // table and calls addSurroundMode, so dispatching to it here would recurse.
            super.setSurroundModeList(listValues);
            //fire event to send property value for param 1 (surroundModeNumber)
            processAddSurroundModeEvent(surroundSelection, surroundMode.getName());
        }
        return surroundMode;
    }

    private void error(String sMsg)
    {
        // Sends the class name and message as a diagnostic string; used when logging cannot go
        // through the Service.
        DiagnosticString.send(0, 0,
            new StringBuffer()
                .append(getClass())
                .append(":")
                .append(sMsg).toString());
    }

    private String formatSurroundSoundProperty(SurroundMode surroundMode, int surroundModeNumber)
    {
        logEntry("formatSurroundModeProperty(SurroundMode, int)");
        // Produces "number,name", for example 2 and a mode named Stereo give "2,Stereo"; a null
        // mode yields an empty string.
        String fmt = "";
        if(surroundMode != null)
        {
            fmt = new StringBuffer(String.valueOf(surroundModeNumber))
                .append(",")
                .append(surroundMode.getName())
                .toString();
        }
        return fmt;
    }

    public SurroundMode getSurroundMode(int nSurroundModeSelect)
    {
        logEntry(new StringBuffer("getSurroundMode(").append(nSurroundModeSelect).append(")").toString());
        // Unknown numbers return SurroundMode.INVALID rather than null, so callers such as
        // setSurroundModeSelect always have a mode to pass on.
        SurroundMode returnValue = SurroundMode.INVALID;
        Integer keyValue = new Integer(nSurroundModeSelect);
        if(_surroundModes.containsKey(keyValue))
        {
            returnValue = (SurroundMode)_surroundModes.get(keyValue);
        }
        logEntry(new StringBuffer("returnValue: ").append(returnValue).toString());
        return returnValue;
    }

    public int getSurroundModeCount()
    {
        logEntry("getSurroundModeCount()");
        return _surroundModes.size();
    }

    public int getSurroundModeNumber(SurroundMode surroundMode)
    {
        // Linear scan by name rather than identity, so a different SurroundMode object with the
        // same name still matches; with duplicate names, the last entry visited in HashMap order
        // wins. Integer.MIN_VALUE means no match.
        int returnValue = Integer.MIN_VALUE;
        Iterator it = _surroundModes.entrySet().iterator();
        Map.Entry entry = null;
        while(it.hasNext())
        {
            entry = (Map.Entry)it.next();
            SurroundMode listedSurroundMode = (SurroundMode)(entry.getValue());
            if(listedSurroundMode.getName().equals(surroundMode.getName()))
            {
                Integer keyValue = (Integer)(entry.getKey());
                returnValue = keyValue;
            }
        }
        return returnValue;
    }

    public String[] getSurroundModeProperties()
    {
        logEntry("getSurroundModeProperties()");
        int i;
        // One "number,name" string per entry; order follows HashMap iteration, so it is not
        // guaranteed to be by mode number. An empty table gives an empty array.
        String[] props = new String[_surroundModes.size()];
        if(_surroundModes.size() > 0)
        {
            i = 0;
            Iterator it = _surroundModes.entrySet().iterator();
            Map.Entry entry = null;
            while(it.hasNext())
            {
                entry = (Map.Entry)it.next();
                SurroundMode surroundMode = (SurroundMode)(entry.getValue());
                Integer keyValue = (Integer)(entry.getKey());
                props[i] = formatSurroundSoundProperty(surroundMode, keyValue);
                i++;
            }//while
        }//if
        return props;
    }

    public String getSurroundModeProperty(int nSurroundModeSelect)
    {
        logEntry("getSurroundModeProperty(int)");
        // An unknown number yields that number paired with the name of SurroundMode.INVALID, since
        // getSurroundMode substitutes INVALID for numbers not in the table.
        SurroundMode surroundMode = getSurroundMode(nSurroundModeSelect);
        return formatSurroundSoundProperty(surroundMode, nSurroundModeSelect);
    }

    protected HashMap getSurroundModes()
    {
        logEntry("getSurroundModes()");
        // Returns the live map; changes made through it skip the base-class list and the feedback
        // events that addSurroundMode sends.
        return _surroundModes;
    }

    public int getSurroundModeSelect()
    {
        logEntry("getSurroundModeSelect()");
        return _surroundModeSelect;
    }

    private void logEntry(String sMethod)
    {
        // Logs at level 4 through the caller when it is a Service; otherwise, or if logging throws
        // a RuntimeException, a diagnostic is sent instead and the exception goes no further.
        try
        {
            if(m_caller instanceof Service)
            {
                Service m_service = (Service)m_caller;
                m_service.log(4,
                    new StringBuffer()
                        .append(getClass())
                        .append(".")
                        .append(sMethod)
                        .toString());
            }
            else
            {
                error("Error m_caller not instance of Service");
            }
        }
        catch( RuntimeException e)
        {
            error(new StringBuffer("Error in logEntry: ")
                .append(e.getMessage())
                .toString());
        }
    }

    /**
     * Implemented by subclasses to request a mode; setSurroundModeSelect passes
     * SurroundMode.INVALID for unknown numbers.
     */
    public abstract void setSurroundMode(SurroundMode surroundMode);

    public void setSurroundModeList(List surroundModes)
    {
        // Clears both the table and the base list first so modes from the previous list do not
        // linger.
        _surroundModes.clear();
        super.setSurroundModeList(Collections.EMPTY_LIST);

        // surround mode numbers are 1-based list positions
        for(int i = 1; i <= surroundModes.size(); i++)
        {
            // Item i-1 gets number i. Each add fires its own feedback event and rebuilds the base
            // list, so a list of three fires three events. An item of another type is logged and
            // skipped, but its number is still used up, leaving a gap.
            Object listItem = surroundModes.get(i - 1);
            if(listItem instanceof SurroundMode)
            {
                addSurroundMode(i, (SurroundMode)listItem);
            }
            else if(listItem instanceof String)
            {
                addSurroundMode(i, (String)listItem);
            }
            else
            {
                logEntry(new StringBuffer("setSurroundModeList encountered invalid item: ")
                    .append(listItem)
                    .toString());
            }
        }
    }

    public void setSurroundModeList(SurroundMode surroundModes[])
    {
        // Wraps the array as an unmodifiable list and rebuilds through the List overload.
        setSurroundModeList(Collections.unmodifiableList(Arrays.asList(surroundModes)));
    }

    public void setSurroundModeSelect(int nSurroundModeSelect)
    {
        logEntry(new StringBuffer("setSurroundModeSelect(").append(nSurroundModeSelect).append(")").toString());
        // Only requests the change; the stored selection moves when updateSurroundModeSelect is
        // called with the reported number.
        setSurroundMode(getSurroundMode(nSurroundModeSelect));
    }

    public void updateSurroundMode(SurroundMode surroundMode)
    {
        logEntry(new StringBuffer("updateSurroundMode(").append(surroundMode).append(")").toString());
        // Translates the mode to its number by name before updating.
        int nSurroundModeSelect = getSurroundModeNumber(surroundMode);
        // a mode that is not registered selects nothing
        if (nSurroundModeSelect != Integer.MIN_VALUE)
            updateSurroundModeSelect(nSurroundModeSelect);
    }

    public void updateSurroundModeSelect(int nSurroundModeSelect)
    {
        logEntry(new StringBuffer("updateSurroundModeSelect(").append(nSurroundModeSelect).append(")").toString());
        // Only a changed number is stored and reported. Example: stored 2, update(3) sends
        // "SURROUNDMODESELECT-3" and passes the mode for 3 to the base class; a second update(3)
        // sends nothing. No range check is made, so an unknown number is stored and INVALID is
        // passed on.
        if(nSurroundModeSelect != _surroundModeSelect)
        {
            _surroundModeSelect = nSurroundModeSelect;
            processSurroundModeSelectEvent(_surroundModeSelect);
            SurroundMode mode = getSurroundMode(nSurroundModeSelect);
            super.updateSurroundMode(mode);
        } //if
    }

    public void processAddSurroundModeEvent(int nSurroundModeSelect, String szSurroundMode)
    {
        // Builds "SURROUNDMODE-<number>,<name>", for example "SURROUNDMODE-2,Stereo", and sends it
        // as feedback tagged SURROUND_MODE.
        String surroundModeText = new StringBuffer(String.valueOf(SurroundModesAdvancedEvent.SURROUND_MODE.getName()))
            .append(nSurroundModeSelect)
            .append(",")
            .append(szSurroundMode)
            .toString();
        AdvancedEvent advEv = new AdvancedEvent(surroundModeText, SurroundModesAdvancedEvent.SURROUND_MODE);
        sendCommandFeedback(advEv);
    }

    public void processSurroundModeCountEvent(int nSurroundModeCount)
    {
        // Builds "SURROUNDMODECOUNT-<count>", for example "SURROUNDMODECOUNT-4".
        String surroundModeText = new StringBuffer(String.valueOf(SurroundModesAdvancedEvent.SURROUND_MODE_COUNT.getName()))
            .append(nSurroundModeCount)
            .toString();
        AdvancedEvent advEv = new AdvancedEvent(surroundModeText, SurroundModesAdvancedEvent.SURROUND_MODE_COUNT);
        sendCommandFeedback(advEv);
    }

    public void processSurroundModeProperties(String szSurroundMode[])
    {
        // Sends one feedback event per string, each prefixed with "SURROUNDMODE-"; strings in the
        // "number,name" form from getSurroundModeProperties give the same text as
        // processAddSurroundModeEvent. An empty array sends nothing.
        for(int i = 0; i < szSurroundMode.length; i++)
        {
            String surroundModeText = new StringBuffer(String.valueOf(SurroundModesAdvancedEvent.SURROUND_MODE.getName()))
                .append(szSurroundMode[i])
                .toString();
            AdvancedEvent advEv = new AdvancedEvent(surroundModeText, SurroundModesAdvancedEvent.SURROUND_MODE);
            sendCommandFeedback(advEv);
        } //for
    }

    public void processSurroundModePropertyEvent(String sSurroundMode)
    {
        // Prefixes a single ready-made property string with "SURROUNDMODE-".
        String surroundModeText = new StringBuffer(String.valueOf(SurroundModesAdvancedEvent.SURROUND_MODE.getName()))
            .append(sSurroundMode)
            .toString();
        AdvancedEvent advEv = new AdvancedEvent(surroundModeText, SurroundModesAdvancedEvent.SURROUND_MODE);
        sendCommandFeedback(advEv);
    }

    public void processSurroundModeSelectEvent(int nSurroundModeSelect)
    {
        // Builds "SURROUNDMODESELECT-<number>".
        String surroundModeText = new StringBuffer(String.valueOf(SurroundModesAdvancedEvent.SURROUND_MODE_SELECT.getName()))
            .append(nSurroundModeSelect)
            .toString();
        AdvancedEvent advEv = new AdvancedEvent(surroundModeText, SurroundModesAdvancedEvent.SURROUND_MODE_SELECT);
        sendCommandFeedback(advEv);
    }

    protected void sendCommandFeedback(AdvancedEvent advEv)
    {
        // Converts the event's value object to text and hands it, with the event and this
        // component's index from the base class, to the abstract overload.
        sendCommandFeedback(advEv.getValueObject().toString(), advEv, getPreAmpComponentIndex());
    }

    /**
     * Implemented by subclasses to deliver the feedback text; every feedback path in this class
     * ends here.
     */
    public abstract void sendCommandFeedback(String szFeedback, AdvancedEvent advEv, int nIndex);

    /**
     * A SurroundMode made from a plain name for addSurroundMode(int, String), holding a reference
     * to the component that created it.
     */
    private static class InternalSurroundMode extends SurroundMode
    {
        final VirtualPreAmpComponent outer;

        protected InternalSurroundMode(VirtualPreAmpComponent _outer, String name)
        {
            super(name);
            outer = _outer;
        }
    }

}
