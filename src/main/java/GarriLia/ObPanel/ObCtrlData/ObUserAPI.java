package GarriLia.ObPanel.ObCtrlData;

import GarriLia.ObFunction.ObFunction;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObFld;
import GarriLia.ObRTTypes.ObIntFld;

/**
 * What code outside a panel uses to reach it: set its fields, raise its logical events.
 */
public final class ObUserAPI
{
    /**
     * Sets the field of that name (row index of a grid) of the current panel's function.
     */
    public static void setValue(ObCharFld value, ObCharFld fieldName, ObIntFld index)
    {
        final ObFld field = ObWindowData.getCurrent().getOwner().getFunction().getDatVariable().findField(fieldName.getValue(), index.getValue());
        field.assign(value);
    }

    /**
     * Raises the named logical event of the function's panel; it is handled on the Swing thread.
     * Gives "ERR" when the panel has no such event, else blank.
     */
    public static ObCharFld processLogicalEvent(ObFunction fnc, ObCharFld callType, ObCharFld event)
    {
        final ObWindowData data = fnc.getPanel().getPanelData();
        final int logicalEvent = data.getLogicalEvent(event.getValue());
        if (logicalEvent == 0)
        {
            return new ObCharFld("ERR");
        }
        data.processLogicalEvent(logicalEvent);
        return new ObCharFld();
    }
}
