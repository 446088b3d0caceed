package com.cytara.soleus.comm;

import GarriLia.ObFunction.ObApplication;
import GarriLia.ObFunction.ObCallMgr;
import GarriLia.ObFunction.ObFunction;
import GarriLia.ObFunction.ObVariableGroup;
import GarriLia.ObFunction.ObVariableGroupX;
import GarriLia.ObFunction.ObVariableX;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObObjFld;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialPortLocal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;

/**
 *
 * This function (DevFetch) fetches raw data from the watch over a serial port,
 * reading it in 36-byte records until an end packet arrives, and stores the
 * resulting WatchData object in the 'WatchData' output field.
 * 
 **/
public final class DevFetch_ObFnc extends ObFunction {

	/**
	 * GarriLia Constructor
	 * 
	 * @param obcallmgr
	 *            ObCallMgr - GarriLia environment object
	 **/
	public DevFetch_ObFnc(ObCallMgr obcallmgr) {
		super(obcallmgr);

		// The local container is set up before anything reads the environment fields.
		DevFetch_ObDat v = new DevFetch_ObDat(this);
		super.setLocalVariable(v);

		setFunctionName("DeviceFunctions.DeviceFetch");

	}// --- end of <init>()

	/**
	 * getInVariable
	 * 
	 * @return ObVariableGroup - Input container
	 **/
	@Override
	public ObVariableGroup getInVariable() {
		// The input container is created on first use and then reused.
		if (m_in == null) {
			m_in = new DevFetch_ObIn(this);
		}
		return m_in;
	}// --- end of getInVariable()

	/**
	 * getOutVariable
	 * 
	 * @return ObVariableGroup - Output container
	 **/
	@Override
	public ObVariableGroup getOutVariable() {
		if (m_out == null) {
			m_out = new DevFetch_ObOut(this);
		}
		return m_out;
	}// --- end of getOutVariable()

	/**
	 * getDatVariable
	 * 
	 * @return ObVariableGroup - Local container
	 **/
	@Override
	public ObVariableGroup getDatVariable() {
		if (m_locVariable == null) {
			m_locVariable = new DevFetch_ObDat(this);
		}
		return m_locVariable;
	}// --- end of getDatVariable()

	/**
	 * This writes ReturnedStatus, which ObSbr_DevFetch4 resets to blank when it starts.
	 */
	@Override
	public void setReturnedStatus(ObCharFld returned) {
		((DevFetch_ObDat) getDatVariable()).getVariable("DevFetch_Environment").getField("ReturnedStatus")
				.assign(returned);
	}

	@Override
	public void setReturningStatus(ObCharFld returning) {
		((DevFetch_ObDat) getDatVariable()).getVariable("DevFetch_Environment").getField("ReturningStatus")
				.assign(returning);
	}

	@Override
	public ObCharFld getReturningStatus() {
		return (ObCharFld) ((DevFetch_ObDat) getDatVariable()).getVariable("DevFetch_Environment")
				.getField("ReturningStatus");
	}

	@Override
	public void setCallStatus(ObCharFld status) {
		((DevFetch_ObDat) getDatVariable()).getVariable("DevFetch_Environment").getField("CallStatus")
				.assign(status);
	}

	/**
	 * ObSbr_DevFetch1 (SUBR) DevFetch::
	 *
	 * Runs the device fetch subroutine.
	 */
	void ObSbr_DevFetch1() {
		DevFetch_ObDat v = (DevFetch_ObDat) getDatVariable();
		DevFetch_ObIn in = (DevFetch_ObIn) getInVariable();
		DevFetch_ObOut out = (DevFetch_ObOut) getOutVariable();

		// ----------------------------------------------------------------------------------------
		// ---- Start of activity logic section ---------------------------------------------------

		ObSbr_DevFetch4();
		if (hasReturned()) {
			return;
		}
		// ---- End of activity logic section -----------------------------------------------------
		// ----------------------------------------------------------------------------------------

		return;
	}

