package GarriLia.ObFunction;

import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObFld;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A GarriLia application: the run options its functions read and the log they write to.
 */
public abstract class ObApplication extends ObCallMgr
{
    private final String m_topFunction;

    private Properties m_runOptions = new Properties();

    protected ObApplication(String topFunction)
    {
        m_topFunction = topFunction;
    }

    /**
     * Runs a function by name (its class name less "_ObFnc") in the application, with the run
     * options of repertory/GarriLia.properties. The arguments fill the function's input fields in
     * declaration order; its output fields come back as text.
     */
    public static String[] obCallFunction(String[] args, String functionName, String repertory, ObApplication obapp)
    {
        obapp.loadRunOptions(new File(repertory, "GarriLia.properties"));
        ObFunction fnc;
        try
        {
            fnc = (ObFunction) Class.forName(functionName + "_ObFnc").getConstructor(ObCallMgr.class).newInstance(obapp);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("No function " + functionName, e);
        }
        List<ObFld> inputs = fnc.getInVariable().getFields();
        for (int i = 0; i < args.length && i < inputs.size(); i++)
        {
            inputs.get(i).assign(new ObCharFld(args[i]));
        }
        obapp.call(fnc);
        List<String> outputs = new ArrayList<String>();
        for (ObFld field : fnc.getOutVariable().getFields())
        {
            outputs.add(field.toString());
        }
        return outputs.toArray(new String[0]);
    }

    private void loadRunOptions(File file)
    {
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                m_runOptions.load(in);
            }
            catch (IOException e)
            {
                logx("Run options not read from " + file + ": " + e, 0);
            }
        }
    }

    /**
     * The run option of that name, or "" when it is not set.
     */
    public String getRunOptionValue2(String name)
    {
        return m_runOptions.getProperty(name, "");
    }

    /**
     * The environment whose options the GUI controls read ("Environment." + this + ".MenuFont").
     */
    public String getEnvironment2()
    {
        return "Default";
    }

    public void logx(String message, int type)
    {
        System.out.println(m_topFunction + ": " + message);
    }

    /**
     * Logs the message with its {0}-style parameters filled in.
     */
    public void logx(String message, Object[] parameters, int type)
    {
        logx(MessageFormat.format(message, parameters), type);
    }

    @Override
    public void clearReferences()
    {
        m_runOptions = new Properties();
        super.clearReferences();
    }
}
