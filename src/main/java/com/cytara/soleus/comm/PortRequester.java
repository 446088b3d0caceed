/*
 * Callback through which a SerialPortLocal is handed to a user.
 */
package com.cytara.soleus.comm;

import Serialio.SerialPortLocal;

interface PortRequester {
	void usePort(SerialPortLocal port);
}