	/**
	 * ObSbr_DevFetch2 (SUBR) DevFetch Return
	 *
	 * Marks this function as returned.
	 */
	void ObSbr_DevFetch2() {
		DevFetch_ObDat v = (DevFetch_ObDat) getDatVariable();
		DevFetch_ObIn in = (DevFetch_ObIn) getInVariable();
		DevFetch_ObOut out = (DevFetch_ObOut) getOutVariable();
		// ----------------------------------------------------------------------------------------
		// ---- Start of activity logic section ---------------------------------------------------

		setReturn();
		// ---- End of activity logic section -----------------------------------------------------
		// ----------------------------------------------------------------------------------------
		return;
	}

	/**
	 * ObSbr_DevFetch3 (SUBR)
	 * 
	 * Empty subroutine.
	 */
	void ObSbr_DevFetch3() {
		DevFetch_ObDat v = (DevFetch_ObDat) getDatVariable();
		DevFetch_ObIn in = (DevFetch_ObIn) getInVariable();
		DevFetch_ObOut out = (DevFetch_ObOut) getOutVariable();
		// ----------------------------------------------------------------------------------------
		// ---- Start of activity logic section ---------------------------------------------------
		// ---- End of activity logic section -----------------------------------------------------
		// ----------------------------------------------------------------------------------------
		return;
	}

