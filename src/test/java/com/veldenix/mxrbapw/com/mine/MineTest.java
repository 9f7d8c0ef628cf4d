/*
 * Drives the article tab (index 4) and the Mine tab (index 5) of MainActivity under Robolectric:
 * policy and agreement pages, the filing-site web screen, the recommendation switch, feedback
 * sending and the article list. serve starts a local HTTP server, points App.baseUrl at it and
 * records each request as path plus decoded body in got, so tests can assert on what the app sent
 * and choose what it receives. open clicks a view in a tab and returns the Activity that click
 * started. pageOf waits up to 20 s for that screen's WebView to load a URL. JsWebView replaces
 * WebView's shadow so that every script passed to evaluateJavascript is collected in one static
 * list.
 */
package com.veldenix.mxrbapw.com.mine;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.AdviceActivity;
import com.veldenix.mxrbapw.com.activity.IcpActivity;
import com.veldenix.mxrbapw.com.activity.PrivacyActivity;
import com.veldenix.mxrbapw.com.activity.WebActivity;
import com.veldenix.mxrbapw.com.ad.AdManager;
import com.veldenix.mxrbapw.com.data.ArticleData;
import com.veldenix.mxrbapw.com.entity.ZXModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import yegn.bcuhi.hus.zhaoz.R;

