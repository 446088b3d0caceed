/*
 * Edits grid cells in one text component. getTableCellEditorComponent has the delegate load the
 * cell's value into the component, and getCellEditorValue reads the edited result back through the
 * same delegate. That delegate is chosen once, when the editor is made.
 */
package GarriLia.ObPanel.ObCtrlGui;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * A grid cell editor on a text component. A JPasswordField's cells are edited through
 * ObPasswordGridEditorDelegate, so they stay masked and give back a char[]; other components
 * through ObBaseGridEditorDelegate.
 */
public class ObGridCellEditor extends AbstractCellEditor implements TableCellEditor
{
    private final JTextComponent m_component;

    private final ObBaseGridEditorDelegate m_delegate;

    public ObGridCellEditor(final JTextComponent component)
    {
        m_component = component;
        // The delegate is picked from the component's runtime class and stays fixed for the
        // editor's life.
        m_delegate = (component instanceof JPasswordField) ? new ObPasswordGridEditorDelegate(this) : new ObBaseGridEditorDelegate(this);
    }

    public Component getComponent()
    {
        return m_component;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        m_delegate.setValue(value);
        return m_component;
    }

    @Override
    public Object getCellEditorValue()
    {
        return m_delegate.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        // With ObBaseGridEditorDelegate, a mouse event starts editing only on a double click; key
        // and other events always do.
        return m_delegate.isCellEditable(anEvent);
    }

    @Override
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return m_delegate.startCellEditing(anEvent);
    }

    @Override
    public boolean stopCellEditing()
    {
        // The delegate's check runs first and short-circuits, so the superclass stops editing and
        // notifies listeners only when the delegate agrees.
        return m_delegate.stopCellEditing() && super.stopCellEditing();
    }
}
