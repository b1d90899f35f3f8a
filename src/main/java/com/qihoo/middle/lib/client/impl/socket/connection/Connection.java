/*
 * State lives in socket and connected, both changed under this object's monitor. drop is the only
 * place that sets connected back to false and reports the loss. withOptions must be called before
 * connect or send, because both read options on the io thread. createSocket is optional and must
 * come before connect. Events are only handed to the task handler here, so the thread that runs
 * callbacks is whatever that handler chooses.
 */
package com.qihoo.middle.lib.client.impl.socket.connection;

import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.client.impl.socket.Options;
import com.qihoo.middle.lib.client.impl.socket.callback.ConnectionCallback;
import com.qihoo.middle.lib.client.worker.pool.task.Worker;
import com.qihoo.middle.lib.core.protocol.data.Sendable;
import com.qihoo.middle.lib.holder.BytePair;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One TCP connection to an endpoint. Connecting and writing run on one background thread, reading
 * on a Worker; every event reaches the callbacks through the options' task handler.
 * Events: onReceive = connected, onClose = connecting failed, onFailure = an open connection
 * dropped (reason null when disconnect() was called), onFrame = a frame was read (first: header,
 * second: body), onPacket = a Sendable was written.
 */
public class Connection {

    /**
     * Fired once per registered callback, with endpoint.toString() as the url argument.
     */
    private interface Event {
        void fire(ConnectionCallback callback, String url);
    }

    private final Endpoint endpoint;
    /**
     * Copy-on-write, so adding or removing a callback while post's task is iterating never
     * disturbs that iteration.
     */
    private final List<ConnectionCallback> callbacks = new CopyOnWriteArrayList<>();
    /** One thread at a time, in order; it ends when idle, so a dropped connection keeps none. */
    private final ExecutorService io = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Read without locking from the io and reader threads; if it is unset, connect and send fail
     * with a NullPointerException on the io thread.
     */
    private Options options;
    /**
     * Volatile so send can read it without the lock; drop sets it to null once the connection is
     * lost.
     */
    private volatile Socket socket;
    /**
     * True from a successful connect until the first drop.
     */
    private volatile boolean connected;

    public Connection(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public Connection withOptions(Options options) {
        this.options = options;
        return this;
    }

    public void addCallback(ConnectionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ConnectionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The unconnected socket the next connect() uses, so the caller can bind it (e.g. to a
     * network) first.
     */
    public synchronized Socket createSocket() {
        // If connect() runs next while not connected and this socket is still open, it connects
        // this very socket instead of making a new one.
        socket = new Socket();
        return socket;
    }

    public void connect() {
        // Runs on the single io thread, so connect attempts and queued sends run in the order they
        // were called.
        io.execute(() -> {
            Socket s;
            synchronized (this) {
                // A second connect() while connected does nothing and reports nothing.
                if (connected) {
                    return;
                }
                // A closed socket cannot be connected again, so a fresh one replaces it.
                if (socket == null || socket.isClosed()) {
                    socket = new Socket();
                }
                s = socket;
            }
            try {
                // intervalTime is the connect timeout in ms; 0 means Socket.connect waits without
                // a limit.
                s.connect(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()), options.intervalTime);
                // heartbeatRequest is the buffer size; BufferedInputStream throws
                // IllegalArgumentException for a size of 0 or less, which is not an IOException
                // and so skips the onClose path.
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream(), options.heartbeatRequest));
                synchronized (this) {
                    // If disconnect() closed the socket after connect returned but before this
                    // point, this throws, and the catch below reports onClose instead of
                    // onReceive.
                    if (s.isClosed()) {
                        throw new SocketException("Socket is closed");
                    }
                    connected = true;
                }
                // The reader passes its own socket s to drop, so a reader left over from an older
                // socket cannot drop a newer connection.
                new Worker("read " + endpoint) {
                    @Override
                    public void loopOnce() throws Exception {
                        read(in);
                    }

                    @Override
                    public void onFinished(Exception e) {
                        drop(s, e);
                    }
                }.start();
                // The reader is already running, so an onFrame can reach the task handler before
                // this onReceive.
                post((c, url) -> c.onReceive(endpoint, url));
            } catch (IOException e) {
                // connected is still false here, so drop is not involved and onFailure is not
                // sent; only onClose carries the exception.
                close(s);
                post((c, url) -> c.onClose(endpoint, url, e));
            }
        });
    }

    private void read(DataInputStream in) throws IOException {
        // The header has the decoder's fixed byte size; readFully throws EOFException when the
        // stream ends first, which ends the reader and drops the connection.
        byte[] header = new byte[options.decoder.byteSize()];
        in.readFully(header);
        int length = options.decoder.decode(header, ByteOrder.BIG_ENDIAN);
        // maxLength is in MB and is multiplied as a long so large values cannot overflow; for
        // example, maxLength 2 allows up to 2097152 bytes. A length of 0 is allowed and gives an
        // empty body.
        if (length < 0 || length > options.maxLength * 1024L * 1024L) {
            throw new IOException("bad frame length " + length);
        }
        BytePair frame = new BytePair();
        // The raw header bytes are kept next to the body so listeners can read the header
        // themselves.
        frame.setFirst(header);
        frame.setSecond(new byte[length]);
        in.readFully(frame.getSecond());
        post((c, url) -> c.onFrame(endpoint, url, frame));
    }

    /**
     * Queued behind any pending connect, so a send issued right after connect() waits for the
     * attempt to finish. While not connected the data is skipped with no event. A write error
     * drops the connection with that exception as the reason.
     */
    public void send(Sendable sendable) {
        io.execute(() -> {
            Socket s = socket;
            if (!connected || s == null) {
                return;
            }
            try {
                s.getOutputStream().write(sendable.toBytes());
                s.getOutputStream().flush();
                post((c, url) -> c.onPacket(endpoint, url, sendable));
            } catch (IOException e) {
                drop(s, e);
            }
        });
    }

    /**
     * Runs on the caller's thread, not on io. When not connected, it only closes a socket made by
     * createSocket or by a connect still in progress; that connect then reports onClose, and
     * disconnect itself posts nothing.
     */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            if (!connected) {
                if (s != null) {
                    close(s);
                }
                return;
            }
        }
        // When connected, this reports onFailure with a null reason.
        drop(s, null);
    }

    /**
     * Closes the socket; the first drop of an open connection is reported, later ones are not.
     */
    private void drop(Socket s, Exception reason) {
        synchronized (this) {
            // Ignores a stale drop. Example: disconnect drops s and reports; closing s makes the
            // reader's readFully throw, and its drop(s, e) returns here because connected is
            // already false.
            if (!connected || s != socket) {
                return;
            }
            connected = false;
            socket = null;
        }
        // The close and the post happen outside the lock, so the task handler and callbacks never
        // run while holding this monitor.
        close(s);
        post((c, url) -> c.onFailure(endpoint, url, reason));
    }

    private static void close(Socket s) {
        try {
            // Errors while closing are ignored, since the socket is being discarded either way.
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void post(Event event) {
        // The handler decides which thread runs the loop; each event goes to every callback
        // registered at that moment.
        options.taskHandler.handle(() -> {
            for (ConnectionCallback callback : callbacks) {
                event.fire(callback, endpoint.toString());
            }
        });
    }
}
