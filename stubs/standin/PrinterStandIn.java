package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for network printers (a device, which this project does not rebuild), on loopback.
 * UDP port 9000: each XP0001FIND gets one 34-byte XP0001FOUND reply a printer, and an XP0001SAVE
 * for one of its MACs replaces that printer's values. TCP port 9100: takes connections and prints
 * what arrives, in hex. It prints each command it gets and each change it makes.
 * Start: java -cp target/classes standin.PrinterStandIn MAC,IP,MASK,GATEWAY,DHCP ...
 * for example 00:11:22:33:44:55,192.168.1.123,255.255.255.0,192.168.1.1,0
 */
public class PrinterStandIn implements Closeable {
    private final List<byte[]> replies = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final DatagramSocket udp;
    private final ServerSocket tcp;

    public PrinterStandIn(String... printers) throws IOException {
        for (String printer : printers) {
            String[] fields = printer.split(",");
            // reply: XP0001FOUND, mac at 11, ip at 19, mask at 23, gateway at 27, dhcp flag at 33
            byte[] reply = Arrays.copyOf("XP0001FOUND".getBytes(), 34);
            System.arraycopy(mac(fields[0]), 0, reply, 11, 6);
            for (int i = 0; i < 3; i++) {
                System.arraycopy(InetAddress.getByName(fields[i + 1]).getAddress(), 0, reply, 19 + 4 * i, 4);
            }
            reply[33] = (byte) Integer.parseInt(fields[4]);
            replies.add(reply);
            System.out.println("printer " + describe(reply));
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(9000, loopback);
        tcp = new ServerSocket(9100, 5, loopback);
        start(this::serveUdp);
        start(this::serveTcp);
    }

    public static void main(String[] args) throws Exception {
        new PrinterStandIn(args);
        Thread.currentThread().join();
    }

    /** All that has arrived over TCP so far. */
    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    @Override
    public void close() throws IOException {
        udp.close();
        tcp.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
        }
    }

    private void serveUdp() {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                String text = new String(data, "ISO-8859-1");
                System.out.println("udp from " + packet.getSocketAddress() + ": " + hex(data));
                if (text.startsWith("XP0001FIND")) {
                    for (byte[] reply : replies) {
                        udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } else if (text.startsWith("XP0001SAVE") && data.length >= 32) {
                    // save: mac at 10, ip at 18, mask at 22, gateway at 26, dhcp flag at 31
                    for (byte[] reply : replies) {
                        if (Arrays.equals(Arrays.copyOfRange(reply, 11, 17), Arrays.copyOfRange(data, 10, 16))) {
                            System.arraycopy(data, 18, reply, 19, 12);
                            reply[33] = data[31];
                            System.out.println("saved " + describe(reply));
                        }
                    }
                }
            } catch (IOException e) {
                if (udp.isClosed()) {
                    return;
                }
                e.printStackTrace();
            }
        }
    }

    private void serveTcp() {
        while (true) {
            final Socket client;
            try {
                client = tcp.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (clients) {
                clients.add(client);
            }
            System.out.println("tcp connection from " + client.getRemoteSocketAddress());
            start(() -> {
                byte[] buffer = new byte[1024];
                try (InputStream in = client.getInputStream()) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                        System.out.println("tcp data: " + hex(Arrays.copyOf(buffer, n)));
                    }
                } catch (IOException e) {
                    // the connection ends
                }
            });
        }
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] mac(String text) {
        String digits = text.replace(":", "");
        byte[] mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            mac[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return mac;
    }

    private static String describe(byte[] reply) {
        StringBuilder sb = new StringBuilder("mac " + hex(Arrays.copyOfRange(reply, 11, 17)));
        String[] names = {" ip ", " mask ", " gateway "};
        for (int i = 0; i < 3; i++) {
            sb.append(names[i]);
            for (int j = 0; j < 4; j++) {
                sb.append(j == 0 ? "" : ".").append(reply[19 + 4 * i + j] & 0xFF);
            }
        }
        return sb.append(" dhcp ").append(reply[33]).toString();
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x ", b & 0xFF));
        }
        return sb.toString().trim();
    }
}
