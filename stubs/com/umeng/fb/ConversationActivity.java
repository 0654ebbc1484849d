/*
 * Stand-in for the conversation screen of Umeng's feedback SDK (the SDK can't be had here): a text
 * field and a send button. There is no feedback service, so what is sent is kept on the device and
 * listed when the screen opens again; an empty message is not sent.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends Activity {
    private final List<String> sent = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
        try {
            JSONArray kept = new JSONArray(prefs.getString("sent", "[]"));
            for (int i = 0; i < kept.length(); i++) {
                sent.add(kept.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sent);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        final EditText text = new EditText(this);
        text.setHint("请输入您的意见和建议");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = text.getText().toString().trim();
                if (message.length() == 0) {
                    return;
                }
                adapter.add(message);
                prefs.edit().putString("sent", new JSONArray(sent).toString()).commit();
                text.setText("");
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
