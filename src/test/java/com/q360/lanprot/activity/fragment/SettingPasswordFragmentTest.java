package com.q360.lanprot.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * H2, the password page (no screen of the tree hosts it): a secured network asks for the password
 * the first binder set, an open one asks to set a password.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordFragmentTest {

    private static String title(String capabilities) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanResult network = new ScanResult();
        network.capabilities = capabilities;
        Bundle args = new Bundle();
        args.putParcelable("extra_scan_result", network);
        SettingPasswordFragment page = new SettingPasswordFragment();
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void securedNetworkAsksForThePasswordOpenOneToSetIt() {
        assertEquals("请输入验证密码", title("[WPA2-PSK-CCMP][ESS]"));
        assertEquals("请设置使用密码", title("[ESS]"));
    }
}
