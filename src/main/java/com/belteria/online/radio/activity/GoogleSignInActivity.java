/*
 * Signs the user in with a Google account through Firebase Auth, shows the resulting profile, and
 * refreshes the main screen's profile and favorites views when the user leaves. onCreate sets the
 * theme, binds the views and builds a GoogleSignInClient that asks for an ID token and the email
 * address, and onStart renders whichever Firebase user is current. The sign-in button starts the
 * Google flow for a result; onActivityResult exchanges the returned ID token for a Firebase
 * credential and, on success, renders the user and goes back. updateAuthUi switches between the
 * signed-in and signed-out layouts and sends a registration request when signed in. onBackPressed
 * posts a delayed update of static views held by FragmentTabsMyRadio and FragmentTabsFavorite, run
 * on MainActivity.thisA.
 */
package com.belteria.online.radio.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belteria.online.radio.R;
import com.belteria.online.radio.async.AsyncGetFavoriteTabs;
import com.belteria.online.radio.async.AsyncGetProfileUserID;
import com.belteria.online.radio.async.AsyncRegister;
import com.belteria.online.radio.fragments.FragmentMain;
import com.belteria.online.radio.fragments.FragmentTabsFavorite;
import com.belteria.online.radio.fragments.FragmentTabsMyRadio;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.SharedPref;

