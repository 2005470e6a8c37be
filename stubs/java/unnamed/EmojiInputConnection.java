// Stand-in for emoji2's EmojiInputConnection: wraps the editor's input connection.
package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public EmojiInputConnection(EditorInfo editorInfo, InputConnection target, EditText editText) {
        // Overrides no deletion, unlike emoji2's, which deletes emoji whole.
        super(target, false);
    }
}
