/*
 * Builds the consent text as HTML: the agree string, then a link for each non-empty address given
 * (licence, privacy, custom). It shows that text in a TextView whose LinkMovementMethod makes the
 * links tappable. The checkbox holds the consent state: isProtocolChecked reads it,
 * setCheckboxState sets it and showCheckbox hides or shows it.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

/**
 * "I agree to the user agreement and privacy policy" with its checkbox; the agreement names link
 * to the given addresses.
 */
public class ProtocolView {

    private final CheckBox mCheckBox;

    public ProtocolView(ViewFragment fragment, View root, String licenseUrl, String privacyUrl) {
        // Passes a null custom address, so only the licence and privacy links can appear.
        this(fragment, root, licenseUrl, privacyUrl, null);
    }

    public ProtocolView(ViewFragment fragment, View root, String licenseUrl, String privacyUrl, String customUrl) {
        mCheckBox = (CheckBox) root.findViewById(R.id.qihoo_accounts_protocol_checkbox);
        TextView text = (TextView) root.findViewById(R.id.qihoo_accounts_protocol_text);
        StringBuilder html = new StringBuilder(ResourceReadUtils.getString(fragment.getAppViewActivity(), R.string.qihoo_accounts_protocol_agree));
        link(html, licenseUrl, ResourceReadUtils.getString(fragment.getAppViewActivity(), R.string.qihoo_accounts_protocol_license));
        link(html, privacyUrl, ResourceReadUtils.getString(fragment.getAppViewActivity(), R.string.qihoo_accounts_protocol_privacy));
        // The custom link has no string of its own, so its address is also its visible name.
        link(html, customUrl, customUrl);
        // Html.fromHtml turns the <a> tags into link spans; without the movement method below they
        // would not react to taps.
        text.setText(android.text.Html.fromHtml(html.toString(), android.text.Html.FROM_HTML_MODE_LEGACY));
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(StringBuilder html, String url, String name) {
        // A null or empty address adds nothing, not even the name. Address and name are
        // HTML-escaped, so "a&b" becomes "a&amp;b" and a quote cannot end the href attribute
        // early.
        if (!TextUtils.isEmpty(url)) {
            // The leading space separates each link from the text before it.
            html.append(" <a href=\"").append(TextUtils.htmlEncode(url)).append("\">")
                    .append(TextUtils.htmlEncode(name)).append("</a>");
        }
    }

    public boolean isProtocolChecked() {
        return mCheckBox.isChecked();
    }

    public void setCheckboxState(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public void showCheckbox(boolean show) {
        mCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
