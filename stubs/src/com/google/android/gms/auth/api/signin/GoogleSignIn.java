// Stand-in for Google Sign-In: the account comes from the sign-in result intent (extras "id", "idToken",
// "email", "displayName", "photoUrl"), as the sign-in screen hands it back on a phone. An intent without an
// id token is a cancelled sign-in. Accounts read this way are kept by id token, so that a credential made from
// the token (GoogleAuthProvider) finds its account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final Map<String, GoogleSignInAccount> ACCOUNTS = new ConcurrentHashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String photo = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), idToken,
                data.getStringExtra("email"), data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo));
        ACCOUNTS.put(idToken, account);
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : ACCOUNTS.get(idToken);
    }

    static void forgetAccounts() {
        ACCOUNTS.clear();
    }
}
