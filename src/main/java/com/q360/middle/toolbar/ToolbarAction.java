/*
 * The contract for items that CustomToolbar can host; the ActionType picks which of its containers
 * the view goes into.
 */
package com.q360.middle.toolbar;

import android.view.View;

public interface ToolbarAction {
   boolean isEnabled();

   View getView();

   void onAttach(CustomToolbar toolbar);

   ActionType getType();
   void onClick(View view);


   enum ActionType {
      BACK, RIGHT_ACTION, CUSTOM
   }
}