	/**
	 * ObSbr_DevFetch4 (SUBR) Perform device fetch
	 *
	 * Sends the fetch command to the watch, reads records until the end
	 * packet, and sets the return status.
	 */
	void ObSbr_DevFetch4() {
		DevFetch_ObDat v = (DevFetch_ObDat) getDatVariable();
		DevFetch_ObIn in = (DevFetch_ObIn) getInVariable();
		DevFetch_ObOut out = (DevFetch_ObOut) getOutVariable();
		// ----------------------------------------------------------------------------------------
		// ---- Start of activity logic section ---------------------------------------------------
		final byte[] fetch = { 0x08, 0x08, -86, -86, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00 };

		// Every record is 36 bytes, and this one buffer is reused for each read.
		byte[] outBuf = new byte[36]; // This is the buffer to store each
		// transaction read

		int rdyCnt = 0; // This var is to store the # of bytes avail
		int rdCnt = 0; // This var is to store the # of bytes read
		int breakCnt = 0;
		long totRdCnt = 0; // to be used to keep track of total bytes read
		String recType = " ";
		WatchData readWatchData = new WatchData(); // to be used to handle the
		// objects from the watch

		v.getVariable("DevFetch_Environment").getAsObCharFldField("ReturnedStatus")
				.set(new ObCharFld(" "));
		// Only an exact "Y" turns on the hex dump, so "y" or a blank leaves it off.
		String debugYN = in.getVariable("DevFetch_Input")
				.getAsObCharFldField("debugYN").getValue();
		String CRLF = "\r\n";
		Writer outFile = null;

		try {

			// This code opens the debug dump file next to the running jar

			String runningJar = SoleusSync_ObFnc.class.getProtectionDomain()
					.getCodeSource().getLocation().getPath();
			// Keeps the jar's directory up to and including the last slash and decodes it, so
			// "/opt/my%20dir/app.jar" gives "/opt/my dir/SSdata.txt".
			String filePath = URLDecoder.decode(
					runningJar.substring(0, runningJar.lastIndexOf("/") + 1),
					"UTF-8") + "SSdata.txt";
			// writing string to a file encoded as UTF-8
			FileOutputStream fos = new FileOutputStream(filePath);
			// Opening the stream above has already created or emptied SSdata.txt, whether or not
			// debugging is on.
			outFile = new OutputStreamWriter(fos, "UTF-8");
			StringBuilder sb = new StringBuilder();

			// get handle to SerObjects
			SerialPortLocal comPort = (SerialPortLocal) in
					.getVariable("DevFetch_Input").getAsObObjFldField("SerialPort")
					.getValue();
			// The input field SerialPort must hold a SerialPortLocal, or the cast throws and the status
			// becomes "ERR".
			SerOutputStream outStream = new SerOutputStream(comPort);
			SerInputStream inputStream = new SerInputStream(comPort);

			// initiate collection of data from watch
			outStream.write(fetch);
			// The loop runs until the end packet arrives. With fewer than 36 bytes waiting it
			// polls again 10 ms later without reading, so a record is read only once it is fully
			// buffered. When no whole record has come for about 5 s the watch is gone: ERR.
			do {
				// evaluate how much data is available
				rdyCnt = inputStream.available();
				if (rdyCnt > 35) {
					breakCnt = 0;
					// fetch the next 36 chunk of bytes
					rdCnt = inputStream.read(outBuf, 0, 36);

					// add the record to the watch data
					readWatchData.addRecord(outBuf);

					// This counts the bytes actually read, and the total is printed after the
					// fetch.
					totRdCnt += rdCnt;

					// terminate do-while loop if an eof/x'EEEEEEEE' packet is
					// received
					if (outBuf[0] == (byte) 0xee && outBuf[1] == (byte) 0xee
							&& outBuf[2] == (byte) 0xee
							&& outBuf[3] == (byte) 0xee) {
						// The end packet has already gone to addRecord by this point, since the
						// check comes after it. The while condition compares the same string
						// literal, so the identity test ends the loop once this is set.
						recType = "allDone";
					}

					// build hex dump of the record for the debug file
					if (debugYN.equals("Y")) {
						// Writes one line per record: each byte as two hex digits, joined by
						// dashes and followed by CRLF, for example "08-0A-...-FF".
						for (int i = 0; i < outBuf.length; i++) {
							if (i == outBuf.length - 1) {
								sb.append(String.format("%02X", outBuf[i])
										+ CRLF);
							} else {
								sb.append(String.format("%02X", outBuf[i])
										+ "-");
							}
						}
					}

				} else if (++breakCnt > 500) {
					throw new IOException("No end packet from the watch");
				} else {
					Thread.sleep(10);
				}
			} while (recType != "allDone");

			// print to file IF ENABLED
			// do actual operation of writing to file
			if (debugYN.equals("Y")) {
				// The dump is written once, after the end packet. A write failure is printed but
				// does not mark the fetch as failed.
				try {
					outFile.write(sb.toString());
					outFile.close();
				} catch (Exception e) {
					System.out.println(e);
				}
			}

			// This is reached only when the loop ended normally. After an exception WatchData is left
			// unset.
			out.getVariable("DevFetch_Output").getAsObObjFldField("WatchData")
					.set(new ObObjFld(readWatchData));

		} catch (Exception e) {
			// Any failure while opening the file, creating the port streams or reading sets the
			// status to "ERR".
			System.out.println(e);
			v.getVariable("DevFetch_Environment").getAsObCharFldField("ReturnedStatus")
					.set(new ObCharFld("ERR"));
		} finally {
			// the dump file is closed whether or not it was written
			try {
				outFile.close();
			} catch (Exception e) {
			}
		}

		System.out.println("Bytes: " + totRdCnt + ".");

		// Either branch leaves ReturningStatus equal to ReturnedStatus, blank on success and "ERR"
		// after an exception, and both then mark the function returned.
		if (v.getVariable("DevFetch_Environment").getAsObCharFldField("ReturnedStatus")
				.isNotEqual(blankValue)) {
			v.getVariable("DevFetch_Environment").getAsObCharFldField("ReturningStatus")
					.assign(v.getVariable("DevFetch_Environment")
							.getAsObCharFldField("ReturnedStatus"));
			ObSbr_DevFetch2();
			if (hasReturned()) {
				return;
			}
		} else {
			v.getVariable("DevFetch_Environment").getAsObCharFldField("ReturningStatus")
					.assign(blankValue);
			ObSbr_DevFetch2();
			if (hasReturned()) {
				return;
			}
		}
		// ---- End of activity logic section -----------------------------------------------------
		// ----------------------------------------------------------------------------------------
		return;
	}

	/**
	 * GarriLia Main Execution Logic
	 **/
	@Override
	public void GarriLia() {
		DevFetch_ObDat v = (DevFetch_ObDat) getDatVariable();
		DevFetch_ObIn in = (DevFetch_ObIn) getInVariable();
		DevFetch_ObOut out = (DevFetch_ObOut) getOutVariable();

		// ----------------------------------------------------------------------------------------
		// ---- Start of activity logic section ---------------------------------------------------
		
		ObSbr_DevFetch1();
		if (hasReturned()) {
			return;
		}

		// ---- End of activity logic section -----------------------------------------------------
		// ----------------------------------------------------------------------------------------
	}// --- end of GarriLia()

