/*
 * Shows a feedback form. The back view closes the screen. The submit view checks the text:
 * non-blank text is sent as a "feedback" event through UMPostUtils, a thank-you toast is shown and
 * the screen closes, while blank text only brings a prompt toast. Pause and resume are passed on
 * to UMPostUtils.
 */
package com.pelverix.body;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dotools.umlibrary.UMPostUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity {
    public ImageView back;
    public TextView sub;
    public EditText edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
         back = findViewById(R.id.feed_back_back);
         sub = findViewById(R.id.feedback_sub);
         edit = findViewById(R.id.feedback_edit);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed only for this check, so input such as "   " counts as empty;
                // the text that is sent keeps its spaces.
                if (!edit.getText().toString().replace(" ", "").equals("")) {
                    // Turned off before finish so a second tap can't post the event twice.
                    sub.setEnabled(false);
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("feedback", String.valueOf(edit.getText()));
                    UMPostUtils.INSTANCE.onEventMap(getApplicationContext(),"feedback",hashMap);
                    Toast.makeText(FeedBackActivity.this, "感谢反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, "请填写意见", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }
}
