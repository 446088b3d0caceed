/*
 * Holds one row of a variable group as fields by name. ObVariableGroup reads m_fields directly to
 * list every field in order and to find one by name, and the typed getters cast the stored field
 * to the type the caller expects.
 */
package GarriLia.ObFunction;

import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObFld;
import GarriLia.ObRTTypes.ObIntFld;
import GarriLia.ObRTTypes.ObLongFld;
import GarriLia.ObRTTypes.ObObjFld;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One variable (one row) of a group: its fields by name, in the order they were added.
 */
public class ObVariableX
{
    final Map<String, ObFld> m_fields = new LinkedHashMap<String, ObFld>();

    public ObVariableX(ObVariableGroup group, String name)
    {
    }

    /**
     * Adding a name again replaces its field but keeps the name's first position.
     */
    public void addField(String name, ObFld field)
    {
        m_fields.put(name, field);
    }

    public ObFld getField(String name)
    {
        return m_fields.get(name);
    }

    /**
     * Gives null for an unknown name; a field of another type throws ClassCastException.
     */
    public ObCharFld getAsObCharFldField(String name)
    {
        return (ObCharFld) m_fields.get(name);
    }

    public ObObjFld getAsObObjFldField(String name)
    {
        return (ObObjFld) m_fields.get(name);
    }

    public ObIntFld getAsObIntFldField(String name)
    {
        return (ObIntFld) m_fields.get(name);
    }

    public ObLongFld getAsObLongFldField(String name)
    {
        return (ObLongFld) m_fields.get(name);
    }
}
