// A stand-in for the app's server, which can't be had here. It serves the bid screen's two calls
// over HTTP and nothing more:
//   POST /home   (app, mobile, session)                         -> active, session, wallet
//   POST /sangam (number, amount, bazar, total, game, mobile)   -> success, msg
// Accounts (mobile, session, active, wallet) are read from stubs/accounts.txt and kept in memory;
// placed bids are taken off the wallet. Run from the project's root, with the JDK alone:
//   java stubs/ServerStandIn.java [port]        (port 8080 by default, 0 for any free one)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class ServerStandIn {
    static class Account {
        String session, active;
        long wallet;
    }

    static final Map<String, Account> accounts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs", "accounts.txt"))) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 4 && !f[0].startsWith("#")) {
                Account account = new Account();
                account.session = f[1];
                account.active = f[2];
                account.wallet = Long.parseLong(f[3]);
                accounts.put(f[0], account);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/home", exchange -> answer(exchange, ServerStandIn::home));
        server.createContext("/sangam", exchange -> answer(exchange, ServerStandIn::sangam));
        server.start();
        System.out.println("Server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** The account check and wallet: session "0" unless the posted session is the account's. */
    static String home(Map<String, String> form) {
        Account account = accounts.get(form.get("mobile"));
        if (account == null) {
            return json("active", "1", "session", "0", "wallet", "0");
        }
        String session = account.session.equals(form.get("session")) ? "1" : "0";
        return json("active", account.active, "session", session, "wallet", "" + account.wallet);
    }

    /** Places the posted bids: their total comes off the wallet. */
    static String sangam(Map<String, String> form) {
        Account account = accounts.get(form.get("mobile"));
        if (account == null) {
            return json("success", "0", "msg", "Unknown mobile number");
        }
        long sum = 0, total;
        try {
            for (String amount : form.getOrDefault("amount", "").split(",")) {
                sum += Long.parseLong(amount.trim());
            }
            total = Long.parseLong(form.getOrDefault("total", ""));
        } catch (NumberFormatException e) {
            return json("success", "0", "msg", "Invalid amount");
        }
        if (sum != total) {
            return json("success", "0", "msg", "Total does not match the amounts");
        }
        if (total > account.wallet) {
            return json("success", "0", "msg", "Not enough wallet balance");
        }
        account.wallet -= total;
        System.out.println(form.get("mobile") + " placed " + form.get("number") + " (" + form.get("amount") + ") on "
                + form.get("bazar") + " " + form.get("game") + "; wallet " + account.wallet);
        return json("success", "1", "msg", "Bids placed");
    }

    static void answer(HttpExchange exchange, Function<Map<String, String>, String> call) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer = call.apply(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A flat JSON object of string values; the values here need no escaping. */
    static String json(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"").append(keysAndValues[i + 1]).append('"');
        }
        return json.append('}').toString();
    }
}
