/*
 * Plain data holder with an id, the answer text and a selected flag.
 */
package unnamed;

/** A chatbot answer offered under a message. */
public final class SuggestedResponse {
    public int id;
    public String text;
    public boolean selected;
}
