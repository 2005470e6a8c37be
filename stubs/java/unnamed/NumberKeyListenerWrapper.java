// Stand-in for emoji2's EmojiKeyListener: forwards to the wrapped listener; delete keys first
// remove a whole emoji span.
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class NumberKeyListenerWrapper implements KeyListener {
    public final KeyListener wrapped;

    public NumberKeyListenerWrapper(KeyListener wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int getInputType() {
        return wrapped.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DEL) handled = ResourceHolder.deleteSpanOnKey(text, event, false);
        else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) handled = ResourceHolder.deleteSpanOnKey(text, event, true);
        return handled || wrapped.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return wrapped.onKeyUp(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return wrapped.onKeyOther(view, text, event);
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        wrapped.clearMetaKeyState(view, content, states);
    }
}
