/*
 * Single-screen form for the urgent phone number. OK returns the text to the caller that started
 * it for a result and closes; leaving by Back gives RESULT_CANCELED with no data.
 */
package vstc.AVANCA.mk.widgts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import vstc.AVANCA.client.R;

/**
 * Asks for the urgent phone number and returns it as the "urgent_phone" extra with RESULT_OK.
 */
public class EditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        final EditText phoneEt = (EditText) findViewById(R.id.edit_phone_et);
        findViewById(R.id.edit_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed but not otherwise checked, so an empty number can come back.
                setResult(RESULT_OK, new Intent().putExtra("urgent_phone", phoneEt.getText().toString().trim()));
                finish();
            }
        });
    }
}
