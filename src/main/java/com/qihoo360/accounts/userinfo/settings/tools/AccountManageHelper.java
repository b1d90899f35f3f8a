/*
 * Stores up to three groups of up to ten accounts each in one private SharedPreferences file, each
 * account encrypted through AccountStoreSecurityUtils under a slot key such as
 * "sp.group1.account4". Which slots hold data is tracked by flag strings: one three-character
 * string for the groups and one ten-character string per group for its slots, where '1' marks a
 * used position. Adding or deleting writes the encrypted value, then updates both flag strings and
 * the group's front-account key, so reads such as getAccountList visit only slots flagged '1'.
 * Each write is committed at once through one shared editor.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.userinfo.settings.model.AccountModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 多账号管理模块
 */

public class AccountManageHelper {

    /**
     * The same -1 that the lookups below return when they find no group; getFreeGroupIndex returns
     * it when the group flags hold no '0'.
     */
    public static final int INVALID_GROUP_INDEX = -1;
    /**
     * 当前账号组最大数量
     */
    private static final int MAX_GROUP_COUNT = 3;

    public static final String SP_ACCOUNT_MANAGER_FILE = "sp.setting.account.manager";
    private static final String SP_KEY_ACCOUNT_FLAGS_PREFIX = "sp.account.list.flags";
    private static final String SP_KEY_GROUP_FLAGS = "sp.account.group.flags";
    private static final String SP_KEY_FRONT_ACCOUNT_PREFIX = "sp.front.account";
    private static final String GROUP_SP_KEY_PREFIX = "sp.group";
    private static final String ACCOUNT_SP_KEY_PREFIX = ".account";
    /**
     * One character per group, positions 0 to 2; read whenever no group flag string has been saved
     * yet.
     */
    private static final String DEFAULT_GROUP_KEYS_FLAGS = "000";
    /**
     * 一个账号组最多账号个数
     */
    private static final int MAX_ACCOUNT_COUNT = 10;
    /**
     * 默认账号list flag，10个flag代表此账号组的账号存储标志
     */
    private static final String DEFAULT_ACCOUNT_KEYS_FLAGS = "0000000000";
    /**
     * The flag loops compare only the first character of these strings against each position of a
     * flag string.
     */
    private static final String USED_FLAG = "1";
    private static final String UNUSED_FLAG = "0";
    private static final String FULL_GROUP_KEYS_FLAGS = "111";

    private static AccountManageHelper INSTANCE = null;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Context mContext;

