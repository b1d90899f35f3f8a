/*
 * Checks that AccountStoreSecurityUtils.encrypt turns a QihooAccount into text that does not
 * contain the plain cookie. It also checks that decryptQihooAccount restores an equal account with
 * its cookies and nickname, and that empty or foreign text decrypts to null.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the app keeps the signed-in account (ManageLogin): encrypted, and read back whole. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreSecurityUtilsTest {

    @Test
    public void storedAccountReadsBackWithItsLoginCookies() {
        Context context = RuntimeEnvironment.getApplication();
        QihooAccount account = new QihooAccount("13800000000", "10000", "q-cookie", "t-cookie", "Cam owner", "", "13800000000");
        String safe = AccountStoreSecurityUtils.encrypt(context, account);
        // indexOf gives -1 when the cookie value does not appear anywhere in the stored text.
        assertEquals(-1, safe.indexOf("q-cookie"));
        QihooAccount back = AccountStoreSecurityUtils.decryptQihooAccount(context, safe);
        assertEquals(account, back);
        // The field checks below hold whatever fields QihooAccount.equals compares.
        assertEquals("q-cookie", back.mQ);
        assertEquals("t-cookie", back.mT);
        assertEquals("Cam owner", back.getNickName());
    }

    @Test
    public void textThatIsNoStoredAccountGivesNone() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(AccountStoreSecurityUtils.decryptQihooAccount(context, ""));
        assertNull(AccountStoreSecurityUtils.decryptQihooAccount(context, "bm90IGFuIGFjY291bnQ"));
    }
}
