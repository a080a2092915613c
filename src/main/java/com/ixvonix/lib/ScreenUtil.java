package com.ixvonix.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers for the screens.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * The device accounts' names that are e-mail addresses, in the accounts' order, each once.
     */
    @NonNull
    public static List<String> getAccountEmails(@NonNull Context context) {
        List<String> emails = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !emails.contains(account.name)) {
                emails.add(account.name);
            }
        }
        return emails;
    }
}
