/*
 * Pins down ObCharFld's text rules: assign cuts a value to the field's length, set replaces it,
 * and trailing blanks are dropped and ignored in comparisons, while leading blanks are kept and
 * count.
 */
package GarriLia.ObRTTypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObCharFldTest
{
    @Test
    public void valuesLongerThanTheFieldAreCut()
    {
        ObCharFld status = new ObCharFld("", 7);
        status.assign(new ObCharFld("TOOLONGVALUE"));
        assertEquals("TOOLONG", status.getValue());
        // set replaces the value, and ERR fits within seven characters, so it stays whole.
        status.set(new ObCharFld("ERR"));
        assertEquals("ERR", status.toString());
    }

    @Test
    public void trailingBlanksDoNotCountButLeadingOnesDo()
    {
        ObCharFld blank = new ObCharFld(" ", 7);
        assertTrue(new ObCharFld("").isEqual(blank));
        assertFalse(new ObCharFld("").isNotEqual(blank));
        assertTrue(new ObCharFld("ERR").isNotEqual(blank));
        // " 12  " keeps its leading blank and loses its trailing ones.
        assertEquals(" 12", new ObCharFld(" 12  ").getValue());
        assertFalse(new ObCharFld(" 12").isEqual(new ObCharFld("12")));
    }
}
