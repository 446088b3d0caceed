package GarriLia.ObFunction;

/**
 * An application whose functions may open panels: the GUI controls are made for it.
 */
public class ObClientApp extends ObApplication
{
    public ObClientApp(String topFunction)
    {
        super(topFunction);
    }
}
