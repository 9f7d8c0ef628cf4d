// Stands in for RxFFmpeg's runner: runs Debian's ffmpeg with the command's arguments on the io
// scheduler; progress (parsed from ffmpeg's "Duration:" and "time=" output), finish and error
// reach the subscriber on the main thread.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            // RxFFmpeg passes the array to its native ffmpeg as the whole argument list, with
            // ffmpeg first; this stub adds ffmpeg, -y, -nostdin and -hide_banner itself, so a
            // command that already begins with ffmpeg gets it twice.
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-hide_banner"));
            cmd.addAll(Arrays.asList(command));
            try {
                Process process = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                emitter.setCancellable(process::destroy);
                long total = 0;
                String last = "";
                StringBuilder line = new StringBuilder();
                try (Reader in = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
                    for (int ch; (ch = in.read()) != -1; ) {
                        if (ch != '\r' && ch != '\n') {
                            line.append((char) ch);
                            continue;
                        }
                        last = line.length() > 0 ? line.toString() : last;
                        line.setLength(0);
                        Matcher d = DURATION.matcher(last);
                        if (total == 0 && d.find()) total = millis(d);
                        Matcher m = TIME.matcher(last);
                        if (m.find() && total > 0) {
                            long ms = millis(m);
                            emitter.onNext(new RxFFmpegProgress((int) Math.min(100, ms * 100 / total), ms));
                        }
                    }
                }
                int code = process.waitFor();
                if (code == 0) emitter.onComplete();
                else emitter.tryOnError(new RuntimeException("ffmpeg exit " + code + ": " + last));
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(task -> new Handler(Looper.getMainLooper()).post(task)));
    }

    private static long millis(Matcher m) {
        return (long) ((Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
