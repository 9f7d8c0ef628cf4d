// Stands in for the OCR service behind util/ocr/OcrHelper: an HTTP server on 127.0.0.1 that runs
// Debian's tesseract (eng+chi_sim) on the posted image. Request: POST, form body
// image=<URL-encoded base64 of the image bytes>. Answer: 200 text/plain UTF-8 with the text, or
// 500 with a message.
package ocr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class OcrServer {
    private final HttpServer server;

    private OcrServer(HttpServer server) {
        this.server = server;
    }

    // Listens on 127.0.0.1:port (0 picks a free port; see getPort()).
    public static OcrServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", OcrServer::handle);
        server.start();
        return new OcrServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String text;
        File image = null;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST an image");
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            }
            String encoded = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("image=")) encoded = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
            if (encoded == null) throw new IllegalArgumentException("no image field");
            image = File.createTempFile("ocr", ".img");
            Files.write(image.toPath(), Base64.getMimeDecoder().decode(encoded));
            Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "eng+chi_sim")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (InputStream in = p.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            if (p.waitFor() != 0) throw new IOException("tesseract could not read the image");
        } catch (Exception e) {
            status = 500;
            text = String.valueOf(e.getMessage());
        } finally {
            if (image != null) image.delete();
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Runs the server until the process ends: java ocr.OcrServer <port>
    public static void main(String[] args) throws IOException {
        OcrServer s = start(Integer.parseInt(args[0]));
        System.out.println("OCR server on 127.0.0.1:" + s.getPort());
    }
}
