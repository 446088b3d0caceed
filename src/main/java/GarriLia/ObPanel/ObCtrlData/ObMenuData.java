package GarriLia.ObPanel.ObCtrlData;

import GarriLia.ObPanel.ObCtrlGui.ObMenuGui;
import GarriLia.ObPanel.ObCtrlGui.ObMenuitemGui;

/**
 * The data of a menu. It makes the menu's items: each item's selection (1020) raises its logical
 * event, and check box items keep their ticks in step with the window's bars.
 */
public final class ObMenuData extends ObCtrlData
{
    public ObMenuData(int id, ObCtrlData parent, ObMenuGui guiCtrl)
    {
        super(id, parent, guiCtrl);
    }

    public ObMenuitemGui addItem(int id, int logicalEvent, String text, String hintText)
    {
        final ObMenuitemGui item = new ObMenuitemGui(id, getGuiCtrl().getObClientApp());
        new ObCtrlData(id, this, item).mapEvent(1020, logicalEvent);
        item.setText(text);
        item.setHintText(hintText);
        getGuiCtrl().addChild(item);
        item.setDefaultFont();
        item.InitialiseCheckBoxes();
        return item;
    }
}