    /**
     * The editor is created once here and reused by every saveToSP call.
     */
    private AccountManageHelper(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getApplicationContext().getSharedPreferences(SP_ACCOUNT_MANAGER_FILE, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked lazy creation; the application context of the first caller is the one kept,
     * and contexts passed later are ignored.
     */
    public static AccountManageHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ProvinceHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManageHelper(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A valid group gives ten minus the number of '1' slot flags, e.g. 3 used slots leave 7; an
     * index outside 0 to 2 reports the full 10.
     */
    public int getRemainAddCount(int groupIndex) {
        if (verifyGroupIndex(groupIndex)) {
            return MAX_ACCOUNT_COUNT - getAccountCount(groupIndex);
        }
        return MAX_ACCOUNT_COUNT;
    }

    /**
     * Counts slot flags, not decryptable values, so a slot whose stored string fails to decrypt is
     * still counted.
     */
    public int getAccountCount(int groupIndex) {
        return getAccountKeyList(groupIndex).size();
    }

    /**
     * Keeps the order of getAllAccounts: group 0 first, then slot order within each group.
     */
    public ArrayList<QihooAccount> getAllQihooAccounts() {
        ArrayList<AccountModel> allAccount = getAllAccounts();
        ArrayList<QihooAccount> list = new ArrayList<>();
        for (AccountModel ac : allAccount) {
            list.add(ac.mAccount);
        }
        return list;
    }


    /**
     * Walks groups 0 to 2 in order; an unused group yields an empty list and adds nothing.
     */
    public ArrayList<AccountModel> getAllAccounts() {
        ArrayList<AccountModel> list = new ArrayList<>();
        for (int i = 0; i < MAX_GROUP_COUNT; i++) {
            ArrayList<AccountModel> groupAccounts = getAccountList(i);
            if (groupAccounts != null && groupAccounts.size() != 0) {
                list.addAll(groupAccounts);
            }
        }
        return list;
    }

    /**
     * Only slots flagged '1' are read, and a slot that decrypts to null is skipped, so the result
     * can be shorter than getAccountCount.
     */
    public ArrayList<AccountModel> getAccountList(int groupIndex) {
        ArrayList<AccountModel> list = new ArrayList<>();
        if (verifyGroupIndex(groupIndex)) {
            ArrayList<String> accountListSpKeyList = getAccountKeyList(groupIndex);
            for (String spKey : accountListSpKeyList) {
                AccountModel model = getAccount(spKey);
                if (model != null) {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * The model's mAccountKey must have the 18-character slot form. The encrypted value is written
     * first, then the flags, then the model becomes its group's front account. The group flag
     * comes from mGroupIndex, while the slot flag comes from the group digit inside the key.
     */
    public boolean addAccount(AccountModel model) {
        if (model != null) {
            String spKey = model.mAccountKey;
            if (verifyAccountKey(spKey)) {
                setAccount(spKey, model);
                updateGroupFlag(model.mGroupIndex, USED_FLAG);
                updateAccountKeyFlag(spKey, USED_FLAG);
                setFrontAccount(model);
                return true;
            }
        }
        return false;
    }

    /**
     * A null key throws from trim; an empty or malformed key leaves the stored string empty, which
     * decryptAccountModel turns into null.
     */
    public AccountModel getAccount(String spKey) {
        spKey = spKey.trim();
        String accountSafeStr = "";
        if (!TextUtils.isEmpty(spKey) && verifyAccountKey(spKey)) {
            accountSafeStr = getFromSP(spKey, "");
        }
        return AccountStoreSecurityUtils.decryptAccountModel(mContext, accountSafeStr);
    }

    /**
     * A null model encrypts to an empty string, which is how deleting and clearing blank a slot.
     */
    private boolean setAccount(String spKey, AccountModel model) {
        String accountSafeStr = AccountStoreSecurityUtils.encrypt(mContext, model);
        return saveToSP(spKey, accountSafeStr);
    }

    /**
     * The front key is cleared only if it pointed at this model. The slot flag is cleared before
     * the count check, so removing the last used slot of a group also clears that group's flag.
     */
    public boolean delAccount(AccountModel model) {
        if (model != null) {
            String spKey = model.mAccountKey;
            int groupIndex = model.mGroupIndex;
            if (verifyAccountKey(spKey)) {
                if (isFrontAccount(model)) {
                    updateFrontAccountKey(groupIndex, "");
                }
                updateAccountKeyFlag(spKey, UNUSED_FLAG);
                setAccount(spKey, null);
                if (getAccountKeyList(groupIndex).size() == 0) {
                    updateGroupFlag(groupIndex, UNUSED_FLAG);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites only a slot that already decrypts to a model; flags and the front account are
     * left unchanged.
     */
    public void replaceAccount(String spKey, AccountModel model) {
        if (verifyAccountKey(spKey)) {
            AccountModel old = getAccount(spKey);
            if (old != null) {
                setAccount(spKey, model);
            }
        }

    }

    /**
     * The full list is taken first, so the flag rewrites done by delAccount do not change what is
     * being iterated.
     */
    public void clearAllAccounts() {
        ArrayList<AccountModel> list = getAllAccounts();
        for (AccountModel ac : list) {
            delAccount(ac);
        }

    }

    /**
     * With no front key saved, the empty default makes getAccount return null.
     */
    public AccountModel getFrontAccount(int groupIndex) {
        return getAccount(getFrontAccountKey(groupIndex));
    }

    /**
     * Compares keys only, looking up the front key of the model's own mGroupIndex.
     */
    public boolean isFrontAccount(AccountModel model) {
        return model != null && model.mAccountKey.equals(getFrontAccountKey(model.mGroupIndex));
    }

    private String getFrontAccountKey(int i) {
        return getFromSP(getFrontAccountSPKey(i), "");
    }

    public boolean setFrontAccount(AccountModel model) {
        if (model == null || (!verifyAccountKey(model.mAccountKey))) {
            return false;
        }
        return updateFrontAccountKey(model.mGroupIndex, model.mAccountKey);
    }

    private boolean updateFrontAccountKey(int groupIndex, String accountSpKey) {
        return saveToSP(getFrontAccountSPKey(groupIndex), accountSpKey);
    }

    /**
     * e.g. group 2 uses the key "sp.front.account2".
     */
    private String getFrontAccountSPKey(int groupIndex) {
        return SP_KEY_FRONT_ACCOUNT_PREFIX + groupIndex;
    }

    /**
     * Returns the mGroupIndex of the first model, scanning from group 0 upwards, whose account
     * equals the argument, or -1 when none matches.
     */
    public int getGroupIndexByQihooAccount(QihooAccount account) {
        if (account == null) {
            return -1;
        }
        ArrayList<AccountModel> list = getAllAccounts();
        int i = -1;
        Iterator<AccountModel> it = list.iterator();
        while (it.hasNext()) {
            AccountModel accountModel = it.next();
            if (accountModel.mAccount.equals(account)) {
                i = accountModel.mGroupIndex;
                break;
            }
        }
        return i;
    }

    /**
     * Searches only the given group; an invalid index yields an empty list and thus null.
     */
    public AccountModel getAccountModelByQihooAccount(int groupIndex, QihooAccount account) {
        if (account != null) {
            ArrayList<AccountModel> accountList = getAccountList(groupIndex);
            for (AccountModel acc : accountList) {
                if (acc.mAccount.equals(account)) {
                    return acc;
                }
            }
        }
        return null;
    }

    /**
     * Counts '1' characters in the group flags, so "101" gives 2.
     */
    public int getGroupCount() {
        String groupFlags = getGroupFlags();
        int count = 0;
        for (int i = 0; i < groupFlags.length(); i++) {
            if (groupFlags.charAt(i) == USED_FLAG.charAt(0)) {
                count++;
            }
        }
        return count;
    }

    /**
     * When all three flags are '1' this returns MAX_GROUP_COUNT (3), which is not a usable index;
     * otherwise it returns the lowest '0' position, e.g. "101" gives 1.
     */
    public int getFreeGroupIndex() {
        if (isGroupFull()) {
            return MAX_GROUP_COUNT;
        }
        String groupFlags = getGroupFlags();
        for (int i = 0; i < groupFlags.length(); i++) {
            if (groupFlags.charAt(i) == UNUSED_FLAG.charAt(0)) {
                return i;
            }
        }
        return INVALID_GROUP_INDEX;
    }

    public boolean isGroupFull() {
        return FULL_GROUP_KEYS_FLAGS.equals(getGroupFlags());
    }

    /**
     * Blanks the front key and every used slot's value before resetting the slot flags to all '0',
     * because the slot list is read from those flags.
     */
    public void clearGroupByIndex(int groupIndex) {
        if (verifyGroupIndex(groupIndex)) {
            updateFrontAccountKey(groupIndex, "");
            for (String accountKey : getAccountKeyList(groupIndex)) {
                setAccount(accountKey, null);
            }
            resetAccountKeyFlags(getGroupFlagsKeyByIndex(groupIndex));
            updateGroupFlag(groupIndex, UNUSED_FLAG);
        }
    }

    /**
     * e.g. group 1 gives "sp.group1"; an invalid index gives an empty string, which
     * getAccountKeyByIndex treats as failure.
     */
    private String getGroupKeyByIndex(int groupIndex) {
        if (verifyGroupIndex(groupIndex)) {
            return GROUP_SP_KEY_PREFIX + groupIndex;
        }
        return "";
    }

    /**
     * Position 8 is the group digit right after the eight characters of "sp.group".
     */
    private int getGroupIndexByAccountKey(String accountKey) {
        if (verifyAccountKey(accountKey)) {
            return accountKey.charAt(8) - '0';
        }
        return -1;
    }

    /**
     * Returns the key of the lowest '0' slot, e.g. flags "1101000000" in group 0 give
     * "sp.group0.account2"; an invalid or full group gives an empty string.
     */
    public String getFreeAccountKey(int groupIndex) {
        if (!verifyGroupIndex(groupIndex) || getAccountCount(groupIndex) >= MAX_ACCOUNT_COUNT) {
            return "";
        }
        String flags = getAccountKeyFlags(getGroupFlagsKeyByIndex(groupIndex));
        for (int i = 0; i < flags.length(); i++) {
            if (flags.charAt(i) == UNUSED_FLAG.charAt(0)) {
                return getAccountKeyByIndex(groupIndex, i);
            }
        }
        return "";
    }

    /**
     * Keys come back in slot order 0 to 9, one for each '1' flag.
     */
    private ArrayList<String> getAccountKeyList(int groupIndex) {
        ArrayList<String> list = new ArrayList<>();
        if (verifyGroupIndex(groupIndex)) {
            String flags = getAccountKeyFlags(getGroupFlagsKeyByIndex(groupIndex));
            for (int index = 0; index < flags.length(); index++) {
                if (flags.charAt(index) == USED_FLAG.charAt(0)) {
                    list.add(getAccountKeyByIndex(groupIndex, index));
                }
            }
        }
        return list;
    }

    /**
     * Builds "sp.group" + group + ".account" + index; either index out of range gives an empty
     * string.
     */
    private String getAccountKeyByIndex(int groupIndex, int index) {
        String spKey = "";
        String groupKey = getGroupKeyByIndex(groupIndex);
        if (!TextUtils.isEmpty(groupKey) && verifyAccountIndex(index)) {
            return groupKey + ACCOUNT_SP_KEY_PREFIX + index;
        }
        return spKey;
    }

    /**
     * After the first nine characters are dropped, position 8 of the rest is the slot digit, e.g.
     * "sp.group1.account4" gives 4.
     */
    private int getAccountIndexByAccountKey(String accountKey) {
        if (verifyAccountKey(accountKey)) {
            return accountKey.substring(9).charAt(8) - '0';
        }
        return -1;
    }

    /**
     * Accepts exactly 18 characters: "sp.group", a group digit 0 to 2, ".account", and a slot
     * digit 0 to 9. Digits are read by subtracting '0', so any other character falls outside the
     * checked ranges.
     */
    private boolean verifyAccountKey(String accountKey) {
        boolean res = false;
        if (!TextUtils.isEmpty(accountKey) && accountKey.length() == 18 && accountKey.startsWith(GROUP_SP_KEY_PREFIX)) {
            int groupIndex = accountKey.charAt(8) - '0';
            if (verifyGroupIndex(groupIndex)) {
                String accountPart = accountKey.substring(9);
                if (accountPart.startsWith(ACCOUNT_SP_KEY_PREFIX) && verifyAccountIndex(accountPart.charAt(8) - '0')) {
                    res = true;
                }
            }
        }
        return res;
    }

    private boolean setGroupFlags(String flag) {
        return saveToSP(SP_KEY_GROUP_FLAGS, flag);
    }

    private String getGroupFlags() {
        return getFromSP(AccountManageHelper.SP_KEY_GROUP_FLAGS, DEFAULT_GROUP_KEYS_FLAGS);
    }

    /**
     * Replaces one character of the current group flags and commits, e.g. setting group 1 to '1'
     * turns "000" into "010".
     */
    private boolean updateGroupFlag(int groupIndex, String newFlag) {
        boolean bUpdate = false;
        if (verifyGroupIndex(groupIndex)) {
            String oldgroupFlags = getGroupFlags();
            StringBuilder builder = new StringBuilder(oldgroupFlags);
            builder.replace(groupIndex, groupIndex + 1, newFlag);
            bUpdate = setGroupFlags(builder.toString());
        }
        return bUpdate;
    }

    private String getGroupFlagsKeyByIndex(int groupIndex) {
        return SP_KEY_ACCOUNT_FLAGS_PREFIX + groupIndex;
    }

    private boolean setAccountKeyFlags(String sp_key, String flag) {
        return saveToSP(sp_key, flag);
    }

    private String getAccountKeyFlags(String sp_key) {
        return getFromSP(sp_key, DEFAULT_ACCOUNT_KEYS_FLAGS);
    }

    /**
     * Finds the group's slot flag string and the slot position from the key's two digits, then
     * replaces that one character and commits.
     */
    private boolean updateAccountKeyFlag(String accountKey, String newFlag) {
        boolean bUpdate = false;
        if (verifyAccountKey(accountKey)) {
            String selfSpKey = getGroupFlagsKeyByIndex(getGroupIndexByAccountKey(accountKey));
            String oldGroupKeyFlags = getAccountKeyFlags(selfSpKey);
            int accountIndex = getAccountIndexByAccountKey(accountKey);
            StringBuilder builder = new StringBuilder(oldGroupKeyFlags);
            builder.replace(accountIndex, accountIndex + 1, newFlag);
            bUpdate = setAccountKeyFlags(selfSpKey, builder.toString());
        }
        return bUpdate;
    }

    /**
     * Sets all ten slot flags of one group back to '0'.
     */
    private boolean resetAccountKeyFlags(String sp_key) {
        return saveToSP(sp_key, DEFAULT_ACCOUNT_KEYS_FLAGS);
    }

    /**
     * commit writes synchronously and returns whether it succeeded, so each change is stored
     * before the next read.
     */
    private boolean saveToSP(String sp_key, String value) {
        mEditor.putString(sp_key, value);
        return mEditor.commit();
    }

    private String getFromSP(String sp_key, String defaultValue) {
        return mSharedPreferences.getString(sp_key, defaultValue);
    }

    private boolean verifyAccountIndex(int index) {
        return index >= 0 && index < MAX_ACCOUNT_COUNT;
    }

    private boolean verifyGroupIndex(int groupIndex) {
        return groupIndex >= 0 && groupIndex < MAX_GROUP_COUNT;
    }
}
