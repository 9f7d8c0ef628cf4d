// Stands in for the speech SDK's file recogniser (g.k.a.a.a.b): on a background thread, ffmpeg
// turns the audio into 16 kHz mono 16-bit wav and Debian's pocketsphinx (en-us model) recognises
// it; the listener is answered on the main thread. The credentials are not used.
package g.k.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFileRecognitionParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class b {
    private static final AtomicLong ids = new AtomicLong();
    private c_2 listener;

    public b(String appId, String secretId, String secretKey) {
    }

    // Sets the listener.
    public void o(c_2 listener) {
        this.listener = listener;
    }

    // Starts recognising and returns the request id.
    public long n(QCloudFileRecognitionParams params) {
        long id = ids.incrementAndGet();
        c_2 target = listener;
        new Thread(() -> {
            String result;
            int state;
            Exception error = null;
            File audio = null, wav = null;
            try {
                audio = File.createTempFile("asr", ".audio");
                try (OutputStream out = new FileOutputStream(audio)) {
                    if (params.getSourceType() == g.k.a.a.a.e.b.QCloudSourceTypeUrl) {
                        try (InputStream in = new URL(params.getUrl()).openStream()) {
                            byte[] buf = new byte[8192];
                            for (int k; (k = in.read(buf)) > 0; ) out.write(buf, 0, k);
                        }
                    } else {
                        out.write(params.getData());
                    }
                }
                wav = File.createTempFile("asr", ".wav");
                run(false, "ffmpeg", "-y", "-nostdin", "-loglevel", "error", "-i", audio.getPath(),
                        "-ar", "16000", "-ac", "1", "-acodec", "pcm_s16le", wav.getPath());
                result = run(true, "pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null")
                        .trim().replaceAll("\\s+", " ");
                state = result.isEmpty() ? 3 : 2;
            } catch (Exception ex) {
                error = ex;
                state = -1;
                result = "{\"Response\":{\"Error\":{\"Code\":\"FailedOperation\",\"Message\":"
                        + JSONObject.quote(String.valueOf(ex.getMessage())) + "}}}";
            } finally {
                if (audio != null) audio.delete();
                if (wav != null) wav.delete();
            }
            String r = result;
            int s = state;
            Exception err = error;
            new Handler(Looper.getMainLooper()).post(() -> target.b(this, id, r, s, err));
        }).start();
        return id;
    }

    // Runs the command; returns its standard output, or throws if it exits with an error.
    private static String run(boolean output, String... command) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(command);
        if (output) pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        else pb.redirectErrorStream(true);
        Process p = pb.start();
        String text;
        try (InputStream in = p.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int code = p.waitFor();
        if (code != 0) throw new RuntimeException(command[0] + " exit " + code + (output ? "" : ": " + text.trim()));
        return text;
    }
}
