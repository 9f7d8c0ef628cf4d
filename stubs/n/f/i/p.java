// Stands in for RxHttp's request factory (n.f.i.p): s(url) makes a form POST, n(url) a GET.
package n.f.i;

public class p {

    public static r s(String url) {
        return new r("POST", url);
    }

    public static r n(String url) {
        return new r("GET", url);
    }
}
