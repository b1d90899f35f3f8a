// Stand-in for the zxing Android library's scan screen (com.google.zxing.activity), which is not
// served. Only the 4G add path of other app flavours opens it; it closes without a result.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
