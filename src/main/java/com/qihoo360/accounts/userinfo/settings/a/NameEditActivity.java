/*
 * Abstract screen for editing one text value. onCreate inflates the edit layout, wires the title
 * bar's back button to cancel and its save button to onSaveButtonClicked, and links the input
 * field with its clear button. Subclasses supply the title and hint resources, and they preset or
 * read the value with setInputText and getInputText.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.widget.v.SettingTitleBar;

public abstract class NameEditActivity extends BaseSettingActivity {
  private View mDelView;
  private EditText mInputEditText;
  private TextView mTipsView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, so the inflater factory is already installed when the layout
    // is inflated.
    setContentView(R.layout.activity_setting_name_edit);
    initViews();
  }

  private void initViews() {
    initTitleBar();
    mDelView = findViewById(R.id.input_clear_btn);
    mInputEditText = (EditText) findViewById(R.id.input_name_et);
    mTipsView = (TextView) findViewById(R.id.input_tips);

    mInputEditText.setHint(getStringByResourceUtils(getDefaultInputHintResId()));
    EditTextUtil.setEditTextDelEventWithAction(this, mInputEditText, mDelView, getEditTextAction(mInputEditText));
  }

  private void initTitleBar() {
    SettingTitleBar titleBar = new SettingTitleBar(this, findViewById(R.id.qihoo_accounts_top_title_layout));
    titleBar.updateTitle(getTitleResId());
    titleBar.setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        exitForCancel();
      }
    });
    titleBar.showSaveBtn();
    titleBar.setRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSaveButtonClicked();
      }
    });
  }

  public void exitForCancel() {
    // Reports RESULT_CANCELED with no data.
    exitForBack(Activity.RESULT_CANCELED, null);
  }

  public abstract void onSaveButtonClicked();

  public abstract int getDefaultInputHintResId();

  public abstract int getTitleResId();

  /**
   * Returns null by default. A subclass may return an action, which is passed to EditTextUtil
   * together with the clear button.
   */
  public EditTextUtil.Action getEditTextAction(EditText editText) {
    return null;
  }

  public void showTips(CharSequence tips) {
    mTipsView.setVisibility(View.VISIBLE);
    mTipsView.setText(tips);
  }

  public void hideTips() {
    // GONE also frees the space the tip took up.
    mTipsView.setVisibility(View.GONE);
  }

  public void setInputText(String inputValue) {
    // A null or empty value leaves the field's current text unchanged.
    if (TextUtils.isEmpty(inputValue)) return;
    mInputEditText.setText(inputValue);
    EditTextUtil.selectionEnd(mInputEditText);
  }

  public String getInputText() {
    // The text is trimmed, so "  Tom " gives "Tom" and all-blank input gives an empty string.
    return mInputEditText.getText().toString().trim();
  }
}
