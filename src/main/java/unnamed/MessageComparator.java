/*
 * Compares untyped objects by an int key in ascending order; kind decides which class both
 * arguments are cast to and which field is compared.
 */
package unnamed;

import java.util.Comparator;

import bravitra.winwintech.cn.SentenceInfo;

/** Kind 0 orders SentenceInfo by index, kind 3 ChatMessage by id. */
public final class MessageComparator implements Comparator<Object> {
    public final int kind;

    public MessageComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                // Integer.compare is used instead of subtracting the keys, so large values of
                // opposite sign cannot overflow into the wrong order.
                return Integer.compare(((SentenceInfo) a).index, ((SentenceInfo) b).index);
            // Every kind other than 0 casts to ChatMessage, so kinds 1 to 3 all compare by id.
            default:
                return Integer.compare(((ChatMessage) a).id, ((ChatMessage) b).id);
        }
    }
}
