/*
 * Provides a help and contact screen. It shows support contact details with tappable email and
 * phone text, a topic spinner and a form for email, name and description. sendData checks the
 * topic, then the email, then the description, and stops at the first that fails. Only when all
 * three pass does httpSubmitRequest post a JSON body to the CONTACT endpoint. A stored
 * "que_server_id", which LoginActivity saves after login, is included when present. After a
 * successful submit a dialog is shown, and its OK button leaves the screen through
 * onMyAlertDialogButtonClicked.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltario.adroithttplibrary.HttpCallback;
import com.zaltario.adroithttplibrary.HttpRequest;
import com.zaltario.adroithttplibrary.HttpResponse;
import com.brivevik.arctripsurvey.CVSApplication;
import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.networking.ApiRequest;
import com.brivevik.arctripsurvey.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    private static final String TAG = "HelpActivity";
    /**
     * Request code of the success dialog, which onMyAlertDialogButtonClicked uses to leave the
     * screen only after a submit.
     */
    private static final int SUCCESSFULLY_SEND = 999;
    private Toolbar toolbar;
    private Button btnSend;
    private TextView infoText;
    private EditText edtEmail, edtName, edtDescription;
    private ArrayAdapter<String> arrayAdapter;
    private Spinner spinner;
    /**
     * Stays empty until the user picks a spinner entry other than the first; sendData treats empty
     * as "no topic chosen".
     */
    private String topic = "";
    private LinearLayout llProgress;

    @Override
    public void onMyAlertDialogButtonClicked(int requestCode, int buttonNo) {
        super.onMyAlertDialogButtonClicked(requestCode, buttonNo);
        // Other dialogs, such as the missing-topic alert shown with code 1, just close without
        // leaving the screen.
        if (requestCode == SUCCESSFULLY_SEND) {
            if (buttonNo == BUTTON_ID_OK)
                onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initData();
        initUi();
        toolbar.setTitle("Help");
        // The email saved by LoginActivity under "user" is pre-filled; it can be empty if none is
        // stored.
        edtEmail.setText(sharedPref.getString("user"));
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        infoText = (TextView) findViewById(R.id.infoText);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtName = (EditText) findViewById(R.id.edtName);
        edtDescription = (EditText) findViewById(R.id.edtDescription);
        btnSend = (Button) findViewById(R.id.btnSend);
        spinner = (Spinner) findViewById(R.id.spinner);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);


        String contactNumber = getString(R.string.contact_us_number);

        ClickableSpan callSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                callIntent();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        ClickableSpan emailSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                emailIntent();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder(contactNumber);
        // The contact string resource must contain the email and phone text exactly as written
        // here, including the dash characters in the phone text. Otherwise indexOf returns -1 and
        // setSpan rejects the negative range. The email text gets a click handler, an underline
        // and the link colour.
        builder.setSpan(emailSpan, contactNumber.indexOf("support@helpdesk.example"), contactNumber.indexOf("support@helpdesk.example") + "support@helpdesk.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), contactNumber.indexOf("support@helpdesk.example"), contactNumber.indexOf("support@helpdesk.example") + "support@helpdesk.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corn_flower_blue_turn)), contactNumber.indexOf("support@helpdesk.example"), contactNumber.indexOf("support@helpdesk.example") + "support@helpdesk.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The phone text gets a click handler and colour only. ClickableSpan's default
        // updateDrawState already underlines its text.
        builder.setSpan(callSpan, contactNumber.indexOf("555–010–0199"), contactNumber.indexOf("555–010–0199") + "555–010–0199".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.corn_flower_blue_turn)), contactNumber.indexOf("555–010–0199"), contactNumber.indexOf("555–010–0199") + "555–010–0199".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        infoText.setText(builder);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());

        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.topic_list));
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 of the topic list is treated as a placeholder, so choosing it clears
                // the topic rather than sending the first entry's text.
                if (i == 0)
                    topic = "";
                if (i != 0)
                    topic = adapterView.getItemAtPosition(i).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });


    }

    private void callIntent() {
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, rather than
        // placing the call directly.
        callIntent.setData(Uri.parse("tel:5550100199"));
        startActivity(callIntent);
    }

    private void emailIntent() {
        Intent intent = new Intent();
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@helpdesk.example"));
        startActivity(intent);
    }

    private void sendData() {

        // The topic is checked first, so a missing topic shows a dialog even when the email or
        // description is also invalid.
        if (CommonUtil.isEmpty(topic)) {
            showAlertOk(1, "Oops..", "Please select a Topic", getString(R.string.lbl_ok));
        } else if (CommonUtil.isValidEmail(edtEmail, getString(R.string.error_email))) {
            // The email check runs through CommonUtil.isValidEmail with the error text it is
            // given. The description check only sets an inline error on the field.
            if (CommonUtil.isEmpty(edtDescription.getText()))
                edtDescription.setError("Please enter description");
            else {
                httpSubmitRequest();
            }
        }
    }

    private void httpSubmitRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", edtEmail.getText().toString());
            jsonObject.put("desc", edtDescription.getText().toString());
            jsonObject.put("topic", topic);
            // An empty name field is sent as an empty string rather than left out.
            String uName = !CommonUtil.isEmpty(edtName.getText()) ? edtName.getText().toString() : "";
            jsonObject.put("username", uName);
            // The id is added only when one is stored, and it must be a decimal number, because it
            // is sent as a JSON number. Without it the request carries no user id.
            if (!CommonUtil.isEmpty(sharedPref.getString("que_server_id", ""))) {
                jsonObject.put("id", Long.parseLong(sharedPref.getString("que_server_id")));
            }
        } catch (JSONException e) {
            // On a JSONException the request is still sent below with whichever fields were
            // already put.
            e.printStackTrace();
        }

        // The body is the JSON object as text. The callbacks show the progress panel on start and
        // hide it on every outcome: success, error or cancel.
        ApiRequest.getInstance(CVSApplication.getInstance(), sqLiteDatabase).createJsonBodyRequest(ApiRequest.CONTACT, jsonObject.toString(), null).executeInBackground(new HttpCallback() {
            @Override
            public void onHttpStart(int requestCode, HttpRequest request) {
                Log.e(TAG, "httpSubmitRequest : onHttpStart() called ");
                llProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHttpSuccess(int requestCode, HttpRequest request, HttpResponse response) {
                Log.e(TAG, "httpSubmitRequest : onHttpSuccess() called " + response.getData().toString());
                llProgress.setVisibility(View.GONE);
                // This dialog uses SUCCESSFULLY_SEND, so its OK button triggers onBackPressed.
                showAlertOk(SUCCESSFULLY_SEND, "Thank You", "Your request has been successfully submitted, our survey team will contact you soon.", "Ok");

            }

            @Override
            public void onHttpError(int requestCode, HttpRequest request, Exception exception) {
                llProgress.setVisibility(View.GONE);
                setErrorToast();
                Log.e(TAG, "httpSubmitRequest : onHttpError() called " + exception.getLocalizedMessage());
            }

            @Override
            public void onHttpCancelled(int requestCode, HttpRequest request) {
                llProgress.setVisibility(View.GONE);
                setErrorToast();
                Log.e(TAG, "httpSubmitRequest : onHttpCancelled() called ");
            }
        });
    }

    /**
     * Error and cancel give the same generic message; the exception text goes only to the log.
     */
    private void setErrorToast() {
        Toast.makeText(this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
    }
}
