/*
 * Checked exception that carries a text message about a record that failed to parse.
 */
package com.cytara.soleus.comm;

public class WatchDataException extends Exception {
	public WatchDataException(String exceptionText){
		super(exceptionText);
	}
}
