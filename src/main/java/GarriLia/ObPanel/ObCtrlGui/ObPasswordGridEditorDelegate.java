/*
 * Edits a grid cell through the password field held by the cell editor: setValue shows the value's
 * text, or an empty field for null, and getCellEditorValue returns the typed characters as a char
 * array rather than a String.
 */
package GarriLia.ObPanel.ObCtrlGui;

import java.util.EventObject;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Handles setting the table cell editor component for password masks
 */
class ObPasswordGridEditorDelegate extends ObBaseGridEditorDelegate
{
    //
    // Public, protected or default constructor declaration
    //
    protected ObPasswordGridEditorDelegate(final ObGridCellEditor editor)
    {
        super(editor);
    }

    //
    // Method declarations (public section)
    //
    @Override
    public void setValue(Object x)
    {
        super.setValue(x);
        if (x != null)
        {
            ((JPasswordField)m_editor.getComponent()).setText(x.toString());
        }
        else
        {
            ((JPasswordField)m_editor.getComponent()).setText("");
        }
    }

    @Override
    public Object getCellEditorValue()
    {
        return ((JPasswordField)m_editor.getComponent()).getPassword();
    }

    /**
     * Editing always starts here and moves focus to the field, and stopCellEditing never refuses
     * to end it.
     */
    @Override
    public boolean startCellEditing(EventObject anEvent)
    {
        ((JPasswordField)m_editor.getComponent()).requestFocus();
        return true;
    }

    @Override
    public boolean stopCellEditing()
    {
        return true;
    }

    @Override
    public boolean isCellEditable(final EventObject anEvent)
    {
        // Whether the cell is editable follows the field's own editable flag, read through
        // JTextField, which JPasswordField extends.
        return ((JTextField)m_editor.getComponent()).isEditable();
    }
}
