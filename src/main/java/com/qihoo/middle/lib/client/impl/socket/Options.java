package com.qihoo.middle.lib.client.impl.socket;

import com.qihoo.middle.lib.binary.IntDecoder;
import com.qihoo.middle.lib.client.impl.socket.connection.ConnectionPolicy;
import com.qihoo.middle.lib.client.worker.pool.task.Worker;

/**
 * Settings of a connection. Frames read are a length header (read with the decoder, big-endian)
 * followed by that many bytes.
 */
public class Options {

    public interface TaskHandler {
        void handle(Worker.Task task);
    }

    /** Reconnect behaviour. */
    public final ConnectionPolicy connectionPolicy;
    /** Largest frame body accepted, in MB; a longer frame closes the connection. */
    public final int maxLength;
    /** Bytes read from the socket at a time. */
    public final int heartbeatRequest;
    /** Connect timeout, in ms. */
    public final int intervalTime;
    /** Runs each event task, e.g. on the client's thread. */
    public final TaskHandler taskHandler;
    public final IntDecoder decoder;

    private Options(Builder builder) {
        connectionPolicy = builder.connectionPolicy;
        maxLength = builder.maxLength;
        heartbeatRequest = builder.heartbeatRequest;
        intervalTime = builder.intervalTime;
        taskHandler = builder.taskHandler;
        decoder = builder.decoder;
    }

    public static class Builder {
        private ConnectionPolicy connectionPolicy;
        private int maxLength;
        private int heartbeatRequest;
        private int intervalTime;
        private TaskHandler taskHandler;
        private IntDecoder decoder;

        public Builder setConnectionPolicy(ConnectionPolicy connectionPolicy) {
            this.connectionPolicy = connectionPolicy;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setHeartbeatRequest(int heartbeatRequest) {
            this.heartbeatRequest = heartbeatRequest;
            return this;
        }

        public Builder setIntervalTime(int intervalTime) {
            this.intervalTime = intervalTime;
            return this;
        }

        public Builder setTaskHandler(TaskHandler taskHandler) {
            this.taskHandler = taskHandler;
            return this;
        }

        public Builder setDecoder(IntDecoder decoder) {
            this.decoder = decoder;
            return this;
        }

        public Options build() {
            return new Options(this);
        }
    }
}
