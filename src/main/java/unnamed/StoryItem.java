/*
 * Plain data holder for one list entry, carrying the fields the list shows and passes on when an
 * article opens.
 */
package unnamed;

/** One article of the list (JsonResponseParser default kind). */
public final class StoryItem {
    public int id;
    public String title;
    public String category;
    public String coverImageUrl;
    public String description;
    public String length;
    public int likes;
    public String ttsAudioUrl;
    public int sequence;
}
