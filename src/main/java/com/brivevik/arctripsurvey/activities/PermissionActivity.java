/*
 * Shows a welcome screen that asks for fine-location and external-storage permissions, and sends
 * the user on once both are granted. Two stored flags decide the start: "isOpenThanks" jumps
 * straight to the thank-you screen, and PERMISSION_GRANT, set after an earlier successful grant,
 * skips to login. Otherwise the Next button starts the request, and OnPermissionCompleted either
 * moves on or shows an alert and an inline message.
 */
package com.brivevik.arctripsurvey.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;
import com.brivevik.arctripsurvey.permissionmodel.AndroidPermissions;

public class PermissionActivity extends BaseActivity {

    /**
     * Both values are 1 but belong to different ID spaces: one is the permission request code and
     * the other is the alert dialog ID.
     */
    private static final int REQCODE_PERMISSION = 1,
            OKALERT_PERMISSION = 1;

    public static final String PERMISSION_GRANT = "permission_grant";

    private TextView tvGrantMsg;
    private Button btnNext;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_permission);
        initData();
        initUi();

        // The thank-you check comes first, so a finished survey wins over the saved permission
        // state.
        if (sharedPref.getBoolean("isOpenThanks")) {
            gotoThankYouActivity();
        } else {
            if (sharedPref.getBoolean(PERMISSION_GRANT)) {
                gotoLoginActivity();
            }
        }
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lbl_title_welcome));

        btnNext = (Button) findViewById(R.id.btnNext);
        tvGrantMsg = (TextView) findViewById(R.id.tvGrantMsg);
        tvGrantMsg.setVisibility(View.GONE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide any earlier denial message before asking again.
                tvGrantMsg.setVisibility(View.GONE);
                askForPermission(new AndroidPermissions(REQCODE_PERMISSION).add(Manifest.permission.ACCESS_FINE_LOCATION, R.string.msg_location_permission_not_granted)
                        .add(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.msg_storage_permission_not_granted));
            }
        });
    }

    @Override
    protected void OnPermissionCompleted(AndroidPermissions results) {
        super.OnPermissionCompleted(results);

        if (results.getRequestCode() == REQCODE_PERMISSION) {
            // Login is reached only when both permissions come back granted. One denial shows the
            // alert and the inline message, and the user can press Next to retry.
            if (results.getAndroidPermission(Manifest.permission.ACCESS_FINE_LOCATION).getResult() ==  PackageManager.PERMISSION_GRANTED &&
                    results.getAndroidPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).getResult() == PackageManager.PERMISSION_GRANTED) {

                gotoLoginActivity();
            } else {
                showAlertOk(OKALERT_PERMISSION, getString(R.string.lbl_dialog_title), getString(R.string.lbl_dialog_msg), getString(R.string.lbl_ok));
                tvGrantMsg.setVisibility(View.VISIBLE);
                tvGrantMsg.setText(getResources().getString(R.string.lbl_askpermission_msg_not_grant));
            }
        }
    }

    /**
     * finish() does not stop the method, so the flag is still saved. Later launches then go
     * straight to login from onCreate.
     */
    private void gotoLoginActivity(){
        startActivity(new Intent(PermissionActivity.this, LoginActivity.class));
        finish();
        sharedPref.setBoolean(PERMISSION_GRANT, true);
    }

    private void gotoThankYouActivity() {
        startActivity(new Intent(PermissionActivity.this, ThankYouActivity.class));
        finish();
    }
}
