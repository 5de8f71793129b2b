package stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stub.socket.SocketServer;

/**
 * Starts the stand-in servers the running app talks to, on 127.0.0.1 at the ports of res/values/settings*.xml:
 * the socket server (9931) and the HTTP server (9932) with the upload and open-account servlets.
 */
public final class StubServers {
    private static SocketServer socketServer;

    private StubServers() {
    }

    public static synchronized void start(File assets, File filesRoot) throws IOException {
        if (socketServer == null) {
            socketServer = new SocketServer(Files.readAllBytes(new File(assets, "server.cer").toPath()),
                    Files.readAllBytes(new File(assets, "client.cer").toPath()), false);
            socketServer.start(9931);
        }
        StubHttpServer.start(9932, filesRoot);
        UploadServer.register(filesRoot);
        OpenAccountServer.register("/fxc/servlet");
    }

    public static synchronized void stop() {
        if (socketServer != null) {
            socketServer.stop();
            socketServer = null;
        }
        StubHttpServer.stop();
    }

    /** Runs the servers until the process is ended: assets folder and files folder as arguments. */
    public static void main(String[] args) throws Exception {
        File files = new File(args.length > 1 ? args[1] : "target/stub-files");
        files.mkdirs();
        start(new File(args.length > 0 ? args[0] : "src/main/assets"), files);
        System.out.println("Stand-in servers on 127.0.0.1:9931 (socket) and " + StubHttpServer.baseUrl());
        Thread.currentThread().join();
    }
}
