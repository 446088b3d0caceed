/*
 * Runs OAuthAccess against a local StravaStandIn HTTP server with a fixed client id and secret and
 * a fresh upload directory for each test. A test gets an authorization code from the authorize
 * page, trades it for a token, then uses the token on the athlete and upload endpoints.
 */
package com.lannetec.oauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytara.soleus.comm.ActivityRecord;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import strava.StravaStandIn;

/**
 * OAuthAccess against the Strava stand-in, on a port of its own.
 */
public class OAuthAccessTest
{
    private StravaStandIn m_strava;

    private Path m_uploads;

    private String m_url;

    @Before
    public void startStrava() throws Exception
    {
        m_uploads = Files.createTempDirectory("uploads");
        // Port 0 lets the system choose a free port, which getPort reads back to build m_url.
        m_strava = new StravaStandIn(0, "1234", "secret", m_uploads);
        m_url = "http://127.0.0.1:" + m_strava.getPort();
    }

    @After
    public void stopStrava()
    {
        m_strava.stop();
    }

    /**
     * The code that the authorize page hands the browser on its redirect.
     */
    private String authorize() throws Exception
    {
        HttpURLConnection page = (HttpURLConnection) new URL(m_url + "/oauth/authorize?client_id=1234&response_type=code&redirect_uri=http://localhost/cb").openConnection();
        // Redirects are not followed, so the redirect's own Location header can be read, and
        // asking for that header sends the request. The code is everything after "code=", so it
        // must be the last parameter.
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        return location.substring(location.indexOf("code=") + 5);
    }

    @Test
    public void aCodeIsExchangedOnceForATokenThatTheAthleteUrlWithAPortAccepts() throws Exception
    {
        String code = authorize();
        String token = OAuthAccess.getAccessToken(m_url + "/oauth/token", "1234", "secret", code);
        assertTrue(token.length() > 0);
        // Reusing the same code yields an empty token, so a code works only once.
        assertEquals("", OAuthAccess.getAccessToken(m_url + "/oauth/token", "1234", "secret", code));
        // A valid token returns the athlete id and also stores it on ActivityRecord. An unknown
        // token gives "".
        assertEquals("4711", OAuthAccess.checkAccessToken(m_url + "/api/v3/athlete", token));
        assertEquals("4711", ActivityRecord.getAthleteId());
        assertEquals("", OAuthAccess.checkAccessToken(m_url + "/api/v3/athlete", "not-a-token"));
    }

    @Test
    public void anActivityIsPostedAndTheUploadIdComesBack() throws Exception
    {
        String token = OAuthAccess.getAccessToken(m_url + "/oauth/token", "1234", "secret", authorize());
        ByteArrayOutputStream tcx = new ByteArrayOutputStream();
        tcx.write("<TrainingCenterDatabase/>".getBytes(StandardCharsets.UTF_8));
        String id = OAuthAccess.postActivity(m_url + "/api/v3/uploads", token, tcx, "A202637952.tcx", "Running");
        assertEquals("1001", id);
        // The server saves each upload under its upload id, so the posted bytes can be compared
        // with what arrived.
        assertArrayEquals(tcx.toByteArray(), Files.readAllBytes(m_uploads.resolve(id + ".tcx")));
        assertEquals("", OAuthAccess.postActivity(m_url + "/api/v3/uploads", "not-a-token", tcx, "A202637952.tcx", "Running"));
    }
}
