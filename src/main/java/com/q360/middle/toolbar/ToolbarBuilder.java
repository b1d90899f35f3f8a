/*
 * A fluent helper that forwards title and action calls to a CustomToolbar and returns itself so
 * calls can chain. Each call first throws Resources.NotFoundException if the toolbar is null.
 */
package com.q360.middle.toolbar;

import android.content.res.Resources;

import com.q360.fastconnect.R;

/**
 * 顶部栏辅助构造器
 */
public class ToolbarBuilder {

   private CustomToolbar toolbar;

   public ToolbarBuilder(CustomToolbar toolbar) {
      this.toolbar = toolbar;
   }

   public ToolbarBuilder withWhiteTitle(String title) {
      return withTitle(title, R.color.toolbar_title_color_white);
   }

   public ToolbarBuilder withTitle(String title, int color) {
      return withTitleStyle(title, color, false);
   }

   /**
    * color is a color resource id that CustomToolbar.setTitle resolves. withWhiteTitle and
    * withTitle reach this method with bold set to false.
    */
   public ToolbarBuilder withTitleStyle(String title, int color, boolean bold) {
      checkToolbar();
      toolbar.setTitle(color, title, bold);
      return this;
   }

   private void checkToolbar() {
      if (toolbar == null) {
         throw new Resources.NotFoundException("Custom Toolbar cannot be null!!");
      }
   }

   /**
    * Only makes the back container visible, and it returns nothing, so it ends a chain.
    */
   public void show() {
      checkToolbar();
      toolbar.showBackContainer();
   }

   public ToolbarBuilder addActions(ToolbarAction... actions) {
      checkToolbar();
      toolbar.setActionView(actions);
      return this;
   }
}
