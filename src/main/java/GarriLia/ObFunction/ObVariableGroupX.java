package GarriLia.ObFunction;

/**
 * The variable group that generated code builds: its constructors name the group's type and owner,
 * then the variables are added one by one.
 */
public class ObVariableGroupX extends ObVariableGroup
{
    public ObVariableGroupX(int type, ObFunction fnc)
    {
        m_obapp = (fnc == null) ? null : fnc.getApp();
    }

    public ObVariableGroupX(ObApplication obapp, int type)
    {
        m_obapp = obapp;
    }

    public void addVariable(String name, ObVariableX variable)
    {
        m_variables.put(name, new ObVariableX[] { variable });
    }

    public void addVariableArray(String name, ObVariableX[] variables)
    {
        m_variables.put(name, variables);
    }
}
