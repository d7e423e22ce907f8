/*
 * Stand-in for the app's servers (http://app.example/ and https://update-server.example/), which
 * can't be reached here. Run: java stubs/server/AppServer.java stubs/server/data [keystore.p12]
 * It listens on 127.0.0.1:80 (stubs/hosts maps both names there) and serves the data folder by
 * path. For app.example a JSON file goes out in the {"res":"2","data":...} envelope that the app
 * unwraps; pictures, fonts and apks go out as they are. POST /version answers
 * data/version/<posted name>.json, the release info for that package, over TLS only: on
 * 127.0.0.1:443 with the key in the PKCS12 keystore (password "changeit") that the build makes.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * main hands one handler to both listeners; answer maps each request to a file under the data
 * folder, formField reads the posted package name, and send writes every reply.
 */
public class AppServer {
    /**
     * Pulls the boundary token out of Content-Type for formField to split the body on.
     */
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\\S+)");
    /**
     * Reads a part's field name from its header block, such as name="name".
     */
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        // The folder is made absolute and normalized because answer compares each resolved file
        // against it with startsWith.
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/server/data").toAbsolutePath().normalize();
        // A RuntimeException turns into a 500 carrying its text; since both listeners share this
        // handler, answer tells them apart only by the exchange type.
        HttpHandler handler = exchange -> {
            try {
                answer(exchange, data);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        server.createContext("/", handler);
        server.start();
        System.out.println("AppServer: serving " + data + " on 127.0.0.1:80");
        // Without a keystore argument no TLS listener runs, so every /version request gets 403.
        if (args.length > 1) {
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext(Paths.get(args[1]))));
            tls.createContext("/", handler);
            tls.start();
            System.out.println("AppServer: and over TLS on 127.0.0.1:443");
        }
    }

    /**
     * Builds server-side TLS from the PKCS12 file, one password for the store and its key; null
     * trust managers and random take the JSSE defaults. Security errors are wrapped so main's
     * IOException covers them.
     */
    private static SSLContext tlsContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The TLS check runs before the POST rewrite, so plain HTTP gets 403 for any method; a GET
        // to /version over TLS keeps its path, finds a directory and gets 404.
        if (path.equals("/version") && !(exchange instanceof HttpsExchange)) {
            send(exchange, 403, "the update server answers over TLS only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/version")) {
            // A posted name com.x gives /version/com.x.json; with no such field, or no boundary,
            // the path becomes /version/.json.
            String name = formField(exchange, "name");
            path = "/version/" + name + ".json";
        }
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String host = exchange.getRequestHeaders().getFirst("Host");
        // The envelope follows the Host header, not the listener, and splices the file text in
        // unchanged, so the file must already hold valid JSON.
        if (host != null && host.startsWith("app.example") && file.toString().endsWith(".json")) {
            body = ("{\"res\":\"2\",\"data\":" + new String(body, StandardCharsets.UTF_8) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, body);
    }

    /** The value of one field of a multipart/form-data body. */
    private static String formField(HttpExchange exchange, String field) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return "";
        }
        // The preamble before the first delimiter and the "--" tail after the last hold no blank
        // line, so the index check below skips them.
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = PART_NAME.matcher(part.substring(0, split));
            if (name.find() && name.group(1).equals(field)) {
                String value = part.substring(split + 4);
                // The CRLF before the next delimiter belongs to the framing: "com.x" followed by
                // CRLF gives com.x.
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return "";
    }

    /**
     * An empty file declares length 0, which HttpServer takes as chunked; closing the stream ends
     * the reply either way.
     */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
