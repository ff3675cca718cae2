// Stand-in for Firebase Auth: no one is signed in until signInWithCredential gets a credential made from an
// account that Google Sign-In returned; an unknown credential fails. signOut forgets the user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.account == null) {
            return Tasks.forException(new IllegalArgumentException("The credential is not valid"));
        }
        currentUser = new FirebaseUser(credential.account);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