public class GoogleSignInActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that links startActivityForResult in onClick to the check in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Static references to the latest instance; the Toasts inside the Firebase completion listener
     * use context.
     */
    public static Context context;
    public static GoogleSignInActivity googleSignInActivity;

    Toolbar toolbar;

    GoogleSignInClient googleSignInClient;
    FirebaseAuth firebaseAuth;

    TextView profileName, profileEmail, authStatus;
    RoundedImageView profileLogo;

    Button regInfoButton;
    Button policyButton;
    BottomSheetDialog infoBottomSheet;

    public ProgressDialog progressDialog;

    public LinearLayout ll_onback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (SharedPref.checkSettings(getApplicationContext(), SharedPref.PREF_DARK_THEME)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        context = GoogleSignInActivity.this;
        googleSignInActivity = GoogleSignInActivity.this;

        toolbar = findViewById(R.id.toolbar_profile);
        toolbar.setTitle("Мой профиль");
        setSupportActionBar(toolbar);

        ll_onback = findViewById(R.id.extra_onback);
        ll_onback.setOnClickListener(v -> onBackPressed());

        profileName = findViewById(R.id.tv_profile_name);
        profileLogo = findViewById(R.id.iv_profile_logo);
        profileEmail = findViewById(R.id.tv_profile_email);
        authStatus = findViewById(R.id.status_auth);
        regInfoButton = findViewById(R.id.button_reg_info);
        policyButton = findViewById(R.id.button_policyprivacy);

        // Shown while the Firebase credential sign-in runs and closed by updateAuthUi, which calls
        // hideProgressDialog on every path.
        progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Загрузка..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);

        infoBottomSheet = new BottomSheetDialog(context);
        infoBottomSheet.setContentView(R.layout.bottomsheet_information);

        regInfoButton.setOnClickListener(v -> infoBottomSheet.show());
        policyButton.setOnClickListener(v -> {
            Intent browserIntent = new Intent();
            browserIntent.setAction(Intent.ACTION_VIEW);
            Uri link = Uri.parse("https://radio-service.example/files/privacy_policy.html");
            browserIntent.setData(link);
            startActivity(browserIntent);
        });

        findViewById(R.id.signInButton).setOnClickListener(this);
        findViewById(R.id.signOutButton).setOnClickListener(this);
        findViewById(R.id.disconnectButton).setOnClickListener(this);

        // requestIdToken with the web client id is what makes account.getIdToken() available for
        // GoogleAuthProvider.getCredential in onActivityResult; requestEmail makes the address
        // available for display.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Firebase keeps the signed-in user between launches, so a returning user sees the
        // signed-in layout without going through the Google flow again.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        updateAuthUi(currentUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {

                // getResult throws ApiException when the Google flow fails or is cancelled, and
                // the catch then renders the signed-out layout.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                showProgressDialog();

                // The access token argument is null, so the credential is built from the Google ID
                // token alone.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);

                // Passing this activity ties the listener to its lifecycle, so the callback is
                // dropped once the activity stops.
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateAuthUi(user);

                            if (user != null) {
                                Toast.makeText(GoogleSignInActivity.context, "Здравствуйте, " + user.getDisplayName(), Toast.LENGTH_SHORT).show();
                            }
                            // On success the screen closes itself through onBackPressed, which
                            // also schedules the refresh of the main screen.
                            onBackPressed();
                        } else {
                            Toast.makeText(GoogleSignInActivity.context, "Authentication Failed.", Toast.LENGTH_SHORT).show();
                            updateAuthUi(null);
                        }
                    }
                });

            } catch (ApiException e) {
                updateAuthUi(null);
            }
        }

    }

    /**
     * updateProfileView touches views owned by MainActivity's fragments, so it is run on that
     * activity's UI thread.
     */
    private static void postUpdateProfileUi() {
        MainActivity.thisA.runOnUiThread(() -> {
            updateProfileView();
        });
    }

    @Override
    public void onBackPressed() {
        // The Handler is created on the main thread and the refresh fires 200 ms later;
        // super.onBackPressed finishes this activity at once, so the refresh runs after it has
        // closed.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            postUpdateProfileUi();
        }, 200);
        super.onBackPressed();
    }

    /**
     * Reads the current Firebase user fresh on each call. It assumes the static views in
     * FragmentTabsMyRadio and FragmentTabsFavorite have already been assigned, since every branch
     * writes to them directly.
     */
    private static void updateProfileView() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            FragmentTabsMyRadio.profile_ll.setVisibility(View.VISIBLE);
            FragmentTabsFavorite.recyclerView.setVisibility(View.VISIBLE);
            FragmentTabsFavorite.ll_empty_layout_fav.setVisibility(View.GONE);
            FragmentTabsFavorite.ll_options.setVisibility(View.VISIBLE);

            Uri profile_iv = FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl();

            Glide.with(MainActivity.thisA).load(profile_iv).error(R.drawable.bg_default_album_art).into(FragmentTabsMyRadio.iv_profile_logo);

            FragmentTabsMyRadio.tv_profile_name.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            FragmentTabsMyRadio.tv_profile_email.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());
            FragmentTabsMyRadio.tv_profile_tab_fav_count.setText(JsonUtils.choosePluralMerge(FragmentMain.favoriteArrayList.size(), "станция", "станции", "станций"));
            FragmentTabsMyRadio.tv_login.setText("Мой профиль");

            // The user's Firebase uid is sent as the token query parameter.
            new AsyncGetProfileUserID().execute("https://radio-service.example/api/user?token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());

            Handler handler = new Handler();
            // The favorites request is started 100 ms after the profile request, on MainActivity's
            // UI thread.
            handler.postDelayed(() -> scheduleFavoriteLoad(), 100);
        } else {
            FragmentTabsMyRadio.tv_login.setText("Авторизация");
            FragmentTabsMyRadio.profile_ll.setVisibility(View.GONE);
            FragmentTabsFavorite.recyclerView.setVisibility(View.GONE);
            FragmentTabsFavorite.ll_empty_layout_fav.setVisibility(View.VISIBLE);
            FragmentTabsFavorite.ll_options.setVisibility(View.GONE);
        }
    }

    private static void scheduleFavoriteLoad() {
        MainActivity.thisA.runOnUiThread(() -> loadFavoriteTabs());
    }

    private static void loadFavoriteTabs() {
        // Looks up the current user again when it runs, rather than reusing the one seen in
        // updateProfileView.
        new AsyncGetFavoriteTabs().execute("https://radio-service.example/api/favorite?get=true&token=" + FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Hiding the progress dialog first closes it on every outcome, including the sign-out paths
     * where it was never shown.
     */
    final void updateAuthUi(FirebaseUser account) {
        hideProgressDialog();
        if (account != null) {

            if (account.getPhotoUrl() != null) {
                String personPhotoUrl = account.getPhotoUrl().toString();

                // Request the larger variant of the profile picture
                String largeSizeSuffix = "s200-c";
                // replaceAll treats its first argument as a regex, but "s96-c" has no special
                // characters, so it matches literally; a URL containing s96-c gets s200-c instead,
                // and a URL without it is left unchanged.
                personPhotoUrl = personPhotoUrl.replaceAll("s96-c", largeSizeSuffix);

                profileLogo.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(personPhotoUrl))
                        .error(R.drawable.bg_default_album_art)
                        .into(profileLogo);
            }

            profileName.setText(account.getDisplayName());
            profileEmail.setVisibility(View.VISIBLE);
            profileEmail.setText(account.getEmail());

            authStatus.setText("Мой профиль");
            authStatus.setVisibility(View.GONE);
            toolbar.setTitle("Мой профиль");
            findViewById(R.id.signInButton).setVisibility(View.GONE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.VISIBLE);

            // Sent on every signed-in render, including each onStart, with the email URI-encoded
            // so characters such as + survive in the query string.
            new AsyncRegister().execute("https://radio-service.example/api/favorite?register=true" + "&token=" + account.getUid() + "&email=" + Uri.encode(account.getEmail()));
        } else {
            // In the signed-out state a local drawable is shown, so disk caching is turned off for
            // it.
            Glide.with(context).load(R.drawable.smart_login).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(profileLogo);

            profileName.setText("Облачное хранение и синхронизация избранных станций");
            profileEmail.setText(null);

            authStatus.setVisibility(View.VISIBLE);
            authStatus.setText("Авторизация");
            toolbar.setTitle("Мой профиль");
            profileEmail.setVisibility(View.GONE);
            findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
            findViewById(R.id.signOutAndDisconnect).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The three account buttons share this listener and are told apart by view id.
        if (i == R.id.signInButton) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } else if (i == R.id.signOutButton) {
            // The Firebase session ends immediately, but the layout is switched to signed out only
            // after the Google client has finished signing out.
            firebaseAuth.signOut();
            googleSignInClient.signOut().addOnCompleteListener(this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            updateAuthUi(null);
                        }
                    });
        } else if (i == R.id.disconnectButton) {
            firebaseAuth.signOut();
            // revokeAccess also withdraws the access the app was granted to the Google account,
            // where signOut only ends the session; the UI is updated once it completes.
            googleSignInClient.revokeAccess().addOnCompleteListener(this,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            updateAuthUi(null);
                        }
                    });
        }
    }
}
