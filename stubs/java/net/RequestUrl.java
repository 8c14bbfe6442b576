// Stand-in for OkHttp's HttpUrl (renamed), as read by the copied RequestLine code; not the real
// library.
package net;

public interface RequestUrl {
    String path();

    String query();
}