/** The Mine and Article tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MineTest.JsWebView.class)
public class MineTest {
    /** Keeps every script a WebView is asked to run (JavaScript itself does not run here). */
    @Implements(WebView.class)
    public static class JsWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView and every test; a test must clear it just
         * before the step whose scripts it checks, or earlier loads stay in it.
         */
        static final List<String> scripts = new ArrayList<>();

        /**
         * Records the script first, then defers to ShadowWebView so its own handling of the
         * callback is kept.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Copy-on-write because the server's handler thread appends while the test thread reads and
     * compares the list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    /** A server on 127.0.0.1 that App talks to; it keeps "path?form" of each request. */
    private HttpServer serve(UnaryOperator<String> answer) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress for
        // App.baseUrl; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The whole body is URL-decoded at once, so the "&" and "=" separators stay in the
            // string: a body content=a%26b is recorded as "content=a&b".
            String form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8");
            got.add(ex.getRequestURI().getPath() + "?" + form);
            // The reply is picked from the decoded form, so one server can answer each request
            // differently.
            byte[] out = answer.apply(form).getBytes(UTF_8);
            // Uses the byte length, not the string length, because a UTF-8 character can take
            // several bytes.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Set after start so the real port is known; every later App request in this test goes
        // here until baseUrl is set again.
        App.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    private static <T extends Activity> T open(MainActivity main, int tab, int view, Class<T> type) {
        // Clicking a view in that tab's fragment and then idling lets the started Activity be
        // picked up by Host.follow.
        Host.tab(main, tab).getView().findViewById(view).performClick();
        Host.idle();
        return Host.follow(main, type);
    }

    private static String pageOf(PrivacyActivity screen) {
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        // The load can wait on a network reply, so the URL is polled for up to 20 000 ms instead
        // of being read once.
        Host.waitFor(() -> web.getLastLoadedUrl() != null, 20000);
        return web.getLastLoadedUrl();
    }

    @Test
    public void policyAndAgreementFallBackToBundledPagesWithNamesFilledIn() throws Exception {
        // Binding a free port and closing it at once leaves a URL that refuses connections, so the
        // policy requests fail and both screens fall back to their pages in assets.
        try (ServerSocket closed = new ServerSocket(0)) {
            App.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        MainActivity main = Host.main();
        String[] pages = {"privacy_policy.html", "user_agreement.html"};
        int[] rows = {R.id.qib_private, R.id.qib_user};
        for (int i = 0; i < 2; i++) {
            PrivacyActivity screen = open(main, 5, rows[i], PrivacyActivity.class);
            assertEquals("file:///android_asset/" + pages[i], pageOf(screen));
            String html = new String(screen.getAssets().open(pages[i]).readAllBytes(), UTF_8);
            // The bundled pages must define both functions the app calls once a page has finished,
            // or the scripts checked below would have nothing to call.
            assertTrue(html.contains("function setCompany(") && html.contains("function textModify("));
            JsWebView.scripts.clear();
            WebView web = screen.findViewById(R.id.webView);
            // Robolectric does not call onPageFinished for a load, so the test calls the screen's
            // WebViewClient itself with the loaded URL.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // The list must hold exactly these two scripts, in this order. An extra or repeated
            // call fails the comparison.
            assertEquals(List.of("setCompany('文件工具箱开发团队')", "textModify('文件工具箱')"), JsWebView.scripts);
        }
    }

    @Test
    public void policyServerPageComesFirstAndOtherCodesFallBack() throws Exception {
        // Any form naming UserRule, the agreement request, gets code 500. Every other form gets
        // code 200 with a page name, which the app joins to its own page base.
        HttpServer server = serve(form -> form.contains("UserRule") ? "{\"code\":500}"
                : "{\"code\":200,\"obj\":{\"pageUrl\":\"p7.html\"}}");
        MainActivity main = Host.main();
        assertEquals("https://policy.example/m/p7.html", pageOf(open(main, 5, R.id.qib_private, PrivacyActivity.class)));
        // The first request recorded is the privacy query with its two form fields.
        assertEquals("/api/getPolicyInfo?umengid=YOUR_UMENG_APP_ID&channelId=official", got.get(0));
        assertEquals("file:///android_asset/user_agreement.html", pageOf(open(main, 5, R.id.qib_user, PrivacyActivity.class)));
        server.stop(0);
    }

    @Test
    public void providerLineOpensIcpSiteAndBackWalksItsHistory() {
        IcpActivity icp = open(Host.main(), 5, R.id.tv_provider, IcpActivity.class);
        ShadowWebView web = shadowOf((WebView) icp.findViewById(R.id.webView));
        assertEquals("https://beian.miit.gov.cn/", web.getLastLoadedUrl());
        // setCanGoBack drives the back handling: with history, back calls goBack once and the
        // screen stays open; without it, the screen finishes.
        web.setCanGoBack(true);
        icp.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(icp.isFinishing());
        web.setCanGoBack(false);
        icp.onBackPressed();
        assertTrue(icp.isFinishing());
    }

    @Test
    public void recommendationSwitchFlipsIconAndKeepsValue() {
        // Index 0 is the closed icon and index 1 the open one; the loop reads them crosswise.
        int[] icons = {R.mipmap.icon_set_notice_close, R.mipmap.icon_set_notice_open};
        for (int i = 0; i < 2; i++) {
            // Each pass calls Host.main again, so pass two checks that the setting made in pass
            // one survives a new MainActivity.
            ImageView icon = Host.tab(Host.main(), 5).getView().findViewById(R.id.qib_user_notice);
            // Pass 0 expects the open icon before the click, then the closed icon with
            // recommendation off. Pass 1 expects the reverse, ending with recommendation on.
            assertEquals(icons[1 - i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            icon.performClick();
            Host.idle();
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(i == 1, AdManager.isPersonalRecommendEnabled());
        }
    }

    @Test
    public void feedbackReachesServerAndEmptyOrFailedIsRefused() throws Exception {
        // Every request gets the body "ok", and the app takes that as success.
        HttpServer server = serve(form -> "ok");
        AdviceActivity advice = open(Host.main(), 5, R.id.qib_advice, AdviceActivity.class);
        EditText text = advice.findViewById(R.id.et_advice);
        advice.findViewById(R.id.btn_send).performClick();
        Host.idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // The "&" must reach the server encoded; the recorded form below shows the text arrived as
        // one value.
        text.setText("按钮太小 & 看不清");
        advice.findViewById(R.id.btn_send).performClick();
        Host.waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(List.of("/api/feedback?content=按钮太小 & 看不清"), got);
        // A successful send empties the field.
        assertEquals("", text.getText().toString());
        // With the server stopped, the next send cannot connect and must end in the failure toast.
        server.stop(0);
        text.setText("again");
        advice.findViewById(R.id.btn_send).performClick();
        Host.waitFor(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void articleListShows45AndTapOpensThatArticle() {
        MainActivity main = Host.main();
        Fragment tab = Host.tab(main, 4);
        RecyclerView list = tab.getView().findViewById(R.id.rv);
        // The list fills asynchronously, so the test polls until all 45 entries are bound.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 45, 20000);
        android.view.View row = Host.row(list, 3);
        // Row 3 of the list must show article index 8 of ArticleData, so shown position and stored
        // index differ; the test pins that mapping.
        ZXModel article = ArticleData.getArticles().get(8);
        assertEquals(article.getTitle(), ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        Host.idle();
        WebActivity web = Host.follow(main, WebActivity.class);
        assertEquals(article.getTitle(), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(article.getContent(), ((TextView) web.findViewById(R.id.tv_content)).getText().toString());
    }
}
