/*
 * Collects a name, an email and a message from three text fields, and sends them with a background
 * ContactDevTask only once all three are non-empty. The click handler checks name, then email,
 * then message, so only the first empty field is reported in an alert and given focus. On success
 * the screen closes with result code 111; on failure it stays open and shows a not-sent alert. The
 * progress bar is shown just before the task starts and hidden when it ends, whatever the outcome.
 */
package com.velrera.camera;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.velrera.camera.api.ContactDevTask;
import com.velrera.camera.utils.AlertDialogUtils;

public class ContactActivity extends AppCompatActivity {


    private Button btn_send;
    private EditText et_name;
    private EditText et_email;
    private EditText et_msg;
    private ProgressBar progress_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);

        et_msg = findViewById(R.id.et_msg);

        progress_send = findViewById(R.id.progressBar2);
        btn_send = findViewById(R.id.btn_send);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String name = et_name.getText().toString();
                String email = et_email.getText().toString();
                String msg = et_msg.getText().toString();

                // The labels come from string resources so the alert can name the empty field,
                // e.g. the name label followed by a space and the can-not-be-empty text.
                String field_name = getResources().getString(R.string.contact_name);
                String field_email = getResources().getString(R.string.contact_email);
                String field_msg = getResources().getString(R.string.contact_message);
                String can_not_be_empty = getResources().getString(R.string.can_not_be_empty);
                String ok = getResources().getString(R.string.ok);

                if (name.isEmpty()) {
                    AlertDialogUtils.sendAlert(ContactActivity.this, field_name + " " + can_not_be_empty, ok);
                    et_name.requestFocus();
                } else if (email.isEmpty()) {
                    AlertDialogUtils.sendAlert(ContactActivity.this, field_email + " " + can_not_be_empty, ok);
                    et_email.requestFocus();

                } else if (msg.isEmpty()) {
                    AlertDialogUtils.sendAlert(ContactActivity.this, field_msg + " " + can_not_be_empty, ok);
                    et_msg.requestFocus();
                } else {
                    // The progress bar must be made visible before the task starts, because
                    // onPostExecute hides it again on both outcomes.
                    progress_send.setVisibility(View.VISIBLE);
                    runContactDevTask(name, email, msg);
                }

            }
        });

    }

    private void runContactDevTask(String name, String email, String msg) {
        // Line breaks in the message are replaced before sending, e.g. "hi\nthere" becomes "hi __
        // there"; name and email are passed unchanged.
        AsyncTask<Void, Void, Boolean> contactDevTask = new ContactDevTask(name, email, msg.replace("\n", " __ ")) {
            @Override
            protected void onPostExecute(Boolean res) {
                super.onPostExecute(res);
                progress_send.setVisibility(View.GONE);
                if (res) {
                    // Result code 111 tells an activity that started this one for a result that
                    // the message was sent; finish then returns to it.
                    setResult(111);
                    finish();
                } else {
                    AlertDialogUtils.sendAlert(ContactActivity.this, R.string.msg_not_sent, R.string.ok);
                }
            }
        };
        // execute runs the task off the UI thread, and onPostExecute later runs on the UI thread,
        // which is why it may touch progress_send and call finish.
        contactDevTask.execute();
    }
}
