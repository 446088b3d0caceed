/*
 * Checks ObGridCellEditor on a one-row JTable with Site and Password columns. With a
 * JPasswordField, editing loads the cell masked, the value comes back as a char array, a single
 * click starts editing only while the field is editable, and a null value empties the field. With
 * a JTextField, the value comes back as text and editing starts only on a double click.
 */
package GarriLia.ObPanel.ObCtrlGui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class ObGridCellEditorTest
{
    private final JTable m_grid = new JTable(new Object[][] { { "strava", "secret" } }, new Object[] { "Site", "Password" });

    private MouseEvent click(int count)
    {
        // This builds a mouse press on the grid at (1,1) with the given click count, which is the
        // event isCellEditable checks.
        return new MouseEvent(m_grid, MouseEvent.MOUSE_PRESSED, 0L, 0, 1, 1, count, false);
    }

    @Test
    public void aPasswordCellIsEditedMaskedAndGivesACharArray()
    {
        JPasswordField field = new JPasswordField();
        ObGridCellEditor editor = new ObGridCellEditor(field);
        m_grid.getColumnModel().getColumn(1).setCellEditor(editor);

        // editCellAt returns true when the editor takes the cell, and editing loads "secret" into
        // the password field.
        assertTrue(m_grid.editCellAt(0, 1));
        assertEquals("secret", new String(field.getPassword()));
        field.setText("changed");
        assertArrayEquals("changed".toCharArray(), (char[]) editor.getCellEditorValue());
        assertTrue(editor.isCellEditable(click(1)));
        // Once the field is no longer editable, even a double click must not start editing.
        field.setEditable(false);
        assertFalse(editor.isCellEditable(click(2)));

        // A null cell value must leave the password field empty.
        editor.getTableCellEditorComponent(m_grid, null, false, 0, 1);
        assertEquals("", new String(field.getPassword()));
    }

    @Test
    public void aTextCellStartsOnADoubleClickAndGivesText()
    {
        ObGridCellEditor editor = new ObGridCellEditor(new JTextField());
        editor.getTableCellEditorComponent(m_grid, "strava", false, 0, 0);
        assertEquals("strava", editor.getCellEditorValue());
        assertFalse(editor.isCellEditable(click(1)));
        assertTrue(editor.isCellEditable(click(2)));
    }
}
