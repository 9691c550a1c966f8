/*
 * Screen shown once part A of the survey (the questionnaire) is done. Showing it records that
 * part A's closing screen was reached, so later starts of part A come back here; Continue records
 * that part A is finished and opens the dashboard.
 */
package com.brivevik.arctripsurvey.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivevik.arctripsurvey.R;

public class BeginPartBActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvPartBMsg;
    private Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_part_b);
        initUi();

        sharedPref.setBoolean("pt_a_ty_screen", true);
    }

    @Override
    protected void initUi() {
        super.initUi();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_part_a_done));
        setSupportActionBar(toolbar);

        tvPartBMsg = (TextView) findViewById(R.id.tvPartBMsg);
        tvPartBMsg.setText(getString(R.string.txt_part_a_done));

        btnContinue = (Button) findViewById(R.id.btnContinue);
        btnContinue.setText(getString(R.string.btn_continue));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPref.setBoolean("pt_a_ty_done", true);
                startActivity(new Intent(getApplicationContext(), DashBoardActivity.class));
                finish();
            }
        });
    }
}
