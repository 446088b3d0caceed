package GarriLia.ObRTTypes;

/**
 * The type all GarriLia fields share. A field can take a value given as text, which is how a
 * field is filled from outside (ObApplication.obCallFunction) and how ObVariableX.getField
 * callers assign to a field of any type.
 */
public abstract class ObFld
{
    public abstract void assign(ObCharFld value);
}
