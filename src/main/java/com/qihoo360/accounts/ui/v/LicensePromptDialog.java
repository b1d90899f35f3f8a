/*
 * The agreement prompt: built on the common prompt dialog with disagree and agree as its two
 * buttons, and, given arguments, the agreement text followed by numbered links read from three
 * argument keys. setSpanContent builds the text and hands it to setContent.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

/**
 * "Please agree to the agreements first", with the agreements as links; button 2 agrees.
 */
public class LicensePromptDialog extends CommonPromptDialog {

    public LicensePromptDialog(@NonNull ViewFragment viewFragment, @Nullable Bundle bundle) {
        super(viewFragment, bundle);
        // Order matters: disagree is button 1 and agree is button 2.
        setButtonContent(ResourceReadUtils.getString(viewFragment.getAppViewActivity(), R.string.qihoo_accounts_license_disagree),
                ResourceReadUtils.getString(viewFragment.getAppViewActivity(), R.string.qihoo_accounts_license_agree));
        // Without arguments no content is set here.
        if (bundle != null) {
            setSpanContent(ResourceReadUtils.getString(viewFragment.getAppViewActivity(), R.string.qihoo_accounts_register_license),
                    bundle.getString("qihoo_account_license_url"), bundle.getString("qihoo_account_privacy_url"),
                    bundle.getString("qihoo_account_custom_url"));
        }
    }

    /**
     * The text, then each address (empty ones left out) as a numbered link.
     */
    public void setSpanContent(String text, String... urls) {
        SpannableStringBuilder content = new SpannableStringBuilder(text);
        int n = 0;
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // start is taken after the space, so the space is not part of the link.
            int start = content.append(' ').length();
            // n counts only non-empty addresses, so numbers stay consecutive: (a, "", c) gives "
            // [1] [2]" with [2] linking c.
            content.append("[").append(String.valueOf(++n)).append("]");
            // Exclusive on both ends, so text appended later is not pulled into this link.
            content.setSpan(new URLSpan(url), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setContent(content);
    }

    @Override
    public String initKey() {
        // Key naming this dialog.
        return "qihoo_account_license_prompt_view";
    }
}
