/*
 * STAND-IN for the Strava web API, on localhost, for trying and testing the program without
 * Strava. It knows one client (id and secret given at its start) and keeps everything in memory:
 *
 *   GET  /oauth/authorize?client_id&redirect_uri  redirects to redirect_uri?code=<a new code>,
 *                                                 or ?error=access_denied for another client id
 *   POST /oauth/token (client_id, client_secret, code)  {"access_token": ...} for a code it issued
 *   GET  /api/v3/athlete?access_token              {"id", "firstname", "lastname"}, or 401
 *   POST /api/v3/uploads (multipart: access_token, activity_type, data_type, external_id, file)
 *                                                 stores the file in the upload folder and answers
 *                                                 {"id": <a new id>, ...}, or 401
 *   GET  /exchange_token                          a page to redirect the browser to
 *
 * Start: java strava.StravaStandIn PORT CLIENT_ID CLIENT_SECRET [UPLOAD_FOLDER]
 */
package strava;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.simple.JSONObject;

/**
 * Serves, on the loopback address only, an in-memory imitation of the Strava web API: a code from
 * authorize is good for one token exchange, and the token it yields opens the athlete and uploads
 * endpoints. Unlike Strava, its tokens never expire, and the token answer carries only
 * access_token, with no refresh token or expiry time.
 */
public class StravaStandIn
{
    private static final long ATHLETE_ID = 4711;

    private final HttpServer m_server;

    private final String m_clientId;

    private final String m_clientSecret;

    private final Path m_uploadFolder;

    private final Set<String> m_codes = new HashSet<String>();

    private final Set<String> m_tokens = new HashSet<String>();

    private final AtomicLong m_uploadIds = new AtomicLong(1000);

    public static void main(String[] args) throws IOException
    {
        final StravaStandIn standIn = new StravaStandIn(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args.length > 3 ? args[3] : "strava-uploads"));
        System.out.println("Strava stand-in on http://localhost:" + standIn.getPort() + "/, uploads in " + standIn.m_uploadFolder.toAbsolutePath());
    }

    /**
     * Starts serving on that port of the loopback address (0: any free port).
     */
    public StravaStandIn(int port, String clientId, String clientSecret, Path uploadFolder) throws IOException
    {
        m_clientId = clientId;
        m_clientSecret = clientSecret;
        m_uploadFolder = uploadFolder;
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/oauth/authorize", this::authorize);
        m_server.createContext("/oauth/token", this::token);
        m_server.createContext("/api/v3/athlete", this::athlete);
        m_server.createContext("/api/v3/uploads", this::upload);
        m_server.createContext("/exchange_token", exchange -> reply(exchange, 200, "text/html", "<html><body>Connected to the Strava stand-in.</body></html>"));
        m_server.start();
    }

    public int getPort()
    {
        return m_server.getAddress().getPort();
    }

    public void stop()
    {
        m_server.stop(0);
    }

    private void authorize(HttpExchange exchange) throws IOException
    {
        final Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String answer = "error=access_denied";
        // Unlike Strava, no consent page is shown to a user: a matching client id gets a code at
        // once, and the redirect carries no scope.
        if (m_clientId.equals(query.get("client_id")))
        {
            answer = "code=" + newSecret(m_codes);
        }
        final String redirect = query.get("redirect_uri");
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + answer);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException
    {
        final Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        final boolean issued;
        synchronized (this)
        {
            issued = m_clientId.equals(form.get("client_id")) && m_clientSecret.equals(form.get("client_secret")) && m_codes.remove(form.get("code"));
        }
        if (!issued)
        {
            replyJson(exchange, 400, json("message", "Bad Request"));
            return;
        }
        replyJson(exchange, 200, json("access_token", newSecret(m_tokens)));
    }

    private void athlete(HttpExchange exchange) throws IOException
    {
        if (!isToken(form(exchange.getRequestURI().getRawQuery()).get("access_token")))
        {
            replyJson(exchange, 401, json("message", "Authorization Error"));
            return;
        }
        final JSONObject athlete = json("id", ATHLETE_ID);
        athlete.put("firstname", "Stand");
        athlete.put("lastname", "In");
        replyJson(exchange, 200, athlete);
    }

    private void upload(HttpExchange exchange) throws IOException
    {
        final Map<String, byte[]> parts = multipart(exchange);
        final byte[] token = parts.get("access_token");
        if (token == null || !isToken(new String(token, StandardCharsets.UTF_8)) || !parts.containsKey("file"))
        {
            replyJson(exchange, 401, json("message", "Authorization Error"));
            return;
        }
        final long id = m_uploadIds.incrementAndGet();
        Files.createDirectories(m_uploadFolder);
        // Every upload is saved as a .tcx file, and data_type and activity_type are ignored,
        // whereas Strava checks data_type and parses the file.
        Files.write(m_uploadFolder.resolve(id + ".tcx"), parts.get("file"));
        final JSONObject answer = json("id", id);
        answer.put("external_id", new String(parts.getOrDefault("external_id", new byte[0]), StandardCharsets.UTF_8));
        // Unlike Strava, the status never moves past this text. Because the context matches by
        // prefix, a GET for an upload's state at /api/v3/uploads/<id> also lands in this handler.
        // It carries no multipart body, so it gets 401 where Strava would report the upload's
        // progress.
        answer.put("status", "Your activity is still being processed.");
        replyJson(exchange, 201, answer);
    }

    private synchronized String newSecret(Set<String> issued)
    {
        final String secret = UUID.randomUUID().toString().replace("-", "");
        issued.add(secret);
        return secret;
    }

    private synchronized boolean isToken(String token)
    {
        return m_tokens.contains(token);
    }

    private static Map<String, String> form(String encoded)
    {
        final Map<String, String> values = new HashMap<String, String>();
        if (encoded != null)
        {
            for (String pair : encoded.split("&"))
            {
                final int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /**
     * The parts of a multipart/form-data body by name.
     */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException
    {
        final Map<String, byte[]> parts = new HashMap<String, byte[]>();
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary="))
        {
            return parts;
        }
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        final byte[] delimiter = ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length();
        int end;
        while ((end = indexOf(body, delimiter, start)) >= 0)
        {
            final int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            final String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            final int name = headers.indexOf("name=\"") + 6;
            final ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headersEnd + 4, end - headersEnd - 4);
            parts.put(headers.substring(name, headers.indexOf('"', name)), content.toByteArray());
            start = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        for (int i = from; i <= data.length - pattern.length; i++)
        {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j])
            {
                j++;
            }
            if (j == pattern.length)
            {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static JSONObject json(String name, Object value)
    {
        final JSONObject object = new JSONObject();
        object.put(name, value);
        return object;
    }

    private static void replyJson(HttpExchange exchange, int status, JSONObject body) throws IOException
    {
        reply(exchange, status, "application/json", body.toJSONString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException
    {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
