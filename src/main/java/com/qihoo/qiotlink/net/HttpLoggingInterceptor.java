/*
 * An OkHttp interceptor that writes a text log of each request and response. The detail depends on
 * a Level chosen through setLevel, and each call reads that level once at the start. With NONE the
 * request is passed on untouched. Otherwise the method builds a per-request string from the
 * request line, headers and body. It then runs the rest of the chain and adds the response line,
 * headers and a peeked copy of the body. The result is handed to a Logger, which is Logger.DEFAULT
 * unless one is passed to the constructor. isPlaintext and bodyEncoded decide whether a body is
 * printed or only summarised.
 */
package com.qihoo.qiotlink.net;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 打印请求内容的工具类
 * 开启 网络请求头方式。
 */
public final class HttpLoggingInterceptor implements Interceptor {

    /**
     * Charset used for a body whose Content-Type is missing or declares no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The levels build on each other: HEADERS also logs what BASIC logs, and BODY also logs what
     * HEADERS logs, as worked out from logBody and logHeaders in intercept.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    public interface Logger {
        void log(String message);

        /**
         * 这个是非常重要的 ,打印json返回数据,就实现该接口,可以自行解析format json
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                // 4: info log level
                Platform.get().log(message, 4, null);
            }
        };
    }

    /**
     * Uses Logger.DEFAULT, which passes each message to the OkHttp Platform logger.
     */
    public HttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    //Logger.DEFAULT这个起始就是Logger的子类
    private final Logger logger;

    //Level.NONE
    private volatile Level level = Level.NONE;

