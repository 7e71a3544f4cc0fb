// Stand-in for the game's push server: answers a push request (opcode 11012) with opcode 11013,
// the request's PID, and the PlayerPushMes and SysPushMes arrays of a JSON messages file, read
// anew for each request. Listens on 127.0.0.1 only.
// Run alone: java -cp <fastjson jar> stubs/push-server/pushserver/PushServer.java PORT MESSAGES_FILE
package pushserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PushServer {
    private final HttpServer server;
    private final Path messagesFile;

    public PushServer(int port, Path messagesFile) throws IOException {
        this.messagesFile = messagesFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pushmes/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request = null;
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("key")) {
                request = JSON.parseObject(URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        if (!exchange.getRequestMethod().equals("POST") || request == null || !"11012".equals(request.getString("opcode"))) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        JSONObject messages = JSON.parseObject(new String(Files.readAllBytes(messagesFile), StandardCharsets.UTF_8));
        JSONObject response = new JSONObject(true);
        response.put("opcode", "11013");
        response.put("errcode", 0);
        response.put("errstr", "ok");
        response.put("PID", request.getIntValue("PID"));
        response.put("PlayerPushMes", arrayOrEmpty(messages, "PlayerPushMes"));
        response.put("SysPushMes", arrayOrEmpty(messages, "SysPushMes"));
        byte[] answer = response.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static JSONArray arrayOrEmpty(JSONObject messages, String name) {
        JSONArray array = messages.getJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    public static void main(String[] args) throws IOException {
        PushServer server = new PushServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("push server listening at " + server.url());
    }
}
