/*
 * Signs the user in to Firebase with a Google account and out again. onCreate builds the Google
 * sign-in client, asking for an ID token for the app's web client id, and shows the current
 * Firebase user; the sign-in button starts the account picker, and onActivityResult trades the
 * returned account's ID token for a Firebase credential. updateUI then shows the email and swaps
 * which of the two buttons is visible.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * Авторизация: вход через аккаунт Google в Firebase и выход. Вошедшему пользователю доступны
 * обмен в списке монет и кнопки "хочу/есть/куплю" в карточке монеты.
 */
public class GoogleSignInActivity extends Activity {
    /**
     * Request code that picks the account picker's result out in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private TextView mStatusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);
        setTitle(getResources().getString(R.string.Autorizathion));
        mStatusTextView = findViewById(R.id.status);

        // requestIdToken is required: the token it yields is what GoogleAuthProvider turns into a
        // Firebase credential below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mAuth = FirebaseAuth.getInstance();
        // A user signed in on an earlier run is already current here, so the screen opens in the
        // signed-in state.
        updateUI(mAuth.getCurrentUser());
    }

    public void onClick(View v) {
        if (v.getId() == R.id.sign_in_button) {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } else if (v.getId() == R.id.sign_out_button) {
            mAuth.signOut();
            // updateUI(null) is called directly, since nothing else here refreshes the screen
            // after signOut.
            updateUI(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // One handler for both steps: a failed Google account lookup and a failed Firebase
            // sign-in both show the exception text in an alert.
            OnFailureListener showError = exception -> MyCode.alert(exception.toString(), this);
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(account -> {
                        // The null second argument is the access token, which an ID-token
                        // credential does not need.
                        mAuth.signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                                .addOnSuccessListener(this, result -> updateUI(result.getUser()))
                                .addOnFailureListener(this, showError);
                    })
                    .addOnFailureListener(showError);
        }
    }

    private void updateUI(FirebaseUser user) {
        if (user != null) {
            mStatusTextView.setText(getResources().getString(R.string.autification, user.getEmail()));
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
        } else {
            mStatusTextView.setText(getResources().getString(R.string.sign_out_status));
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }
    }
}
