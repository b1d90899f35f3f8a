/*
 * Shared state for toolbar actions: context, view, type and an enabled flag. The flag defaults to
 * true, which makes CustomToolbar attach a click listener to the view.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.View;

public abstract class BaseToolbarAction implements ToolbarAction {
   public Context context;
   public View actionView;
   public boolean enabled = true;
   public ActionType actionType;

   @Override public boolean isEnabled() {
      return enabled;
   }

}
