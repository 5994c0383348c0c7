/*
 * Holds one input's group number, label, AV type, source type and active flag, and renders the
 * first four as comma-separated text for property reports.
 */
package com.evvato.duet.tools.comm;

import com.evvato.duet.devicesdk.type.AVType;
import com.evvato.duet.devicesdk.type.InputSourceSelect;

public class InputProperty
{
    /**
     * Defaults mark a value as unset: Integer.MIN_VALUE, an empty label and INVALID types.
     */
    private int m_nGroupNumber = Integer.MIN_VALUE;
    private String m_sLabel = "";
    private AVType m_avType = AVType.INVALID;
    private InputSourceSelect m_InputType = InputSourceSelect.INVALID;
    private boolean m_bActiveSource = false;

    /**
     * Leaves the label empty and the AV type INVALID.
     */
    public InputProperty( int  groupNumber, InputSourceSelect inputType)
    {
      m_nGroupNumber = groupNumber;
      m_InputType = inputType;
    }

    public InputProperty(int groupNumber, String deviceLabel,
      AVType avtype, InputSourceSelect inputType)
    {
      m_nGroupNumber = groupNumber;
      m_sLabel = deviceLabel;
      m_avType = avtype;
      m_InputType = inputType;
    }

    public void setDeviceLabel( String deviceLabel)
    {
        m_sLabel = deviceLabel;
    }

    public void setAVType(AVType avType)
    {
        m_avType = avType;
    }

    public void setActiveSource( boolean bActive)
    {
        m_bActiveSource = bActive;
    }

    public boolean isActiveSource()
    {
        return m_bActiveSource;
    }

    /**
     * Returns the group number given to the constructor.
     */
    public int getInputNumber()
    {
        return m_nGroupNumber;
    }

    public InputSourceSelect getInputType()
    {
        return m_InputType;
    }

    public String getDeviceLabel()
    {
        return m_sLabel;
    }

    public AVType getAVType()
    {
        return m_avType;
    }

    public String getInputProperty()
    {
        // Order is group, label, type name, AV type name; for example, group 3 and label Sat give
        // "3,Sat," followed by the two names. The active flag is not included.
        StringBuffer input = new StringBuffer()
                .append(m_nGroupNumber)
                .append(",")
                .append(m_sLabel)
                .append(",")
                .append(m_InputType.getName())
                .append(",")
                .append(m_avType.getName());
        return input.toString();
    }

    public String toString()
    {
        return getInputProperty();
    }
}
