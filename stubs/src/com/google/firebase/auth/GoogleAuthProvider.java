// Stand-in for Firebase Auth's Google provider: the credential holds the account that signed in with the token.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(GoogleSignIn.accountForIdToken(idToken));
    }
}
