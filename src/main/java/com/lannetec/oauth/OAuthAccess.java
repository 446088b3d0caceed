/*
 * Talks to an OAuth-protected web service over HTTP: it exchanges an authorization code for an
 * access token, checks a token to get the user's id, and uploads an activity file. Each method
 * builds a new HttpClient, sends one request, parses the JSON body and returns a single field as a
 * string. Each returns "" when there is no body, the field is missing or an exception is raised.
 * checkAccessToken stores the returned id in ActivityRecord, and postActivity reads that stored id
 * back to build the upload's external_id.
 */
package com.lannetec.oauth;

import com.cytara.soleus.comm.ActivityRecord;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class OAuthAccess {

	/**
	 * Sends client_id, client_secret and code as a UTF-8 form POST and returns the access_token
	 * value from the JSON reply.
	 */
	public static String	getAccessToken(String requestUrl, String clientID, String clientSecret, String requestCode)	{
		try		{
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(requestUrl);
	
	        // Request parameters and other properties.
	        List<NameValuePair> params = new ArrayList<NameValuePair>(2);
	        params.add(new BasicNameValuePair("client_id", clientID));
	        params.add(new BasicNameValuePair("client_secret", clientSecret));
	        params.add(new BasicNameValuePair("code", requestCode));
	        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        
	        // Execute the URL, get the response and pull out the access JSONObject
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity == null) 			return("");
	    	String responseText = EntityUtils.toString(entity);
	    	Object responseObj = JSONValue.parse(responseText);
	    	// A body that is not a JSON object ends in an exception here or on the next line,
	    	// which the catch below turns into "".
	    	JSONObject result = (JSONObject)responseObj;
	    	Object accessTokenObj = result.get("access_token");
	    	if (accessTokenObj == null)		return("");
	    	else					return(accessTokenObj.toString());
		}
        catch (Exception e) {
            // Network and parsing failures both end here, so callers see the same "" as for a
            // missing access_token.
            System.out.println("Exception: "+ e.getLocalizedMessage());
            return("");
        }

	}
	
	
	/**
	 * Sends a GET to accessUrl with the token as the access_token query parameter, and returns the
	 * reply's id after storing it in ActivityRecord.
	 */
	public static String checkAccessToken(String accessUrl, String accessToken)	{
		try		{
			
			// Create a new HttpClient, URL and Get Header
	        HttpClient   httpclient = new DefaultHttpClient();
	        // When accessUrl has no explicit port, getPort gives -1 and URIBuilder then leaves the
	        // port out of the built URI.
	        URL          url        = new URL(accessUrl);
	        URIBuilder   builder    = new URIBuilder();
	        // The scheme, host, port and path of accessUrl are kept. A query string in it is not
	        // carried over.
	        builder.setScheme(url.getProtocol())
	               .setHost(url.getHost())
	               .setPort(url.getPort())
	               .setPath(url.getPath())
	               .setParameter("access_token", accessToken);
	        URI          uri        = builder.build();
	        HttpGet      httpget    = new HttpGet(uri);

	        // Execute the URL, get the response and pull out the access JSONObject
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			if (entity == null) 	return("");
	    	String responseText = EntityUtils.toString(entity);

	    	Object responseObj = JSONValue.parse(responseText);
	    	JSONObject result = (JSONObject)responseObj;
	    	Object accessId = result.get("id");
	    	Object firstname = result.get("firstname");
	    	Object lastname = result.get("lastname");

	    	// Without an id nothing is stored in ActivityRecord; firstname and lastname never
	    	// change the value returned.
	    	if (accessId == null)	return("");
	    	ActivityRecord.setAthleteId(accessId.toString());
	    	if ((firstname==null)&&(lastname==null))		return(accessId.toString());
			ActivityRecord.setAthleteId(accessId.toString());
	    	return(accessId.toString());
		}
        catch (Exception e) {
            System.out.println("Exception: "+ e.getLocalizedMessage());
            return("");
        }

	}
	
	
	/**
	 * Uploads XMLdoc as a multipart "tcx" file named myUploadId, with the token and activity type
	 * as text parts, and returns the id from the JSON reply.
	 */
	public static String postActivity(String postUrl, String accessToken, ByteArrayOutputStream XMLdoc, 
			String myUploadId, String myActType)	{
		// Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		 HttpPost httppost = new HttpPost(postUrl);
		 MultipartEntity entity = new MultipartEntity();
	     
		 try {
	     	ActivityRecord.getAthleteId();
	     	entity.addPart("access_token", new StringBody(accessToken));
	     	entity.addPart("activity_type", new StringBody(myActType));
	     	entity.addPart("data_type", new StringBody("tcx"));
	     	// Drops the last four characters of myUploadId and puts the stored athlete id in
	     	// front: id "42" with "run1.tcx" gives "42run1". A name shorter than four characters
	     	// throws, and the catch then returns "".
	     	entity.addPart("external_id", new StringBody(ActivityRecord.getAthleteId()+myUploadId.substring(0, myUploadId.length()-4)));
			entity.addPart("file", new ByteArrayBody(XMLdoc.toByteArray(), myUploadId));
	     	
			// Execute the URL, get the response and pull out the access JSONObject
			httppost.setEntity(entity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) 		return("");
	    	String responseText = EntityUtils.toString(responseEntity);
	    	Object responseObj = JSONValue.parse(responseText);
	    	JSONObject result = (JSONObject)responseObj;
	    	Object accessId = result.get("id");
	    	// A reply without an id, such as an error object, yields "" like a failed request.
	    	if (accessId == null)	return("");
	    	else					return(accessId.toString());
		}
        catch (Exception e) {
            System.out.println("Exception: "+ e.getLocalizedMessage());
            return("");
        }
	}

}
