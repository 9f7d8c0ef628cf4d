// Stands in for RxHttp's request param (n.f.i.r): real HTTP with HttpURLConnection on the io
// scheduler. Relative URLs are resolved against App.baseUrl; absolute ones go to App.baseUrl's host
// with their own path. b(Class) maps the JSON answer to the class; c(path) downloads to a file.
package n.f.i;

import com.veldenix.mxrbapw.com.App;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class r {
    private final String method;
    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    r(String method, String url) {
        this.method = method;
        this.url = url;
    }

    // Adds a form or query parameter.
    public r v(String key, Object value) {
        params.put(key, value);
        return this;
    }

    // The answer's JSON mapped to cls.
    public <T> Observable<T> b(Class<T> cls) {
        return Observable.fromCallable(() -> {
            String body = new String(execute(), StandardCharsets.UTF_8);
            Object value = cls == String.class ? body : convert(new JSONTokener(body).nextValue(), cls);
            return cls.cast(value);
        }).subscribeOn(Schedulers.io());
    }

    // Downloads the answer to path and emits path.
    public Observable<String> c(String path) {
        return Observable.fromCallable(() -> {
            byte[] data = execute();
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return path;
        }).subscribeOn(Schedulers.io());
    }

    private byte[] execute() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        URL base = new URL(App.baseUrl);
        URL target = url.matches("(?i)^[a-z][a-z0-9+.-]*://.*")
                ? new URL(base.getProtocol(), base.getHost(), base.getPort(), new URL(url).getFile())
                : new URL(base, url);
        if (method.equals("GET") && query.length() > 0) {
            target = new URL(target + (target.getQuery() == null ? "?" : "&") + query);
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        try {
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " " + target);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return buf.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    // A JSON value (object, string, number or NULL) as the given type: String, int, a Map or a model class.
    static Object convert(Object json, Type type) throws Exception {
        if (json == null || json == JSONObject.NULL) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType()
                : type instanceof Class ? type : Object.class);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (raw == String.class) return String.valueOf(json);
        if (raw == int.class || raw == Integer.class) return new BigDecimal(json.toString()).intValue();
        if (raw == Object.class) return json;
        if (Map.class.isAssignableFrom(raw)) {
            JSONObject o = (JSONObject) json;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, convert(o.get(k), args.length == 2 ? args[1] : Object.class));
            }
            return map;
        }
        JSONObject o = (JSONObject) json;
        Constructor<?> k = raw.getDeclaredConstructor();
        k.setAccessible(true);
        Object obj = k.newInstance();
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName())) continue;
                Object v = convert(o.get(f.getName()), f.getGenericType());
                if (v == null && f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                f.set(obj, v);
            }
        }
        return obj;
    }
}
