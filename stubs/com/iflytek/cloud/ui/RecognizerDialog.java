/*
 * Stand-in for iFlytek's RecognizerDialog (the speech input dialog). There is no microphone here:
 * the dialog has a text field, and the words typed stand in for what was said. On OK it delivers
 * one final result in the recogniser's JSON form, one "ws" entry per word (each Chinese character
 * is a word, a run of other letters or digits is one word), ending with the full stop the
 * recogniser adds. OK with nothing typed reports an error (code -1); cancel reports nothing.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecognizerDialog {

    private final Context context;
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        this.context = context;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onInit(0);
            }
        });
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        input.setHint("输入文字代替语音");
        new AlertDialog.Builder(context)
                .setTitle("请说话")
                .setView(input)
                .setPositiveButton("说完了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void deliver(String text) {
        if (listener == null) return;
        List<String> words = words(text);
        if (words.isEmpty()) {
            listener.onError(new SpeechError(-1, "没有输入文字"));
            return;
        }
        words.add("。");
        try {
            JSONArray ws = new JSONArray();
            for (String word : words) {
                ws.put(new JSONObject().put("bg", 0)
                        .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", word))));
            }
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws);
            System.out.println("RecognizerDialog stand-in " + parameters + ": " + result);
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(-1, e.getMessage()));
        }
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (run.length() > 0) words.add(run.toString());
                run.setLength(0);
                if (!Character.isWhitespace(c)) words.add(String.valueOf(c));
            } else {
                run.append(c);
            }
        }
        if (run.length() > 0) words.add(run.toString());
        return words;
    }
}
