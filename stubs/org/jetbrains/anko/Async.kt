// Stands in for Anko's doAsync { } / uiThread { } (org.jetbrains.anko): the task runs on a
// background thread; uiThread runs its block on the main thread while the receiver is alive.
package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    // Anko's uiThread calls f at once when already on the main thread and does not skip a
    // destroyed Activity; this stub always posts and skips one.
    Handler(Looper.getMainLooper()).post {
        if (!(ref is Activity && ref.isDestroyed)) f(ref)
    }
    return true
}
