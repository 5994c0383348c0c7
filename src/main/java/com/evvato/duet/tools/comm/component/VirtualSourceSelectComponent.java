/*
 * Holds the list of inputs of a source-select component, where an input's 1-based position is its
 * select index, and reports state to the caller as events. The get methods for count, properties
 * and selection each fire an event on the caller as well as returning the value, which refresh
 * relies on. setInputSelect turns an index into a type and group number and hands them to the
 * abstract setInputSource; updateInputSource and updateInputSelect record a reported selection,
 * flag the active input and fire the select event only when the index changes.
 */
package com.evvato.duet.tools.comm.component;

import com.evvato.duet.devicesdk.component.ISourceSelectComponent;
import com.evvato.duet.devicesdk.component.ISourceSelectComponent2;
import com.evvato.duet.devicesdk.component.SourceSelectComponentEvent;
import com.evvato.duet.devicesdk.component.SourceSelectComponentImpl;
import com.evvato.duet.devicesdk.type.AVType;
import com.evvato.duet.devicesdk.type.InputSourceSelect;
import com.evvato.duet.devicesdk.type.InputSourceSelectInfo;
import com.evvato.duet.tools.comm.ICommonComponent;
import com.evvato.duet.tools.comm.InputProperty;

import java.util.Vector;

public abstract class VirtualSourceSelectComponent extends SourceSelectComponentImpl implements ICommonComponent
{
    /**
     * The constructor's caller cast to ISourceSelectComponent2; a caller that does not implement
     * it fails construction with ClassCastException.
     */
    protected ISourceSelectComponent2 m_caller = null;

    /**
     * InputProperty entries; position i holds select index i+1.
     */
    private Vector inputs = new Vector();
    /**
     * Integer.MIN_VALUE until a selection is recorded, and again after reinitialize.
     */
    private int m_inputSelected = Integer.MIN_VALUE;

    public VirtualSourceSelectComponent(ISourceSelectComponent caller, int nIndex)
    {
        super(caller, nIndex);
        m_caller = (ISourceSelectComponent2)caller;
    }

    public void dispose()
    {
    }

    public int getInputCount()
    {
        // Fires an input-count event on the caller on every call, then returns the size.
        m_caller.processInputCountEvent(new SourceSelectComponentEvent(this, inputs.size(), getSourceSelectComponentIndex()));
        return(inputs.size());
    }

    public void addInputProperty(int groupNumber, String deviceLabel,
        AVType avType, InputSourceSelect sourceType, boolean bActiveSource)
    {
        // Registers the input with the base class and appends it, so it gets the next select
        // index; duplicates are not rejected.
        InputProperty input = new InputProperty(groupNumber, deviceLabel, avType, sourceType);
        input.setActiveSource(bActiveSource);
        addInputSourceSelectInfo(new InputSourceSelectInfo(input.getInputType(), input.getInputNumber()),
            input.getDeviceLabel());
        inputs.add(input);
    }

    private String formatInputProperty(InputProperty input, int index)
    {
        String fmt = "";
        if(input != null)
        {
            // Prepends the 1-based index to the property text; for example, index 0 with group 2
            // and label DVD gives "1,2,DVD," followed by the type and AV type names.
            fmt = new StringBuffer(String.valueOf(index+1))
                .append(",")
                .append(input.getInputProperty())
                .toString();
        }
        return fmt;
    }

	// Marks the matching input active and the others with the same number inactive;
	// returns the 1-based index of the active input, or Integer.MIN_VALUE if none matched.
	private int setActiveSource(InputSourceSelect sourceSelect, int inputNumber)
	{
		// Only inputs with this group number are touched: each whose type matches is flagged
		// active and the rest inactive, while inputs with other group numbers keep their flags. If
		// several match, the last index wins.
		int index = Integer.MIN_VALUE;
		for(int i = 0; i < inputs.size(); i++)
  	   	{
    	 	InputProperty input = (InputProperty)(inputs.get(i));
  	 	  	if(input != null && input.getInputNumber() == inputNumber)
  	 	  	{
  	 	  	   	if(sourceSelect.equals(input.getInputType()))
  	 	  	   	{
  	 	  	   		   input.setActiveSource(true);
  	 	  	   		   index = i+1;
  	 	  	   	}
  	 	  	   	else
  	 	  	   	{
  	 	  	   		   input.setActiveSource(false);
  	 	  	   	}
  	 	  	}
    	}
		return index;
	}

