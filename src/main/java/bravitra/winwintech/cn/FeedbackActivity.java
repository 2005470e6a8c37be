/*
 * Collects feedback, a suggestion, a requirement and two contact fields for submission. onCreate
 * binds the five text fields and the submit button. It gives both the back control and the submit
 * button a FeedbackClickListener, told apart by kinds 1 and 0. normalizeText is a static helper
 * for cleaning field text.
 */
package bravitra.winwintech.cn;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.BaseActivity;
import unnamed.LivechatApiClient;
import unnamed.FeedbackClickListener;

public class FeedbackActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    public EditText requirementInput;
    public EditText phoneInput;
    public EditText wechatInput;
    public Button submitButton;
    public LivechatApiClient apiClient;
    public EditText feedbackInput;
    public EditText suggestionInput;
    /**
     * Starts false for each new instance of the screen.
     */
    public boolean submitting = false;

    static {
        DEFAULT_MODE = 0;
    }

    // Normalizes line endings, trims, and cuts the text to at most limit characters (no cut when limit <= 0).
    public static String normalizeText(int limit, String value) {
        // Null becomes empty, and CRLF becomes LF before trimming. For example, "  a\r\nb  " with
        // limit 2 becomes "a\nb" and is then cut to "a\n".
        String text = value != null ? value.replace("\r\n", "\n").trim() : "";
        if (limit > 0 && text.length() > limit) {
            return text.substring(0, limit);
        }
        return text;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        apiClient = new LivechatApiClient();
        TextView backBtn = findViewById(R.id.btn_back);
        feedbackInput = findViewById(R.id.et_feedback);
        suggestionInput = findViewById(R.id.et_suggestion);
        requirementInput = findViewById(R.id.et_requirement);
        phoneInput = findViewById(R.id.et_phone);
        wechatInput = findViewById(R.id.et_wechat);
        submitButton = findViewById(R.id.btn_submit);
        backBtn.setOnClickListener(new FeedbackClickListener(this, 1));
        submitButton.setOnClickListener(new FeedbackClickListener(this, 0));
    }
}
