/*
 * Holds one int value that can be set from another int field, from a long field by narrowing, or
 * from text, and gives it back as an int or as its decimal text.
 */
package GarriLia.ObRTTypes;

import GarriLia.ObFunction.ObApplication;

/**
 * An integer field.
 */
public class ObIntFld extends ObFld
{
    private int m_value;

    public ObIntFld(int value)
    {
        m_value = value;
    }

    public ObIntFld(byte usage, int length, int decimals, char type, String name, String value, ObApplication obapp)
    {
    }

    public void assign(ObIntFld value)
    {
        m_value = value.m_value;
    }

    public void assign(ObLongFld value)
    {
        // The cast keeps only the low 32 bits of the long, so 4294967297 becomes 1.
        m_value = (int) value.getValue();
    }

    @Override
    public void assign(ObCharFld value)
    {
        // Blanks around the text are dropped first, so " 42 " gives 42; empty or non-numeric text
        // makes parseInt throw NumberFormatException.
        m_value = Integer.parseInt(value.getValue().trim());
    }

    public int getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(m_value);
    }
}