    public String[] getInputProperties()
    {
        // An empty list falls back to the base class without firing an event.
        if(inputs.size() > 0)
        {
            String[] props = new String[inputs.size()];
            for(int i = 0; i < inputs.size(); i++)
            {
                InputProperty input = (InputProperty)(inputs.get(i));
                if(input != null)
                {
                    props[i] = formatInputProperty(input, i);
                }
            }
            m_caller.processInputPropertiesEvent(new SourceSelectComponentEvent(this, props, getSourceSelectComponentIndex()));
            return props;
        }
        return super.getInputProperties();
    }

    public String getInputProperty(int inputSelected)
    {
        // Accepts 1 to size; anything else falls back to the base class.
        if(inputs.size() > 0 && inputSelected > 0 && inputSelected <= inputs.size())
        {
            InputProperty input = (InputProperty)(inputs.get(inputSelected-1));
            if(input != null)
            {
                String prop = formatInputProperty(input, inputSelected-1);
                m_caller.processInputPropertyEvent(new SourceSelectComponentEvent(this, prop, getSourceSelectComponentIndex()));
                return prop;
            }
        }
        return super.getInputProperty(inputSelected);
    }

    public int getInputSelect()
    {
        // Fires a select event with the current index; getSelectedInput returns the same value
        // without firing.
        m_caller.processInputSelectEvent(new SourceSelectComponentEvent(this, m_inputSelected, getSourceSelectComponentIndex()));
        return m_inputSelected;
    }

    public int getSelectedInput()
    {
        return m_inputSelected;
    }

    public Vector getInputs()
    {
        // Returns the live Vector, not a copy.
        return inputs;
    }

    public boolean isValidInput( InputSourceSelect inputType, int groupNumber)
    {
        // Both the group number and the type must match.
        for(int i = 0; i < inputs.size(); i++)
        {
            InputProperty input = (InputProperty)(inputs.get(i));
            if(input != null && input.getInputNumber() == groupNumber && inputType.equals(input.getInputType()) )
            {
                return true;
            }
        }
        return false;
    }

    public void setInputSelect(int inputSelected)
    {
        // Out-of-range indexes are ignored. The stored selection is not changed here; it moves
        // when a selection is reported through updateInputSelect or updateInputSource.
        if(inputs.size() > 0 && inputSelected > 0 && inputSelected <= inputs.size())
        {
            InputProperty input = (InputProperty)(inputs.get(inputSelected - 1));
            if(input != null)
            {
                setInputSource(input.getInputType(), input.getInputNumber());
            }
        }
    }

    public void setInputSource(InputSourceSelect inputType, int groupNumber)
    {
        setInputSource(new InputSourceSelectInfo(inputType, groupNumber));
    }

    public abstract void setInputSource(InputSourceSelectInfo inputSourceSelectInfo);

    public void updateInputSelect(int inputSelected)
    {
        // Acts only on a changed, in-range index, so repeating the current index sends nothing.
        // The active flags are rescanned only if this input is not already flagged, as it already
        // is after updateInputSource.
        if(m_inputSelected != inputSelected && inputs.size() > 0 && inputSelected > 0 && inputSelected <= inputs.size())
        {
            InputProperty input = (InputProperty)(inputs.get(inputSelected-1));
            if(input != null)
            {
                m_inputSelected = inputSelected;
                if(!input.isActiveSource())
                {
                    setActiveSource(input.getInputType(), input.getInputNumber());
                }
                // Reports the new index to the caller, then passes the type and group number to
                // the base class.
                m_caller.processInputSelectEvent(new SourceSelectComponentEvent(m_caller, inputSelected, getSourceSelectComponentIndex()));
                super.updateInputSource(input.getInputType(), input.getInputNumber());
            } //if
        }
    }

    public void updateInputSource(InputSourceSelect inputType, int groupNumber)
    {
        // setActiveSource returns Integer.MIN_VALUE when nothing matched, which fails the check; a
        // match is 1 or above. Example: positions 1 and 2 both have group 1, with types A and B;
        // updateInputSource(B, 1) flags position 1 inactive and 2 active, then selects index 2.
        int index = setActiveSource(inputType, groupNumber);
        if(index >= 0)
        {
            updateInputSelect(index);
        }
    }

    public void refresh()
    {
        // getInputSelect is called for its event, so a refresh re-reports the current selection.
        getInputSelect();
        super.refresh();
    }

    public void reinitialize()
    {
        // Resetting to Integer.MIN_VALUE makes the next updateInputSelect count as a change even
        // for the same index; the inputs and their flags are kept.
        m_inputSelected = Integer.MIN_VALUE;
        super.reinitialize();
    }

    public ISourceSelectComponent getSourceSelectComponent()
    {
        return(m_caller);
    }
}
