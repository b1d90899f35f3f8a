/*
 * A toolbar action placed in the BACK container; a click calls onBackPressed when its context is
 * an Activity and does nothing otherwise. Without an icon id it uses fc_ic_back_black.
 */
package com.q360.middle.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.q360.fastconnect.R;

/**
 * 通用后退按钮，不指定iconId，采用默认的
 */
public class BackAction extends IconAction {
   public BackAction(Context context) {
      this(context, R.drawable.fc_ic_back_black);
   }

   public BackAction(Context context, int iconId) {
      super(context, iconId, ActionType.BACK);
   }

   @Override
   public void onClick(View view) {
      if (this.context instanceof Activity) {
         ((Activity) this.context).onBackPressed();
      }
   }
}
