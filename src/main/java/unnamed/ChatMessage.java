/*
 * Mutable holder whose strings and answer list start empty, so render can read authorName and
 * suggestedResponses without null checks; messageType defaults to comment.
 */
package unnamed;

import java.util.ArrayList;

/** One live-chat message (LivechatApiClient.parseMessages). */
public final class ChatMessage {
    public int id;
    public String body = "";
    public String authorName = "";
    public boolean fromAgent;
    public String messageType = "comment";
    public String date = "";
    public String stepType = "";
    public boolean systemMessage;
    public boolean read;
    public ArrayList<SuggestedResponse> suggestedResponses = new ArrayList<>();
}
