/*
 * Type-safe set of seven fixed event names for surround-mode feedback and inquiries, built on
 * TypeSafeEnumBase. VirtualPreAmpComponent uses the names ending in a hyphen as prefixes and
 * appends a value, as in SURROUNDMODESELECT-3. fromString looks a name up among VALUES.
 */
package com.evvato.duet.tools.comm;

import com.evvato.duet.devicesdk.base.TypeSafeEnumBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SurroundModesAdvancedEvent extends TypeSafeEnumBase
{
    /**
     * Protected, so the only instances beyond these constants come from subclasses.
     */
    protected SurroundModesAdvancedEvent(String value)
    {
        super(value);
    }

    public String toString()
    {
        // For example "[SurroundModesAdvancedEvent - SURROUNDMODE-]".
        return new StringBuffer("[SurroundModesAdvancedEvent - ")
            .append(getName())
            .append("]")
            .toString();
    }

    public final static SurroundModesAdvancedEvent SURROUND_MODE = new SurroundModesAdvancedEvent("SURROUNDMODE-");
    public final static SurroundModesAdvancedEvent SURROUND_MODE_COUNT = new SurroundModesAdvancedEvent("SURROUNDMODECOUNT-");
    public final static SurroundModesAdvancedEvent SURROUND_MODE_COUNT_INQUIRY = new SurroundModesAdvancedEvent("?SURROUNDMODECOUNT");
    public final static SurroundModesAdvancedEvent SURROUND_MODE_INQUIRY = new SurroundModesAdvancedEvent("?SURROUNDMODE-");
    public final static SurroundModesAdvancedEvent SURROUND_MODE_SELECT = new SurroundModesAdvancedEvent("SURROUNDMODESELECT-");
    public final static SurroundModesAdvancedEvent SURROUND_MODE_SELECT_INQUIRY = new SurroundModesAdvancedEvent("?SURROUNDMODESELECT");
    public final static SurroundModesAdvancedEvent SURROUND_MODES_INQUIRY = new SurroundModesAdvancedEvent("?SURROUNDMODES");

    /**
     * The order of this listing sets the order of VALUES.
     */
    private final static SurroundModesAdvancedEvent PRIVATE_VALUES[] =
    {
        SURROUND_MODE, SURROUND_MODE_COUNT, SURROUND_MODE_COUNT_INQUIRY,
        SURROUND_MODE_INQUIRY, SURROUND_MODE_SELECT,
        SURROUND_MODE_SELECT_INQUIRY, SURROUND_MODES_INQUIRY
   };

    /**
     * Read-only view over the private array, used for lookups by name.
     */
    public final static List VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE_VALUES));

    public static final TypeSafeEnumBase fromString(String value)
    {
        // Delegates the lookup to the base class, searching VALUES.
        return fromString(value, VALUES);
    }
}
