package GarriLia.ObRTTypes;

import GarriLia.ObFunction.ObApplication;

/**
 * A field that holds a Java object reference.
 */
public class ObObjFld extends ObFld
{
    private Object m_value;

    public ObObjFld(byte usage, int length, int decimals, char type, String name, String value, ObApplication obapp)
    {
    }

    public ObObjFld(Object value)
    {
        m_value = value;
    }

    public void set(ObObjFld value)
    {
        m_value = value.m_value;
    }

    /**
     * Given as text, the field holds the text itself.
     */
    @Override
    public void assign(ObCharFld value)
    {
        m_value = value.getValue();
    }

    public Object getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return m_value == null ? "" : m_value.toString();
    }
}
