package com.lannetec.oauth;

import GarriLia.ObFunction.ObFunction;
import GarriLia.ObPanel.ObCtrlData.ObUserAPI;
import GarriLia.ObRTTypes.ObCharFld;
import GarriLia.ObRTTypes.ObIntFld;

import com.sun.javafx.application.PlatformImpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Swing frame hosting an embedded JavaFX browser for an OAuth login. When the browser reaches the
 * redirect URL, it passes the query values to the calling Plex function and closes itself.
 */
public class OAuthBrowserPanel extends JPanel
{
	private Stage 			stage;
	private WebView 		browser;
	private JFXPanel 		jfxPanel;
	private JButton 		swingButton;
	private WebEngine 		webEngine;
	private ObFunction		callingPlexFunction;
	private String			redirectURL;
	private JFrame			pnlFrame;
	
	private ObCharFld		newSiteEvent = new ObCharFld("SiteRedirected");
	private ObCharFld		plexCallType = new ObCharFld("*Current");
	private ObCharFld		eventSts     = new ObCharFld();

	private ObCharFld		sitePropertyName = new ObCharFld("ExternalURL");
	private ObCharFld		authCodeName     = new ObCharFld("AuthRequestCode");
	private ObCharFld		authErrorCodeName     = new ObCharFld("AuthError");
	
	private ObIntFld		zeroIdx				 = new ObIntFld( 0 );
	
	private OAuthBrowserPanel(ObFunction callingFunction, JFrame newPnlFrame, String... args){
		callingPlexFunction = callingFunction;
		pnlFrame = newPnlFrame;
		newPnlFrame.getContentPane().add(this);
		newPnlFrame.setMinimumSize(new Dimension(1250,750));
		newPnlFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		newPnlFrame.setVisible(true);

		// Keeps the JavaFX runtime alive after its last window closes, so a later panel can start
		// again in the same JVM.
		Platform.setImplicitExit(false);

		// With no args, no browser is built. With any args, args[0] is the start page and args[1]
		// the redirect prefix, so both are required.
		switch(args.length){
		case 0:
			break;
		default:
			final String url 		= args[0];
			redirectURL  			= args[1];
			initComponents(url);
			break;
		}
	}

	/**
	 * Disposes of the frame, with its browser, on the Swing event thread.
	 */
	private void close() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pnlFrame.dispose();
			}
		});
	}
	

	public static void launchPanel(final ObFunction plexFunction, final String... args) {
	
		// Builds the frame on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					JFrame frame = new JFrame();
					@SuppressWarnings("unused")
					OAuthBrowserPanel newPanel = new OAuthBrowserPanel(plexFunction, frame, args);
				}
			});
	}
	
	private void initComponents(String url) {
		jfxPanel = new JFXPanel();
		createScene(url);

		setLayout(new BorderLayout());
		add(jfxPanel, BorderLayout.CENTER);
		swingButton = new JButton();
		swingButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent e ) {
				Platform.runLater(new Runnable() {
					@Override public void run() {
						webEngine.reload();
					}
				});
			}
		});
	}
	
	private void createScene(String url) {
		// The runnable runs on the JavaFX application thread, where the WebView and its engine
		// must be created and used.
		PlatformImpl.startup( new Runnable() {
			@Override
			public void run() {
				stage 	= new Stage();

				stage.setResizable(true);

				final Group root 	= new Group();
				final Scene scene 	= new Scene(root,1250,750);
				stage.setScene(scene);

				// Set up the embedded browser:
				browser = new WebView();
				browser.setMinSize(1250, 750);
				webEngine = browser.getEngine();
				// Once a page has finished (or stopped) loading, check whether it is the redirect target
				webEngine.getLoadWorker().stateProperty()
				.addListener(new ChangeListener<Worker.State>() {
					@Override
					public void changed(ObservableValue ov, Worker.State oldState, Worker.State newState) {
						// CANCELLED and FAILED are checked as well, so reaching the redirect is still
						// detected when that page's own load is aborted or nothing answers there.
						if (newState == Worker.State.SUCCEEDED || newState == Worker.State.CANCELLED || newState == Worker.State.FAILED) {
							browser.setCursor(Cursor.DEFAULT);
							String newURL = webEngine.getLocation();
							if (alertPlex(newURL)) close();
						}
					}
				});
				scene.setCursor(Cursor.WAIT);

				// Load the URL:
				webEngine.load(url);
					
				final ObservableList<Node> children = root.getChildren();
				children.add(browser);
				jfxPanel.setScene(scene);
				 
			}});
	}

	/**
	 * Splits the text after the first "?" into name/value pairs without URL-decoding.
	 * "cb?code=ab&state" gives {code=ab, state=""}, and "a=b=c" keeps only "b". Returns an empty
	 * map when there is no "?".
	 */
	private static Map<String, String> getQueryMap(String query)
	{
	    String[] urlComponents = query.split("\\?");
	    if (urlComponents.length > 1){
	    	String[] params = urlComponents[1].split("&");
	    	Map<String, String> map = new HashMap<String, String>();
	    	for (String param : params)
	    	{
	    		String name = param.split("=")[0];
	    		String value;
	    		if (param.split("=").length == 1)
	    			value = "";
	    		else
	    			value = param.split("=")[1];
	    		map.put(name, value);
	    	}
	    	return map;
	    }
	    return new HashMap<String, String>();
	}
	private boolean alertPlex(String newUrl){
		// This is a prefix match, so any query string after the redirect URL still matches.
		if(newUrl.startsWith(redirectURL)){
			Map<String, String> parmMap;
			parmMap = getQueryMap(newUrl);
			String errorCode = parmMap.get("error");
			String code      = parmMap.get("code");
			// Missing values are passed on as empty strings.
			if(errorCode == null) errorCode = "";
			if(code == null)      code      = "";
			ObUserAPI.setValue(new ObCharFld(newUrl), sitePropertyName, zeroIdx);
			ObUserAPI.setValue(new ObCharFld(code), authCodeName, zeroIdx);
			ObUserAPI.setValue(new ObCharFld(errorCode),     authErrorCodeName, zeroIdx);
			// The three fields are set before the event is raised. Returning true makes the load
			// listener close the panel.
			eventSts.assign(ObUserAPI.processLogicalEvent(callingPlexFunction,plexCallType,newSiteEvent));
			return true;
		}
		return false;
	}
}
