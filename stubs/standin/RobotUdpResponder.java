// Stand-in for the robot's hotspot UDP service: serves the robot's log in Base64 chunks, removes it, tells its serial.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * One JSON request per datagram ({"req":"getLog","offset":N}, {"req":"rmLog"}, {"cmd":"getSn"}),
 * one JSON reply per datagram.
 */
public class RobotUdpResponder {
    private static final int CHUNK = 1024;
    private final String sn;
    private DatagramSocket socket;

    public RobotUdpResponder(String sn) {
        this.sn = sn;
    }

    public synchronized int start() throws IOException {
        final DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        socket = s;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[64 * 1024];
                while (!s.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        s.receive(packet);
                        byte[] reply = answer(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8))
                                .getBytes(StandardCharsets.UTF_8);
                        s.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "robot-udp");
        t.setDaemon(true);
        t.start();
        return s.getLocalPort();
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private String answer(String text) {
        JsonObject req, r = new JsonObject();
        try {
            req = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            req = new JsonObject();
        }
        String what = req.has("req") ? req.get("req").getAsString() : req.has("cmd") ? req.get("cmd").getAsString() : "";
        SimRobot robot = SimRobot.get(sn);
        r.addProperty(req.has("req") ? "req" : "cmd", what);
        r.addProperty("cmd", what);
        r.addProperty("result", "ok");
        if ("getLog".equals(what)) {
            byte[] log = robot.logBytes();
            int offset = req.has("offset") ? Math.max(0, Math.min(req.get("offset").getAsInt(), log.length)) : 0;
            String pkg = Base64.getEncoder().encodeToString(Arrays.copyOfRange(log, offset, Math.min(log.length, offset + CHUNK)));
            r.addProperty("offset", offset);
            r.addProperty("pkg", pkg);
            r.addProperty("b64Len", pkg.length());
            r.addProperty("pLen", Math.min(CHUNK, log.length - offset));
            r.addProperty("totalLen", log.length);
        } else if ("rmLog".equals(what)) {
            robot.clearLog();
        } else if ("getSn".equals(what)) {
            r.addProperty("sn", robot.getSn());
        } else {
            r.addProperty("result", "invalue cmd");
        }
        return r.toString();
    }
}
