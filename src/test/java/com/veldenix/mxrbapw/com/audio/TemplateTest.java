/*
 * Each test starts a fresh local HttpServer on a free port and points baseUrl at it. /v1/down/addr
 * answers with JSON whose downAddr names t7.docx for goodsId=7 and gone.docx otherwise, and /docs/
 * serves DOC with 200 only for t7.docx. download opens TemplateDetailsActivity for a model with
 * the given id, taps the top-right button and waits for the first toast. The tests then check the
 * saved bytes, the view intent and the second tap, or that a failed download leaves no file.
 */
package com.veldenix.mxrbapw.com.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.activity.TemplateDetailsActivity;
import com.veldenix.mxrbapw.com.entity.TemplateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import yegn.bcuhi.hus.zhaoz.R;

/** A template's file is downloaded from the address the server names, and opened. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {
    /**
     * Only these bytes are compared after download, so they need not form a real document.
     */
    private static final byte[] DOC = "PK template".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        // A length given in advance sends the body with a fixed Content-Length; closing the stream
        // ends the exchange.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    @Before
    public void serve() throws IOException {
        // Port 0 picks a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // goodsId=7 names a file that exists; any other id one that doesn't.
        server.createContext("/v1/down/addr", ex -> reply(ex, 200, ("{\"data\":{\"downAddr\":\"https://files.example/docs/"
                + ("goodsId=7".equals(ex.getRequestURI().getQuery()) ? "t7.docx" : "gone.docx")
                + "\"}}").getBytes(StandardCharsets.UTF_8)));
        // Any other path under /docs/ gets 404, still with DOC as its body, so the app has to go
        // by the status code.
        server.createContext("/docs/", ex -> reply(ex, ex.getRequestURI().getPath().equals("/docs/t7.docx") ? 200 : 404,
                DOC));
        server.start();
        App.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Makes all-files access read as granted, so the download is not stopped at a permission
        // request.
        Host.allFilesAccess();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static TemplateDetailsActivity download(String id) {
        // id is the goodsId the server's address handler switches on.
        TemplateModel.DataModel model = new TemplateModel.DataModel(id, "简历模板", new TemplateModel.Cover(""));
        TemplateDetailsActivity a = Robolectric.buildActivity(TemplateDetailsActivity.class,
                new Intent().putExtra("Model", model)).setup().get();
        assertEquals("简历模板", ((TextView) a.findViewById(R.id.m_title)).getText().toString());
        a.findViewById(R.id.top_bar_right_image).performClick();
        // Both outcomes end in a toast, so the first toast marks the download as finished, whether
        // it succeeded or not.
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0, 20000);
        return a;
    }

    @Test
    public void downloadAndOpen() throws Exception {
        TemplateDetailsActivity a = download("7");
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        File file = new File(App.getContext().getDownloadPath(), "t7.docx");
        assertArrayEquals(DOC, Files.readAllBytes(file.toPath()));
        // A VIEW intent means the saved file was handed on to be opened.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        a.findViewById(R.id.top_bar_right_image).performClick();
        // The second tap gives a second toast, so the count must pass 1 before its text is read.
        Host.waitFor(() -> ShadowToast.shownToastCount() > 1, 20000);
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadTip() {
        download("8");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The 404 leaves no file behind under the requested name.
        assertFalse(new File(App.getContext().getDownloadPath(), "gone.docx").exists());
    }
}
