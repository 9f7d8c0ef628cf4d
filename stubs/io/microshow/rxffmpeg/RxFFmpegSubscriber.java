// Stands in for RxFFmpeg's subscriber: receives progress, finish and error of one ffmpeg run;
// dispose() stops the run and reports onCancel.
package io.microshow.rxffmpeg;

import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {
    private Subscription subscription;
    private boolean done;
    private boolean disposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onSubscribe(Subscription s) {
        subscription = s;
        if (disposed) s.cancel();
        else s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(RxFFmpegProgress p) {
        onProgress(p.progress, p.progressTime);
    }

    @Override
    public void onComplete() {
        done = true;
        onFinish();
    }

    @Override
    public void onError(Throwable t) {
        done = true;
        onError(t.getMessage());
    }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (subscription != null) subscription.cancel();
        if (!done) onCancel();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