	/***************************************************
	 * START OF GARRILIA DEFINED AND RETRIEVED VARIABLES
	 */
	final class DevFetch_ObDat extends ObVariableGroupX {
		/**
		 * This is the local container. ReturnedStatus, ReturningStatus and CallStatus hold the status values read
		 * and written by this function.
		 */
		public DevFetch_ObDat(ObFunction fnc) {
			super(ObVariableGroup.VT_LOCAL, fnc);

			addVariable("DevFetch_Environment", initvarDevFetch_DevFetch_Environment());
		}

		public DevFetch_ObDat(ObApplication obapp) {
			super(obapp, ObVariableGroup.VT_LOCAL);
			addVariable("DevFetch_Environment", initvarDevFetch_DevFetch_Environment());
		}

		public DevFetch_ObDat() {
			super(ObVariableGroup.VT_LOCAL, null);
			addVariable("DevFetch_Environment", initvarDevFetch_DevFetch_Environment());
		}
		
//--Variable DevFetch_Environment for storing system and context information
public ObVariableX initvarDevFetch_DevFetch_Environment() {
ObVariableX variable = new ObVariableX(this, "varDevFetch_DevFetch_Environment");

// -- Char fields


variable.addField("Sqmx1ac" ,
new ObCharFld((byte) 4
, 1 ,'c',"Sqmx1ac" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1bm" ,
new ObCharFld((byte) 4
, 32 ,'c',"Sqmx1bm" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1bo" ,
new ObCharFld((byte) 4
, 32 ,'c',"Sqmx1bo" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1c9" ,
new ObCharFld((byte) 4
, 512 ,'c',"Sqmx1c9" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1e9" ,
new ObCharFld((byte) 4
, 7 ,'c',"Sqmx1e9" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1ed" ,
new ObCharFld((byte) 4
, 256 ,'c',"Sqmx1ed" ,false, true , false ,"",m_obapp ,false ));

variable.addField("Sqmx1eq" ,
new ObCharFld((byte) 4
, 1 ,'c',"Sqmx1eq" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx1eu" ,
new ObCharFld((byte) 4
, 128 ,'c',"Sqmx1eu" ,false, true , false ,"",m_obapp ,false ));

variable.addField("Sqmx1g5" ,
new ObCharFld((byte) 4
, 32 ,'c',"Sqmx1g5" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0r4" ,
new ObCharFld((byte) 4
, 7 ,'c',"Sqmx0r4" ,false, false , false ,"",m_obapp ,false ));

variable.addField("ReturnedStatus" ,
new ObCharFld((byte) 4
, 7 ,'c',"ReturnedStatus" ,false, false , false ,"",m_obapp ,false ));

variable.addField("ReturningStatus" ,
new ObCharFld((byte) 4
, 7 ,'c',"ReturningStatus" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0ra" ,
new ObCharFld((byte) 4
, 7 ,'c',"Sqmx0ra" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0rc" ,
new ObCharFld((byte) 4
, 7 ,'c',"Sqmx0rc" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0re" ,
new ObCharFld((byte) 4
, 7 ,'c',"Sqmx0re" ,false, false , false ,"",m_obapp ,false ));

variable.addField("CallStatus" ,
new ObCharFld((byte) 4
, 7 ,'c',"CallStatus" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0s3" ,
new ObCharFld((byte) 4
, 1 ,'c',"Sqmx0s3" ,false, false , false ,"",m_obapp ,false ));

variable.addField("Sqmx0xh" ,
new ObCharFld((byte) 4
, 32 ,'c',"Sqmx0xh" ,false, false , false ,"",m_obapp ,false ));


		return variable;
	}
}// --end of var struct



	// -- Fields Used in this Program Class
	ObCharFld blankValue = new ObCharFld(" ", 7);

	public final String m_strVarSerialPort = "SerialPort";
	public final String m_strFldReturningStatus = "ReturningStatus";
	public final String  m_strVarDevFetch_Input = "DevFetch_Input";
	public final String m_strVarDevFetch_Environment = "DevFetch_Environment";
	public final String m_strVarWatchData = "WatchData";
	public final String m_strFldCallStatus = "CallStatus";
	public final String m_strVarReturnedStatus = "ReturnedStatus";
	public final String m_strVardebugYN = "debugYN";
	public final String m_strVarDevFetch_Output = "DevFetch_Output";
	public final String m_strFldReturnedStatus = "ReturnedStatus";
	public final String m_strVarReturningStatus = "ReturningStatus";
} // --end of File
