/*
 * A toolbar action that shows an image button from toolbar_right_btn_layout with a given icon and
 * type. The constructor inflates the view, reads the button width and then configures the button;
 * that order matters because init uses buttonWidth. Its own onClick and onAttach do nothing.
 * Clicks therefore only have an effect through a toolbar ActionListener or a subclass such as
 * BackAction.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.q360.fastconnect.R;

/**
 * 图标action
 */
public class IconAction extends BaseToolbarAction {

   private int iconRes;
   /**
    * 右侧使用此按钮时，控制图标本身的宽度
    */
   private int buttonWidth;
   public View actionButton;

   public IconAction(Context context, int iconRes, ActionType actionType) {
      this.iconRes = iconRes;
      this.context = context;
      this.actionType = actionType;
      this.actionView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_btn_layout, null);
      readButtonWidth(context);
      init();
   }

   private void init () {
      actionButton = actionView.findViewById(R.id.action);
      if (actionButton != null && actionButton instanceof ImageButton) {
         ImageButton imageButton = (ImageButton) actionButton;
         // The width comes from actionbar_right_btn_height and the height fills the parent. If the
         // view under R.id.action is not an ImageButton, neither the width nor the icon is set.
         imageButton.setLayoutParams(new ViewGroup.LayoutParams(this.buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT));
         imageButton.setImageResource(this.iconRes);
      }
   }

   private void readButtonWidth(Context context) {
      buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.actionbar_right_btn_height);
   }

   @Override public boolean isEnabled() {
      return enabled;
   }

   @Override
   public ToolbarAction.ActionType getType() {
      return actionType;
   }

   @Override public View getView() {
      return actionView;
   }

   @Override public void onAttach(CustomToolbar toolbar) {
   }

   @Override
   public void onClick(View view) {

   }
}
