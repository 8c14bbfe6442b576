/*
 * Blocking HTTP helpers built on HttpURLConnection, plus a shared pool of three threads. get and
 * post each build the URL from a Request, apply its timeouts and headers, read a 200 body as UTF-8
 * text, and always disconnect in finally. They differ on other status codes: get throws, while
 * post returns a Response holding the code and a null body.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpUtil {


    /**
     * Fixed pool of exactly three threads with an unbounded queue, so extra tasks wait instead of
     * being rejected; core threads do not time out, so the 0 keep-alive has no effect on them.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(3, 3,
            0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    public static Response get(Request request) throws IOException{
        java.net.URL realUrl = null;
        try {
            realUrl = new java.net.URL(request.url);
        }catch (MalformedURLException e){
            // A malformed URL is rethrown as IOException, so RetryGetTask treats it like any
            // failed attempt and retries it.
            throw new IOException("Create Url object error! url=" + request.url);
        }
        HttpURLConnection conn = null;
        InputStream stream = null;
        try {
            conn  = (HttpURLConnection) realUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            if(request.headers != null){
                for(Map.Entry<String, String>  entry : request.headers.entrySet()){
                    // A header rejected as given is set again with key and value trimmed; any
                    // other failure skips only that header.
                    try{
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }catch (IllegalArgumentException e){
                        conn.setRequestProperty(entry.getKey().trim(), entry.getValue().trim());
                    }catch (Exception e){
                        continue;
                    }
                }
            }
            int code = conn.getResponseCode();
            Response resp = new Response();
            resp.code = code;
            conn.getHeaderFields();
            if (code == 200){
                String contentEncode = conn.getHeaderField("Content-Encoding");
                stream = conn.getInputStream();
                // Only a Content-Encoding of exactly "gzip" is unwrapped, and the comparison is
                // case-sensitive.
                if("gzip".equals(contentEncode)){
                    stream = new GZIPInputStream(stream);
                }
                resp.body = readStream(stream);
            }else {
                // Non-200 codes throw here, so RetryGetTask counts them as a failed attempt and
                // retries.
                throw new IOException("Server Side is Error!");
            }
            return resp;
        }finally {
            if (stream != null){
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null){
                conn.disconnect();
            }
        }
    }

    public static Response post(Request request, String body) throws IOException {
        java.net.URL realUrl = null;
        try {
            realUrl = new java.net.URL(request.url);
        }catch (MalformedURLException e){
            throw new IOException("Create Url object error! url=" + request.url);
        }
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream  in = null;
        try {
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            // The JSON content type is set before the caller's headers, so a Content-Type entry in
            // request.headers replaces it.
            conn.setRequestProperty("Content-Type", "application/json");
            if(request.headers != null){
                for(Map.Entry<String, String>  entry : request.headers.entrySet()){
                    // Unlike get, there is no trimming fallback: an invalid header makes post
                    // throw.
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            // getResponseCode sends the request and waits for the status line, so the written body
            // goes out before any reply is read.
            int code = conn.getResponseCode();
            Response resp = new Response();
            resp.code = code;
            conn.getHeaderFields();
            // For other codes the body stays null and nothing is thrown, which leaves the status
            // check to the caller.
            if (code == 200){
                in = conn.getInputStream();
                resp.body = readStream(in);
                in.close();
            }
            return resp;
        }finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (in != null) {
                try {
                    in .close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * readLine drops line breaks, so a multi-line body comes back joined into one line: "a\nb"
     * reads as "ab". Closing the reader also closes the wrapped stream.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String strRead = in.readLine();
        StringBuffer sbf = new StringBuffer();
        while (strRead != null) {
            sbf.append(strRead);
            strRead = in.readLine();
        }
        in.close();
        return sbf.toString();
    }
}
