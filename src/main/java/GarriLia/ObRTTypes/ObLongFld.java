/*
 * Holds one long value that can be set from another long field or from decimal text. It can be
 * compared with an int field and turned into an int field or into its decimal text.
 */
package GarriLia.ObRTTypes;

import GarriLia.ObFunction.ObApplication;

/**
 * A long integer field. add and subtract give a new field and leave this one as it is.
 */
public class ObLongFld extends ObFld
{
    private long m_value;

    public ObLongFld(long value)
    {
        m_value = value;
    }

    public ObLongFld(byte usage, int length, int decimals, char type, String name, String value, ObApplication obapp)
    {
    }

    public void assign(ObLongFld value)
    {
        m_value = value.m_value;
    }

    @Override
    public void assign(ObCharFld value)
    {
        // Blanks around the text are dropped before parsing, so " 7 " gives 7; empty or
        // non-numeric text throws NumberFormatException.
        m_value = Long.parseLong(value.getValue().trim());
    }

    public boolean isLessThanOrEqual(ObIntFld value)
    {
        // The int is widened to long before the comparison, so no digits are lost on either side.
        return m_value <= value.getValue();
    }

    public ObLongFld add(ObLongFld value)
    {
        // Java long arithmetic wraps on overflow, so Long.MAX_VALUE plus 1 gives Long.MIN_VALUE
        // here.
        return new ObLongFld(m_value + value.m_value);
    }

    public ObLongFld subtract(ObLongFld value)
    {
        return new ObLongFld(m_value - value.m_value);
    }

    public ObIntFld toObIntFld()
    {
        // Narrowing keeps the low 32 bits, so any value outside the int range comes back changed.
        return new ObIntFld((int) m_value);
    }

    public long getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(m_value);
    }
}
