package GarriLia.ObFunction;

/**
 * An application that runs functions without panels.
 */
public class ObUserApp extends ObApplication
{
    public ObUserApp(String topFunction)
    {
        super(topFunction);
    }
}
