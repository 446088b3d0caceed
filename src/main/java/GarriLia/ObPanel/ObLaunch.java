package GarriLia.ObPanel;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObClientApp;

/**
 * Starts a GarriLia client application: args are the top function (its class name less
 * "_ObFnc") and "path=DIR", the folder of its run options (GarriLia.properties). The program
 * ends when the function returns, that is when its panel is closed.
 */
public final class ObLaunch
{
    public static void main(String[] args)
    {
        String path = ".";
        for (int i = 1; i < args.length; i++)
        {
            if (args[i].startsWith("path="))
            {
                path = args[i].substring("path=".length());
            }
        }
        final ObClientApp obclientapp = new ObClientApp(args[0]);
        ObApplication.obCallFunction(new String[0], args[0], path, obclientapp);
        obclientapp.clearReferences();
        System.exit(0);
    }
}
