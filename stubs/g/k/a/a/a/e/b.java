// Stands in for the speech SDK's source type (g.k.a.a.a.e.b): audio sent as a URL or as bytes.
package g.k.a.a.a.e;

public enum b {
    QCloudSourceTypeUrl,
    QCloudSourceTypeData
}
