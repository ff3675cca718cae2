// Stand-in for Firebase Auth's user: the Google account's id, name, e-mail and photo.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class FirebaseUser {
    private final GoogleSignInAccount account;

    FirebaseUser(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getUid() {
        return account.getId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public String getEmail() {
        return account.getEmail();
    }

    public Uri getPhotoUrl() {
        return account.getPhotoUrl();
    }
}
