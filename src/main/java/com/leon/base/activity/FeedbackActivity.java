/*
 * Builds a feedback screen in code and sends the trimmed text through HttpUtils.feedback.
 * initViews, which BaseActivity.onCreate calls, creates the text field and the button, and a click
 * on the button runs send(). send() disables the button for the length of the request. Both
 * listener callbacks switch back to the UI thread to enable the button again and show a toast. The
 * screen closes only on a parsed answer whose code is 0.
 */
package com.leon.base.activity;

import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.leon.base.base.BaseActivity;
import com.leon.base.base.BaseResult;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.utils.GsonUtil;
import com.leon.base.utils.HttpUtils;
import com.leon.base.widget.MyToast;

/**
 * A feedback text field and a send button: the text goes to the server and its answer is shown.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEt;
    private Button sendBtn;

    @Override
    protected void initViews() {
        setTitle("意见反馈");
        // Converts 16 dp to whole pixels, and the cast truncates: at a density of 1.5 this gives
        // 24 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        contentEt = new EditText(this);
        contentEt.setHint("请输入反馈内容");
        contentEt.setGravity(Gravity.TOP | Gravity.START);
        contentEt.setMinLines(5);
        sendBtn = new Button(this);
        sendBtn.setText("提交");
        sendBtn.setOnClickListener(v -> send());
        root.addView(contentEt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(sendBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // FeedbackActivity keeps BaseActivity's getViewId of 0, so this is the only content view
        // that gets set.
        setContentView(root);
    }

    private void send() {
        // Because of the trim, input made only of spaces or newlines counts as empty and is never
        // sent.
        String content = contentEt.getText().toString().trim();
        if (content.isEmpty()) {
            MyToast.show(this, "请输入反馈内容");
            return;
        }
        // Stays disabled until a callback answers, so a second tap cannot send the same text twice
        // while the request runs.
        sendBtn.setEnabled(false);
        HttpUtils.getInstance().feedback(this, content, new OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                // GsonUtil gives null for an empty or malformed body, and that null selects the
                // generic error toast below.
                BaseResult result = GsonUtil.stringToObject(data, BaseResult.class);
                // OnHttpListener callbacks arrive on a pool thread, so view changes and toasts are
                // posted to the UI thread.
                runOnUiThread(() -> {
                    sendBtn.setEnabled(true);
                    MyToast.show(FeedbackActivity.this, result == null ? "服务器错误" : result.getMsg());
                    // Any nonzero code keeps the screen open with the server's msg shown, so the
                    // user can edit and send again.
                    if (result != null && result.getCode() == 0) {
                        finish();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                runOnUiThread(() -> {
                    sendBtn.setEnabled(true);
                    // Gets connection failures, a missing server address and non-200 statuses;
                    // toString puts the exception class before its message.
                    MyToast.show(FeedbackActivity.this, throwable.toString());
                });
            }
        });
    }
}
