// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.net.ErrorBundle;

public interface IUploadListener {
    void onSuccess(CLogResponse response);

    void onFailure(ErrorBundle errorBundle);

    void onProgress(long curBytes);
}
