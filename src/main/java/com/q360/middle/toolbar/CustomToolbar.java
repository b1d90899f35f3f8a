/*
 * A toolbar view that reads its look from XML attributes, inflates fragment_toolbar into itself,
 * and routes action views into a back, custom or right container by their type. The constructor
 * reads and recycles the attributes before init. init then applies them and adds the right text,
 * back and right icon actions in that order. A click on an added action goes to the shared
 * ActionListener when one is set, and to the action itself otherwise. Measuring forces a fixed
 * height, and onDraw paints an optional underline along the bottom.
 */
package com.q360.middle.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q360.fastconnect.R;
import com.q360.middle.util.DensityUtils;

public class CustomToolbar extends RelativeLayout {

   private Context mContext;
   private TextView titleView;
   private View rootView;
   private View popShow;
   private ViewGroup customContainer;
   private ViewGroup backContainer;
   private ViewGroup rightContainer;
   //下划线
   private int underlineColor;
   private float underlineHeight;
   //标题
   private String titleText;
   private float titleSize;
   private int titleColor;
   private boolean titleBold;
   //背景色
   private int backgroundColor;
   private int backgroundRes;
   //返回动作
   private int backIconId;

   private int rightImgId;
   //右侧有动作
   private String rightText;
   private float rightTextSize;
   private int rightTextColor;

   private ActionListener actionListener;
   private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public CustomToolbar(Context context) {
      this(context, null);
   }

