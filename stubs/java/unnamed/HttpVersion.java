// Stand-in for OkHttp's protocol versions used in status lines.
package unnamed;

public enum HttpVersion {
    HTTP_1_0,
    HTTP_1_1
}
