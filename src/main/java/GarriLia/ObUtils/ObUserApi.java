package GarriLia.ObUtils;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObClientApp;
import GarriLia.ObFunction.ObUserApp;

/**
* This represents the Api to execute functions
*
*/
public final class ObUserApi
{
	public static String[] callFunction(String a_strFunctionName, String a_strTopFunction, String[] a_astrArgument, String a_strRepertory, boolean a_bWithGUI)
	{
		if (a_bWithGUI)
		{
			return callFunctionWithPanel(a_strFunctionName, a_strTopFunction, a_astrArgument, a_strRepertory);
		}
		else
		{
			return callFunctionNoPanel(a_strFunctionName, a_strTopFunction, a_astrArgument, a_strRepertory);	
		}
			
	}
	

	private static String[] callFunctionNoPanel(String a_strFunctionName, String a_strTopFunction, String[] a_astrArgument, String a_strRepertory)
	{
		
		ObUserApp obuserapp = new ObUserApp(a_strTopFunction);
		a_astrArgument = ObApplication.obCallFunction(a_astrArgument, a_strFunctionName, a_strRepertory , obuserapp); 		
		obuserapp.clearReferences();
		obuserapp = null;
		return a_astrArgument;
	}
	
	
	private static String[] callFunctionWithPanel(String a_strFunctionName, String a_strTopFunction, String[] a_astrArgument, String a_strRepertory)
	{
		ObClientApp obclientapp = new ObClientApp(a_strTopFunction);
		a_astrArgument = ObApplication.obCallFunction(a_astrArgument, a_strFunctionName, a_strRepertory , obclientapp);
		obclientapp.clearReferences();
		obclientapp = null;
		return a_astrArgument;
	}
	
	
	/**
	 *Execute a program process.
	 *
	 *@param programName Name of the program to be executed
	 *@param programArgument Argument string for the program
	 *@param stackTrack If true dump the stack trace
	 *@return true if the program was started, false otherwise
	 */
	public static boolean execProcess(String programName, String programArgument, boolean stackTrack)
	{
		try
		{
			Runtime.getRuntime().exec(programName +" "+ programArgument);
			return true;
		}
		catch(Exception e)
		{
			if (stackTrack)
			{
				System.out.println("Error executing "+programName);
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
}
