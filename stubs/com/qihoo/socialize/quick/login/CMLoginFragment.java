// Stand-in for the carrier one-click sign-in page (China Mobile) of the third-party login SDK.
// No carrier service can be reached here: the page says one-click sign-in is not available and
// a tap goes back.
package com.qihoo.socialize.quick.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.ViewFragment;

public class CMLoginFragment extends ViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        TextView view = new TextView(mActivity);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF424242);
        view.setText("One-click sign-in is not available");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView();
            }
        });
        return view;
    }
}
