/*
 * Collects logger settings through a fluent Builder and freezes them into a Config when build()
 * runs. QILocalLogger.init then reads every value through the getters to set up its logcat and
 * disk adapters. Builder defaults are two stack lines, offset zero, thread info shown, a preset
 * tag and 72-hour retention. chunkSize, diskPath and both strategies start at zero or null, and
 * both strategies must be set before logging because the adapters call isLoggable on them for each
 * message.
 */
package com.qihoo.local.logger;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep public class Config {
    public ILogStrategy fileWriterStrategy;
    public ILogStrategy printStrategy;
    public String tag;
    public boolean showThreadInfo;
    public int methodCount;
    public int methodOffset;
    public int chunkSize;
    public int removeFrequency;
    public String diskPath;

    /**
     * Copies every builder field, so changing the Builder after build() leaves this Config as it
     * was; the strategy objects themselves are shared, not duplicated.
     */
    public Config(Builder builder) {
        this.diskPath = builder.diskPath;
        this.chunkSize = builder.chunkSize;
        this.methodCount = builder.methodCount;
        this.methodOffset = builder.methodOffset;
        this.tag = builder.tag;
        this.showThreadInfo = builder.showThreadInfo;
        this.printStrategy = builder.printStrategy;
        this.fileWriterStrategy = builder.fileWriterStrategy;
        this.removeFrequency = builder.removeFrequency;
    }

    @Keep
    public static class Builder {
        public ILogStrategy fileWriterStrategy;
        public ILogStrategy printStrategy;
        /**
         * Passed to PrettyFormatStrategy as the number of caller stack lines printed with each
         * logcat message.
         */
        public int methodCount = 2;
        /**
         * No default, so it is 0 unless setChunkSize is called; it goes straight into the disk
         * adapter's constructor.
         */
        public int chunkSize;
        public String diskPath;
        public int methodOffset = 0;
        public boolean showThreadInfo = true;
        @Nullable public String tag = "PRETTY_LOGGER";
        /**
         * Age limit in hours for files under diskPath: init turns 72 into 72 * 3,600,000 =
         * 259,200,000 ms and deletes files older than that.
         */
        public int removeFrequency = 72;

        @NonNull
        public Builder setDiskPath(String diskPath) {
            this.diskPath = diskPath;
            return this;
        }
        @NonNull public Builder methodCount(int methodCount) {
            this.methodCount = methodCount;
            return this;
        }

        @NonNull
        public Builder setChunkSize(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        /**
         * @param removeFrequency 单位小时以外的文件
         */
        public Builder removeFrequency(int removeFrequency) {
            this.removeFrequency = removeFrequency;
            return this;
        }

        @NonNull public Builder methodOffset(int methodOffset) {
            this.methodOffset = methodOffset;
            return this;
        }

        @NonNull public Builder showThreadInfo(boolean showThreadInfo) {
            this.showThreadInfo = showThreadInfo;
            return this;
        }

        @NonNull public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setFileWriterStrategy(ILogStrategy fileWriterStrategy) {
            this.fileWriterStrategy = fileWriterStrategy;
            return this;
        }

        public Builder setPrintStrategy(ILogStrategy printStrategy) {
            this.printStrategy = printStrategy;
            return this;
        }

        /**
         * Each call makes a new Config, so one Builder can produce several independent configs.
         */
        @NonNull public Config build() {
            return new Config(this);
        }
    }

    public static Config.Builder newBuilder() {
        return new Config.Builder();
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public String getDiskPath() {
        return diskPath;
    }

    public ILogStrategy getFileWriterStrategy() {
        return fileWriterStrategy;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public ILogStrategy getPrintStrategy() {
        return printStrategy;
    }

    public int getRemoveFrequency() {
        return removeFrequency;
    }

    public String getTag() {
        return tag;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }
}
