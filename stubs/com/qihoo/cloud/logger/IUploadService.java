// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger;

import android.content.Context;

import com.qihoo.cloud.logger.bean.FileRequest;

public interface IUploadService {
    void upload(Context context, Config2 config, FileRequest request, IUploadListener listener);
}
