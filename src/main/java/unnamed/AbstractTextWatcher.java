/*
 * Gives TextWatcher subclasses an empty beforeTextChanged and a final empty onTextChanged, so they
 * only implement afterTextChanged.
 */
package unnamed;

import android.text.TextWatcher;

public abstract class AbstractTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No-op
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // No-op
    }
}
