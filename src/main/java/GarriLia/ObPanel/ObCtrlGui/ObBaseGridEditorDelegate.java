package GarriLia.ObPanel.ObCtrlGui;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.text.JTextComponent;

/**
 * Does a grid cell editor's work for a text component: shows the cell's value, gives back the
 * edited text, and starts editing on a double click or a key.
 */
class ObBaseGridEditorDelegate
{
    protected final ObGridCellEditor m_editor;

    protected ObBaseGridEditorDelegate(final ObGridCellEditor editor)
    {
        m_editor = editor;
    }

    public void setValue(Object x)
    {
        ((JTextComponent)m_editor.getComponent()).setText((x != null) ? x.toString() : "");
    }

    public Object getCellEditorValue()
    {
        return ((JTextComponent)m_editor.getComponent()).getText();
    }

    public boolean startCellEditing(EventObject anEvent)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        return true;
    }

    public boolean isCellEditable(final EventObject anEvent)
    {
        return !(anEvent instanceof MouseEvent) || ((MouseEvent)anEvent).getClickCount() >= 2;
    }
}
