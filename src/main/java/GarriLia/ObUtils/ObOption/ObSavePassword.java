/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package GarriLia.ObUtils.ObOption;

public final class ObSavePassword
{
}
