/*
 * Starts the application by passing SoleusSync and the current directory to ObLaunch.
 */
package com.cytara.soleus.comm;

import GarriLia.ObPanel.ObLaunch;

public class Launch {

	public Launch() {
	}

	public static void main(String[] args) {
		String parm[] = {"com.cytara.soleus.comm.SoleusSync", "path=."};
		 
		 ObLaunch.main(parm);
	}
	
}