   public CustomToolbar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // A ViewGroup such as RelativeLayout skips onDraw by default, so without this call the
      // underline would never be painted.
      setWillNotDraw(false);
      TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
      underlineColor = mTypedArray.getColor(R.styleable.CustomToolbar_underline_color, Color.WHITE);
      // A height of 0 means no underline, because onDraw only paints when the height is above
      // zero.
      underlineHeight = mTypedArray.getDimension(R.styleable.CustomToolbar_underline_height, 0);
      titleText = (String) mTypedArray.getText(R.styleable.CustomToolbar_title_id);
      // getDimension returns pixels, which is why init applies the size with COMPLEX_UNIT_PX.
      titleSize = mTypedArray.getDimension(R.styleable.CustomToolbar_title_size, DensityUtils.toPx(context,18));
      titleColor = mTypedArray.getColor(R.styleable.CustomToolbar_title_color, Color.WHITE);
      titleBold = mTypedArray.getBoolean(R.styleable.CustomToolbar_title_bold, false);
      backgroundColor = mTypedArray.getColor(R.styleable.CustomToolbar_bg_color, Color.WHITE);
      backgroundRes = mTypedArray.getResourceId(R.styleable.CustomToolbar_background, 0);
      backIconId = mTypedArray.getResourceId(R.styleable.CustomToolbar_back_icon_id, 0);
      rightImgId = mTypedArray.getResourceId(R.styleable.CustomToolbar_right_img_id, 0);
      rightText = (String) mTypedArray.getText(R.styleable.CustomToolbar_right_txt_id);
      rightTextSize = mTypedArray.getDimension(R.styleable.CustomToolbar_right_txt_size, DensityUtils.toPx(context,16));
      rightTextColor = mTypedArray.getColor(R.styleable.CustomToolbar_right_txt_color, Color.BLACK) ;
      mTypedArray.recycle();
      init(context);

   }

   private void init(Context context) {
      mContext = context;
      LayoutInflater inflater = LayoutInflater.from(mContext);
      rootView = inflater.inflate(R.layout.fragment_toolbar, this);
      titleView = rootView.findViewById(R.id.center_title);
      popShow = rootView.findViewById(R.id.pop_show);
      customContainer = rootView.findViewById(R.id.custom_container);
      backContainer = rootView.findViewById(R.id.back_action_container);
      rightContainer = rootView.findViewById(R.id.right_action_container);
      //设置背景色
      if (backgroundRes != 0) {
         setBackgroundResource(backgroundRes);
      } else if (backgroundColor != 0) {
         setBackgroundColor(backgroundColor);
      }

      if (titleColor != 0) {
         titleView.setTextColor(titleColor);
      }
      if (titleSize > 0) {
         titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
      }
      if ( titleBold) {
         titleView.setTypeface(null, Typeface.BOLD);
      }

      // Without a title here, the title view keeps the visibility from the layout until setTitle
      // is called.
      if (titleText != null) {
         titleView.setText(titleText);
         titleView.setVisibility(VISIBLE);
      }

      //右侧有文案时：
      if (rightText != null) {
         View layoutRightView = LayoutInflater.from(mContext).inflate(R.layout.toolbar_right_text_layout, null);
          RightTextItem  rightTextItem = new RightTextItem(rightTextColor, this.rightText, true, layoutRightView, ToolbarAction.ActionType.RIGHT_ACTION);
         setActionView(rightTextItem);
      }

      //后退按钮
      if (backIconId != 0) {
         setActionView(new BackAction(mContext, backIconId));
      }

      if (rightImgId !=0) {
         IconAction action = new IconAction(mContext, rightImgId, ToolbarAction.ActionType.RIGHT_ACTION);
         setActionView(action);
      }

   }

   @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The parent's height spec is discarded: the height is always exactly the status bar height
      // plus actionbar_size, and only the width spec is passed through.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtils.getStatusBarHeight(getContext()) + getResources()
          .getDimensionPixelSize(R.dimen.actionbar_size), MeasureSpec.EXACTLY));
   }

   public void showBackContainer() {
      backContainer.setVisibility(View.VISIBLE);
   }

   public void setRightClickListener(ActionListener listener) {
      actionListener = listener;
   }

   private void addAction(final ToolbarAction action) {
      if (action != null) {
         // childIndex is the container's child count before this view is added, so it is the
         // action's position inside its own container. For example, with a right text and a right
         // icon from XML, the text gets 0 and the icon gets 1.
         final int childIndex = getContainer(action.getType()).getChildCount();
         final View actionView = action.getView();
         // Disabled actions are still shown, but they get no click listener.
         if (action.isEnabled()) {
            actionView.setOnClickListener(new OnClickListener() {
               @Override public void onClick(View v) {
                  // actionListener is read at click time, so a listener set after the actions were
                  // added still receives their clicks. While a listener is set, the action's own
                  // onClick is not called.
                  if (actionListener != null) {
                     actionListener.onAction(action, childIndex);
                  } else {
                     action.onClick(actionView);
                  }
               }
            });
         }
         getContainer(action.getType()).addView(actionView);
      }
   }

   public void setActionView(ToolbarAction... actions) {
      if (actions != null) {
         for (int i = 0; i < actions.length; i++) {
            ToolbarAction action = actions[i];
            // onAttach runs before the view is placed in its container.
            action.onAttach(this);
            addAction(action);
         }
      }
   }

   public TextView getTitleView() {
      return this.titleView;
   }

   public void setTitle(int titleColor, String title, boolean titleBold) {
      titleView.setVisibility(VISIBLE);
      // Unlike the XML attribute, titleColor here is a color resource id resolved through
      // getResources. Bold is only ever turned on here, never reset to normal.
      titleView.setTextColor(getResources().getColor(titleColor));
      titleView.setText(title);
      if (titleBold) {
         titleView.setTypeface(null, Typeface.BOLD);
      }
   }

   private ViewGroup getContainer(ToolbarAction.ActionType type) {
      ViewGroup container;
      switch (type) {
         case BACK:
            container = backContainer;
            break;
         case CUSTOM:
            container = customContainer;
            break;
         case RIGHT_ACTION:
         // Any type other than BACK or CUSTOM lands in the right container.
         default:
            container = rightContainer;
            break;
      }

      // Choosing a container also makes it visible, so every container that receives an action is
      // shown.
      container.setVisibility(VISIBLE);
      return container;
   }

   @Override public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int w = getWidth();
      int h = getHeight();
      int paddingL = getPaddingLeft();
      if (underlineHeight > 0) {
         underlinePaint.setColor(underlineColor);
         // The strip is underlineHeight pixels tall and sits flush with the bottom edge.
         canvas.drawRect(paddingL, h - underlineHeight, w + paddingL, h, underlinePaint);
      }
   }

   public View getPopShow() {
      return popShow;
   }

   public interface ActionListener {
      void onAction(ToolbarAction action, int position);
   }
}
