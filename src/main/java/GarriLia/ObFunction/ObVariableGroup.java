package GarriLia.ObFunction;

import GarriLia.ObRTTypes.ObFld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A function's input, output or local variables, each a single variable or an array of rows, kept
 * in the order they were added.
 */
public abstract class ObVariableGroup
{
    public static final int VT_INPUT = 1;
    public static final int VT_OUTPUT = 2;
    public static final int VT_LOCAL = 3;

    /**
     * The application the group's fields belong to (null for a group made without one).
     */
    public ObApplication m_obapp;

    final Map<String, ObVariableX[]> m_variables = new LinkedHashMap<String, ObVariableX[]>();

    public ObVariableX getVariable(String name)
    {
        return m_variables.get(name)[0];
    }

    public ObVariableX[] getVariableArray(String name)
    {
        return m_variables.get(name);
    }

    /**
     * Every field of the group in declaration order, the rows of an array one after the other.
     */
    public List<ObFld> getFields()
    {
        List<ObFld> fields = new ArrayList<ObFld>();
        for (ObVariableX[] rows : m_variables.values())
        {
            for (ObVariableX row : rows)
            {
                fields.addAll(row.m_fields.values());
            }
        }
        return fields;
    }

    /**
     * The field of that name in row index of whichever variable holds it, or null.
     */
    public ObFld findField(String name, int index)
    {
        for (ObVariableX[] rows : m_variables.values())
        {
            if (index < rows.length && rows[index].m_fields.containsKey(name))
            {
                return rows[index].getField(name);
            }
        }
        return null;
    }
}