    /**
     * Change the level at which this interceptor logs.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is rejected here, so intercept can compare the field against the enum values
        // without a null check.
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The volatile field is copied once, so a setLevel call from another thread cannot change
        // the detail level halfway through this request.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            // At NONE the request goes straight down the chain, and neither the body nor the
            // response is read.
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        // BODY implies headers, so the two flags cover three outcomes: BASIC gives false and
        // false, HEADERS gives false and true, and BODY gives true and true.
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        // Per-request log text, so concurrent calls through this interceptor do not share it.
        //很重要 ，记录请求头信息
        String stringBuilder = "";
        //很重要,记录请求返回内容
        String stringBuilderBody = "";

        Connection connection = chain.connection();
        // Without an established connection, for example in an application-level interceptor, the
        // log shows HTTP_1_1 as the protocol.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "http-----------------------------------request> " + request.method() + ' ' + request.url()
                + ' ' + protocol;
        // At BASIC level the body is only summarised by its size; contentLength() can be -1 when
        // the size is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        stringBuilder = stringBuilder + (requestStartMessage + "\n");

        if (logHeaders) {
            Headers headers = request.headers();

            stringBuilder = stringBuilder + ("requestHeaders--------------->");
            for (int i = 0, count = headers.size(); i < count; i++) {
                //记录请求头
                String name = headers.name(i);
                //该方式记录,就需要自己排版
                stringBuilder = stringBuilder + (name + "->" + headers.value(i)+"; ");
            }
            stringBuilder = stringBuilder + "\n";
            stringBuilder = stringBuilder + "requestBody    --------------->";
            //正常记录
            if (!logBody || !hasRequestBody) {
                stringBuilder = stringBuilder + ("--> END " + request.method()+"\n");
            } else if (bodyEncoded(request.headers())) {
                stringBuilder = stringBuilder + ("--> END " + request.method() + " (encoded body omitted)"+"\n");
            } else {
                Buffer buffer = new Buffer();
                // Writes the request body into a separate local buffer, so it can be read as text
                // here.
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // Returns the charset named in the Content-Type, or UTF8 if none is named.
                    charset = contentType.charset(UTF8);
                }

                // Only text bodies are printed; a body that starts with control bytes is reported
                // by size alone.
                if (isPlaintext(buffer)) {
                    stringBuilder = stringBuilder + buffer.readString(charset) + "\n";
                    stringBuilder = stringBuilder + ("--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)"+"\n");
                } else {
                    stringBuilder = stringBuilder + ("--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)"+"\n");
                }
            }
        }

        // The time taken covers the whole rest of the chain, including the network exchange.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            stringBuilder = stringBuilder + ("<-- HTTP FAILED: " + e +"\n");
            logger.log(stringBuilder);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Copies at most 1 MiB of the body without using up the response's own stream, so the
        // caller can still read the body that is returned. A 3 MiB body therefore shows only its
        // first 1048576 bytes in the log and in buffer.size().
        ResponseBody responseBody = response.peekBody(1024 * 1024);

        long contentLength = responseBody.contentLength();
        // A length of -1 means unknown, for example with chunked responses, and is shown as
        // "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        stringBuilder = stringBuilder + ("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", "
                + bodySize + " body" : "") + ')'+"\n");

        if (logHeaders) {
            Headers headers = response.headers();
            //记录返回头信息,可以按照上面的样式自己排版
            for (int i = 0, count = headers.size(); i < count; i++) {
                //记录返回头信息：根据需要继续。
                stringBuilder = stringBuilder + (headers.name(i) + ": " + headers.value(i)+"\n");
            }

            // hasBody is false for responses that carry no content, such as one to a HEAD request
            // or a 204; those end with a plain END line.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                stringBuilder = stringBuilder + ("<-- END HTTP"+"\n");
            }else if (bodyEncoded(response.headers())) {
                stringBuilder = stringBuilder + ("<-- END HTTP (encoded body omitted)"+"\n");
            }else {
                BufferedSource source = responseBody.source();
                // Pulls the whole peeked body, up to the 1 MiB cap, into the source's buffer, so
                // buffer.size() below is the full peeked length.
                source.request(Long.MAX_VALUE); // Buffer the entire body.

                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();

                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        // When the charset cannot be used, the body text is skipped, and the early
                        // return also skips logging stringBuilderBody.
                        stringBuilder = stringBuilder + ("Couldn't decode the response body; charset is likely malformed.")+"\n";
                        stringBuilder = stringBuilder + ("<-- END HTTP"+"\n");
                        logger.log(stringBuilder);

                        return response;
                    }
                }

                // Binary responses return early after logging the header text, so no separate body
                // message is sent.
                if (!isPlaintext(buffer)) {
                    stringBuilder = stringBuilder + ("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)"+"\n");
                    logger.log(stringBuilder);
                    return response;
                }

                // A length of 0 skips the body text. A length of -1 (unknown) still prints it.
                if (contentLength != 0) {
                    try {
                        stringBuilderBody = stringBuilderBody + ("http-----------------------------------responseBody>");
                        // Reads from a clone so the original buffer keeps its bytes, and
                        // buffer.size() on the END line still reports the full length.
                        stringBuilderBody = stringBuilderBody + (buffer.clone().readString(charset)+"\n");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                stringBuilder = stringBuilder + ("<-- END HTTP (" + buffer.size() + "-byte body)"+"\n");
            }
        }


        //最终 记录返回请求头情况
        logger.log(stringBuilder.toString());
        // The response body goes out as a second message of its own. Below BODY level, or when the
        // body is empty, that message is an empty string.
        logger.log(stringBuilderBody.toString());

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlaintext(Buffer buffer) {
        // Looks at up to 64 bytes and at most 16 code points. Any ISO control character other than
        // whitespace means binary. For example, a body starting with byte 0x00 gives false, while
        // "{\"a\":1}\n" gives true, because a newline counts as whitespace. An empty buffer gives
        // true.
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multibyte UTF-8 sequence cut off at the end of the sampled prefix makes
            // readUtf8CodePoint throw, and the body is then treated as binary.
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Any Content-Encoding other than "identity" (case ignored), such as gzip, counts as encoded,
     * so the body is not printed; a missing header counts as not encoded.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
