/*
 * Handles sign-in by email. If an email is already stored under "user", onCreate goes straight to
 * BeginPartAActivity and this screen finishes. Otherwise the login button checks the email, hides
 * the keyboard and sends it to the EMAIL_LOGIN endpoint. On success, the "id" of the first element
 * of the response's "data" array is stored as "que_server_id", which HelpActivity later sends. The
 * submitted email is then stored, and the app moves on to the survey. Errors and cancels hide the
 * progress panel and show a toast.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaltario.adroithttplibrary.HttpCallback;
import com.zaltario.adroithttplibrary.HttpRequest;
import com.zaltario.adroithttplibrary.HttpResponse;
import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.networking.ApiRequest;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    private Toolbar toolbar;
    private EditText etEmail;
    private Button btnLogin;
    private LinearLayout llProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initUi();

        // A non-empty stored email counts as being logged in, so the form is skipped; initUi has
        // already run, but the screen finishes at once.
        if (!CommonUtil.isEmpty(sharedPref.getString("user",""))) {
            gotoBeginSurvey();
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lbl_survey_start));
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValidEmail is given the error text to show, so an invalid address stops the
                // click here with no request sent.
                if (CommonUtil.isValidEmail(etEmail, getString(R.string.error_email))) {
                    hideKeyboard(getCurrentFocus());
                    httpLogin(etEmail.getText().toString());
                }
            }
        });
    }

    private void httpLogin(final String email) {

        ApiRequest.getInstance(CVSApplication.getInstance(), sqLiteDatabase).createRequestEmail(ApiRequest.EMAIL_LOGIN, email).executeInBackground(new HttpCallback() {
            @Override
            public void onHttpStart(int requestCode, HttpRequest request) {
                Log.e(TAG, "apiCallToSaveQuestions : onHttpStart() called ");
                llProgress.setVisibility(View.VISIBLE);

            }

            @Override
            public void onHttpSuccess(int requestCode, HttpRequest request, HttpResponse response) {
                Log.e(TAG, "apiCallToSaveQuestions : onHttpSuccess() called " + response.getResponseText());

                try {
                    JSONObject respObj = new JSONObject(response.getResponseText());
                    // If "data" is missing or null, nothing is parsed and the login still
                    // succeeds, just without storing a server id.
                    if (respObj.has("data") && !respObj.isNull("data")) {
                        // "data" must hold a JSON array; any other value makes the JSONArray
                        // constructor throw, which is handled as a failed login.
                        JSONArray json_array = new JSONArray(respObj.get("data").toString());
                        // Only the first element is read, and any further ones are ignored.
                        JSONObject finalObj = json_array.getJSONObject(0);
                        Log.e(TAG, "onHttpSuccess: finalObj " + finalObj.toString());

                        // A missing or null id leaves any previously stored "que_server_id"
                        // unchanged.
                        if (finalObj.has("id") && !finalObj.isNull("id")) {
                            Log.e(TAG, "onHttpSuccess: finalObj id " + finalObj.getString("id"));
                            sharedPref.setString("que_server_id", finalObj.getString("id"));
                        }
                    }
                } catch (JSONException e1) {
                    // A body that is not JSON, or an empty "data" array, is a failed login.
                    e1.printStackTrace();
                    llProgress.setVisibility(View.GONE);
                    setErrorToast(null);
                    return;
                }
                // The email stored is the one that was sent, even if the field was edited
                // during the request.
                sharedPref.setString("user", email);
                llProgress.setVisibility(View.GONE);
                // The stored "user" set just above is what lets a later onCreate skip the login
                // form.
                gotoBeginSurvey();
            }

            @Override
            public void onHttpError(int requestCode, HttpRequest request, Exception exception) {
                llProgress.setVisibility(View.GONE);
                // getMessage may return null, and setErrorToast then shows the generic message
                // instead.
                setErrorToast(exception.getMessage());
                Log.e(TAG, "apiCallToSaveQuestions : onHttpError() called " + exception.getLocalizedMessage());

            }

            @Override
            public void onHttpCancelled(int requestCode, HttpRequest request) {
                llProgress.setVisibility(View.GONE);
                setErrorToast(null);
                Log.e(TAG, "apiCallToSaveQuestions : onHttpCancelled() called ");
            }
        });
    }


    private void gotoBeginSurvey() {
        startActivity(new Intent(getApplicationContext(), BeginPartAActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the survey does not
        // return here.
        finish();
    }

    /**
     * The keyboard is hidden through the window token of the given view. Passing 0 as the flag
     * hides it whether or not it was opened explicitly.
     */
    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager inputMethod = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null argument selects the generic message, and any other text is shown as given.
     */
    private void setErrorToast(String error) {
        if (error == null)
            Toast.makeText(this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
