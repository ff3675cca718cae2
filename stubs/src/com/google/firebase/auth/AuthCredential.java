// Stand-in for Firebase Auth's credential: the Google account it was made from, if the token was known.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class AuthCredential {
    final GoogleSignInAccount account;

    AuthCredential(GoogleSignInAccount account) {
        this.account = account;
    }
}
