// Stand-in for emoji2's EmojiTextWatcher: enabled flag, registered init callback, and the edit
// text it processes when EmojiCompat has loaded (state 1).
package unnamed;

import android.widget.EditText;

public final class InputWatcher {
    public EditText host;
    public boolean enabled = true;
    public InitCallback initCallback;

    public InputWatcher(EditText host) {
        this.host = host;
    }

    public static void process(EditText editText, int loadState) {
        if (loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            // No EmojiCompat.process here, while emoji2 processes in place and keeps the
            // selection.
            editText.setText(editText.getText());
        }
    }
}
