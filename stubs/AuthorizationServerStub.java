/*
 * Stand-in for the OAuth2 authorization server, for trying the remote public key by hand; not part
 * of the library. It answers only GET /oauth/token_key, with an RSA key pair generated at start.
 *
 * Run: java stubs/AuthorizationServerStub.java PORT CLIENT_ID CLIENT_SECRET
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;

public class AuthorizationServerStub {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String expected = "Basic " + Base64.getEncoder()
                .encodeToString((args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                        .encodeToString(generator.generateKeyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        System.out.println(pem);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token_key", exchange -> {
            boolean allowed = "GET".equals(exchange.getRequestMethod())
                    && expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + (allowed ? 200 : 401));
            byte[] body = (allowed
                    ? "{\"alg\":\"SHA256withRSA\",\"value\":\"" + pem.replace("\n", "\\n") + "\"}"
                    : "{\"error\":\"unauthorized\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(allowed ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + port + "/oauth/token_key");
    }
}
