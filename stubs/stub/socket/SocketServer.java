package stub.socket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the broker's socket server (TF frames with RSA + AES handshakes; TK frames with
 * token + user handshakes), which can't be had. Listens on 127.0.0.1 only. Each TF request is
 * decoded whatever its msgType and answered, in the same msgType, with
 * {"error_no":"0","error_info":"","results":[request params]}; pulse and getIP are answered
 * (getIP with this server's own address); push() sends a frame unasked to every connected client.
 * Run: java stub.socket.SocketServer [port=9931] [TF|TK] [assets dir=src/main/assets]
 */
public class SocketServer {
    /** PKCS#8 RSA key matching the app's assets/server.cer (test material made for the project). */
    private static final String SERVER_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBAK43mFWQ6hjkOP/4vJWk/+W01hZ6F/h3EZxpmqI649Ur"
            + "soJ5W0jwWAdIlcQSP1No3EkEJakUlt3otw4awfmuDJNGwCkKmJ0hBwVGreOB+q+PGH7od6Fe7BYMc/dZL1S48HQA0Wx1TSkPz1R9ajok"
            + "txZblEtVvZRITTKe7jnqqh2LAgMBAAECgYEAqohjBgb3D2x+2xkIyFad4qU0FwZmZmFvDLNWmUyZ7fV7JDpUf747/M0xRJ8z+5qeXp6/"
            + "mpU75HZCkXzhuVyEkxtwXkCfMsukm/wee26WgxS9BfYuuqdXLQM4paMvZIu0v70TNeFDpbjVt07hzOLmwC9pLCz+hvPtbYpTrQgndQkC"
            + "QQDd3E/eYiBsB5jwNB6NMLR6YGvDD3R2PfLnN6ctsXFtfgaPIqJ0aVhIMDMETD3KnLQMLpc+32OvOE6ewwnvZwvPAkEAyQZ61+LQnBU5"
            + "qZXw0QJ2/+NFI6wZjeYq7O4HyhHJugVa5okHxJHy4aJtKP9rNitW9M9AiYvqiZawxUA3ZIcVhQJBAKGYkdgh0wm8sunqnIIsgphMWNF4"
            + "FVT2pFFDmRJQF5Uv4SkqifeOr43NBavQuIU2hHIHEYTrA1miAqni1/63KMMCQQCzrsIQw+D5EpPG/IoTGGPrl2ZOW19AEbLesmht+vZX"
            + "+r9kfqldz6LMgdWWpq9a7OQ90B58k36hWvtIZHzes0vNAkBHMb+nYsa8WbXDl7vz466/+fOkYksxTWG2Oj9sabzRC7BPCqTlg38UQe1p"
            + "ZQWB6vY2rpPImcKK1/JvmTJ7SmJ/";
    /** The one account of the TK user step. */
    private static final String TK_USER = "jalvirex_app";
    private static final String TK_PASSWORD = "jalvirex";
    private static final Charset GBK = Charset.forName("GBK");

    /** A decoded request as the server received it. */
    public static final class Received {
        public final String protocol;
        public final int msgType;
        public final int funcNo;
        public final int flowNo;
        public final String companyId;
        public final String systemId;
        public final String body;

        Received(String protocol, int msgType, int funcNo, int flowNo, String companyId, String systemId, String body) {
            this.protocol = protocol;
            this.msgType = msgType;
            this.funcNo = funcNo;
            this.flowNo = flowNo;
            this.companyId = companyId;
            this.systemId = systemId;
            this.body = body;
        }
    }

    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final byte[] serverCert;
    private final byte[] clientCert;
    private final boolean tk;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** serverCert is sent back in the RSA step; clientCert is the one client accepted. */
    public SocketServer(byte[] serverCert, byte[] clientCert, boolean tk) {
        this.serverCert = serverCert;
        this.clientCert = clientCert;
        this.tk = tk;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9931;
        File assets = new File(args.length > 2 ? args[2] : "src/main/assets");
        new SocketServer(Files.readAllBytes(new File(assets, "server.cer").toPath()),
                Files.readAllBytes(new File(assets, "client.cer").toPath()),
                args.length > 1 && "TK".equals(args[1])).start(port);
    }

    public synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Client client = new Client(listening.accept());
                    clients.add(client);
                    new Thread(client, "SocketServer-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "SocketServer-accept");
        acceptor.start();
    }

    /** Closes the listening socket and every client connection. */
    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
        clients.clear();
    }

    /** Sends a JSON message unasked to every client past its handshake; returns how many got it. */
    public int push(int funcNo, String json) throws IOException {
        int count = 0;
        for (Client client : clients) {
            if (client.ready) {
                byte[] body = json.getBytes(GBK);
                if (tk) {
                    client.writeTh(321001, body.length, body);
                } else {
                    client.writeTf(0, funcNo, 0, 1, body);
                }
                count++;
            }
        }
        return count;
    }

    private class Client implements Runnable {
        private final Socket socket;
        private DataInputStream in;
        private DataOutputStream out;
        private byte[] aesKey;
        volatile boolean ready;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                if (tk) {
                    tkHandshake();
                } else {
                    tfHandshake();
                }
                ready = true;
                while (true) {
                    String tag = new String(readBytes(2), "ISO-8859-1");
                    if ("TH".equals(tag)) {
                        answerTh();
                    } else if ("TF".equals(tag) && !tk) {
                        answerTf();
                    } else if ("TK".equals(tag) && tk) {
                        answerTk();
                    } else {
                        throw new IOException("unknown frame " + tag);
                    }
                }
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            ready = false;
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private byte[] readBytes(int length) throws IOException {
            byte[] bytes = new byte[length];
            in.readFully(bytes);
            return bytes;
        }

        /** RSA step: client cert + client random in, server cert + server random out; then the AES check both ways. */
        private void tfHandshake() throws Exception {
            readBytes(2);
            expect(in.readInt(), 4);
            int rawLen = in.readInt();
            byte[] hello = rsa(Cipher.DECRYPT_MODE, serverKey(), readBytes(in.readInt()), 128);
            if (hello.length != rawLen || !Arrays.equals(Arrays.copyOf(hello, rawLen - 32), clientCert)) {
                throw new IOException("unknown client certificate");
            }
            String clientRandom = new String(hello, rawLen - 32, 32, "ISO-8859-1");
            String serverRandom = digits(32);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            plain.write(serverCert);
            plain.write(serverRandom.getBytes("ISO-8859-1"));
            Key clientKey = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(clientCert)).getPublicKey();
            byte[] encrypted = rsa(Cipher.ENCRYPT_MODE, clientKey, plain.toByteArray(), 117);
            writeThLong(4, plain.size(), encrypted.length, encrypted);

            aesKey = ("TF" + md5(clientRandom + serverRandom + "1111").substring(1, 31)).getBytes("ISO-8859-1");
            readBytes(2);
            expect(in.readInt(), 6);
            in.readInt();
            String echoed = new String(aes(Cipher.DECRYPT_MODE, readBytes(in.readInt())), "ISO-8859-1").trim();
            if (!serverRandom.equals(echoed)) {
                throw new IOException("AES check failed");
            }
            byte[] check = aes(Cipher.ENCRYPT_MODE, clientRandom.getBytes("ISO-8859-1"));
            writeThLong(6, clientRandom.length(), check.length, check);
        }

        /** Token step (server speaks first), then the user step with user name and token. */
        private void tkHandshake() throws Exception {
            String random = digits(16);
            writeTh(1, random.length(), random.getBytes("ISO-8859-1"));
            String hash = md5(random + TK_USER + TK_PASSWORD);
            String token = md5(hash.substring(hash.length() / 2) + hash.substring(0, hash.length() / 2)).substring(0, 8);
            readBytes(2);
            expect(in.readInt(), 2);
            byte[] user = readBytes(in.readInt());
            boolean ok = new String(user, 0, 20, "ISO-8859-1").trim().equals(TK_USER)
                    && new String(user, 20, 8, "ISO-8859-1").equals(token);
            ByteArrayOutputStream ret = new ByteArrayOutputStream();
            new DataOutputStream(ret).writeInt(ok ? 0 : 1);
            writeTh(2, 4, ret.toByteArray());
            if (!ok) {
                throw new IOException("user step failed");
            }
        }

        /** Pulse (0) and getIP (8); in TK mode other function numbers are short TH requests. */
        private void answerTh() throws IOException {
            int type = in.readInt();
            int length = in.readInt();
            if (!tk) {
                in.readInt();
            }
            byte[] body = readBytes(tk && type != 0 && type != 8 ? length : 0);
            if (type == 8) {
                byte[] ip = (socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort()).getBytes("ISO-8859-1");
                if (tk) {
                    writeTh(8, ip.length, ip);
                } else {
                    writeThLong(8, ip.length, 0, ip);
                }
            } else if (type == 0) {
                if (tk) {
                    writeTh(0, 0, new byte[0]);
                } else {
                    writeThLong(0, 0, 0, new byte[0]);
                }
            } else {
                String params = new String(body, GBK);
                received.add(new Received("TH", 0, type, 0, null, null, params));
                byte[] answer = answer(params);
                writeTh(type, answer.length, answer);
            }
        }

        private void answerTf() throws Exception {
            readBytes(4);
            int msgType = in.readByte();
            int dataLen = in.readInt();
            in.readInt();
            in.readShort();
            int funcNo = in.readInt();
            String companyId = new String(readBytes(8), "ISO-8859-1").trim();
            String systemId = new String(readBytes(8), "ISO-8859-1").trim();
            int flowNo = in.readInt();
            readBytes(4 + 1 + 16);
            byte[] data = readBytes(dataLen);
            switch (msgType) {
                case 1: data = aes(Cipher.DECRYPT_MODE, data); break;
                case 2: data = inflate(data); break;
                case 3: data = aes(Cipher.DECRYPT_MODE, inflate(data)); break;
                case 4: data = inflate(aes(Cipher.DECRYPT_MODE, data)); break;
                default: break;
            }
            String params = new String(data, GBK);
            received.add(new Received("TF", msgType, funcNo, flowNo, companyId, systemId, params));
            writeTf(msgType, funcNo, flowNo, 0, answer(params));
        }

        private void answerTk() throws IOException {
            readBytes(4);
            int msgType = in.readByte();
            int dataLen = in.readInt();
            in.readInt();
            short branchId = in.readShort();
            short funcNo = in.readShort();
            int flowNo = in.readInt();
            readBytes(4 + 8);
            String params = new String(readBytes(dataLen), GBK);
            received.add(new Received("TK", msgType, Integer.parseInt("" + branchId + funcNo), flowNo, null, null, params));
            byte[] answer = answer(params);
            byte[] zipped = deflate(answer);
            synchronized (out) {
                out.writeBytes("TK");
                out.writeInt(0x01000000);
                out.writeByte(10);
                out.writeInt(zipped.length);
                out.writeInt(answer.length);
                out.writeShort(branchId);
                out.writeShort(funcNo);
                out.writeInt(flowNo);
                out.writeInt(0);
                out.write(new byte[8]);
                out.write(zipped);
                out.flush();
            }
        }

        /** The answer carries the request's params (funcNo among them) under results. */
        private byte[] answer(String params) {
            String json = "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":[" + (params.trim().isEmpty() ? "{}" : params) + "]}";
            return json.getBytes(GBK);
        }

        void writeTf(int msgType, int funcNo, int flowNo, int tag, byte[] plain) throws IOException {
            byte[] data;
            try {
                switch (msgType) {
                    case 1: data = aes(Cipher.ENCRYPT_MODE, plain); break;
                    case 2: data = deflate(plain); break;
                    case 3: data = deflate(aes(Cipher.ENCRYPT_MODE, plain)); break;
                    case 4: data = aes(Cipher.ENCRYPT_MODE, deflate(plain)); break;
                    default: data = plain; break;
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            synchronized (out) {
                out.writeBytes("TF");
                out.writeInt(0x01000000);
                out.writeByte(msgType);
                out.writeInt(data.length);
                out.writeInt(plain.length);
                out.writeShort(Integer.toString(funcNo).charAt(0) - '0');
                out.writeInt(funcNo);
                out.write(new byte[16]);
                out.writeInt(flowNo);
                out.writeInt(tag);
                out.writeByte(1);
                out.write(new byte[16]);
                out.write(data);
                out.flush();
            }
        }

        /** TH frame with an 8-byte header (TK). */
        void writeTh(int type, int length, byte[] body) throws IOException {
            synchronized (out) {
                out.writeBytes("TH");
                out.writeInt(type);
                out.writeInt(length);
                out.write(body);
                out.flush();
            }
        }

        /** TH frame with a 12-byte header (TF); handshake replies: type, plain length, bytes that follow. */
        private void writeThLong(int type, int second, int third, byte[] body) throws IOException {
            synchronized (out) {
                out.writeBytes("TH");
                out.writeInt(type);
                out.writeInt(second);
                out.writeInt(third);
                out.write(body);
                out.flush();
            }
        }

        private byte[] aes(int mode, byte[] data) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
            return cipher.doFinal(data);
        }
    }

    private static void expect(int actual, int expected) throws IOException {
        if (actual != expected) {
            throw new IOException("expected TH type " + expected + " but got " + actual);
        }
    }

    private static PrivateKey serverKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_KEY)));
    }

    /** RSA/ECB/PKCS1 in blocks (117 bytes to encrypt, 128 to decrypt with 1024-bit keys). */
    private static byte[] rsa(int mode, Key key, byte[] data, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            result.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return result.toByteArray();
    }

    private static String digits(int count) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(result)) {
            zip.write(data);
        }
        return result.toByteArray();
    }

    private static byte[] inflate(byte[] data) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (InflaterInputStream zip = new InflaterInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[1024];
            for (int n; (n = zip.read(buffer)) > 0; ) {
                result.write(buffer, 0, n);
            }
        }
        return result.toByteArray();
    }
}
