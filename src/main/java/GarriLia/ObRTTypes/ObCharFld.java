/*
 * Stores text in a fixed-length field. Every constructor and assignment goes through setText,
 * which cuts the text to m_length and drops trailing blanks, so equality compares the trimmed
 * strings.
 */
package GarriLia.ObRTTypes;

import GarriLia.ObFunction.ObApplication;

/**
 * A fixed-length character field. A value longer than the field is cut to its length, and
 * trailing blanks do not count: they are dropped on assignment, so "" equals " ".
 */
public class ObCharFld extends ObFld
{
    private final int m_length;

    private String m_value = "";

    public ObCharFld()
    {
        // Integer.MAX_VALUE means no cut in practice, since no String is longer than that.
        this("", Integer.MAX_VALUE);
    }

    public ObCharFld(String value)
    {
        this(value, Integer.MAX_VALUE);
    }

    public ObCharFld(String value, int length)
    {
        m_length = length;
        setText(value);
    }

    public ObCharFld(byte usage, int length, char type, String name, boolean variable, boolean caseSensitive, boolean required, String value, ObApplication obapp, boolean trim)
    {
        this(value, length);
    }

    private void setText(String value)
    {
        // For example, with length 3, "ab  c" is cut to "ab " and then becomes "ab".
        if (value.length() > m_length)
        {
            value = value.substring(0, m_length);
        }
        int end = value.length();
        // Only trailing spaces are dropped: leading blanks and tabs remain, and an all-blank value
        // becomes empty.
        while (end > 0 && value.charAt(end - 1) == ' ')
        {
            end--;
        }
        m_value = value.substring(0, end);
    }

    public void set(ObCharFld value)
    {
        // The value is re-cut to this field's own length, so copying from a longer field truncates
        // it.
        setText(value.m_value);
    }

    @Override
    public void assign(ObCharFld value)
    {
        setText(value.m_value);
    }

    public String getValue()
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        return m_value;
    }

    public boolean isEqual(ObCharFld value)
    {
        return m_value.equals(value.m_value);
    }

    public boolean isNotEqual(ObCharFld value)
    {
        return !isEqual(value);
    }
}
