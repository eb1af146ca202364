// Stand-in for the robot's TCP server (peer of SocketClient/SocketTransceiver): logs the app in and relays commands to SimRobot.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Incoming text is a run of JSON objects (some followed by "#\t#"); each is answered with frames
 * "json#\t#". The client splits frames on every '#' and tab, so a '#' inside a reply is written as
 * its JSON escape.
 */
public class RobotTcpServer {
    private ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public synchronized int start() throws IOException {
        final ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        server = s;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        clients.add(client);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "robot-tcp-client");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "robot-tcp-accept");
        accept.setDaemon(true);
        accept.start();
        return s.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignored) {
        }
        server = null;
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void serve(Socket socket) {
        String user = null;
        try {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder buffer = new StringBuilder();
            char[] chunk = new char[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.append(chunk, 0, n);
                String message;
                while ((message = nextObject(buffer)) != null) {
                    JsonObject req;
                    try {
                        req = JsonParser.parseString(message).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    JsonObject data = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
                    int infoType = req.has("infoType") ? req.get("infoType").getAsInt() : 0;
                    String sn = data.has("sn") && !data.get("sn").isJsonNull() ? data.get("sn").getAsString() : "";
                    List<String> replies;
                    if (infoType == 10001) {
                        user = login(data);
                        replies = Collections.singletonList(loginReply(data, user != null));
                    } else if (user == null) {
                        replies = Collections.singletonList(loginReply(data, false));
                    } else if (sn.isEmpty()) {
                        replies = infoType == 21006 ? Collections.singletonList(
                                "{\"infoType\":21006,\"message\":\"no sn\",\"data\":{\"type\":0,\"isExistConnect\":false}}")
                                : Collections.<String>emptyList();
                    } else {
                        replies = SimRobot.get(sn).handle(message);
                        for (String reply : replies) {
                            Cloud.report(sn, reply);
                        }
                    }
                    for (String reply : replies) {
                        out.write(reply.replace("#", "\\u0023") + "#\t#");
                        out.flush();
                        // the client hands over its whole read buffer once a delimiter is in it, so frames go out one by one
                        Thread.sleep(20);
                    }
                }
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The token is sealed with the user's own key, so the server only requires a user id and a token. */
    private static String login(JsonObject data) {
        String userId = data.has("userId") && !data.get("userId").isJsonNull() ? data.get("userId").getAsString() : "";
        String token = data.has("token") && !data.get("token").isJsonNull() ? data.get("token").getAsString() : "";
        return userId.isEmpty() || token.isEmpty() ? null : userId;
    }

    private static String loginReply(JsonObject data, boolean ok) {
        JsonObject r = new JsonObject(), d = new JsonObject();
        d.add("userId", data.get("userId"));
        d.addProperty("result", ok ? "ok" : "fail");
        r.addProperty("infoType", 10001);
        r.addProperty("message", ok ? "ok" : "signature or sign failure");
        r.add("data", d);
        return r.toString();
    }

    /** Removes and returns the first complete JSON object in the buffer, dropping text before it; null if none is complete. */
    private static String nextObject(StringBuilder buffer) {
        int start = buffer.indexOf("{");
        if (start < 0) {
            buffer.setLength(0);
            return null;
        }
        buffer.delete(0, start);
        int depth = 0;
        boolean quoted = false, escaped = false;
        for (int i = 0; i < buffer.length(); i++) {
            char c = buffer.charAt(i);
            if (escaped) {
                escaped = false;
            } else if (quoted) {
                escaped = c == '\\';
                quoted = c != '"';
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                String message = buffer.substring(0, i + 1);
                buffer.delete(0, i + 1);
                return message;
            }
        }
        return null;
    }
}
