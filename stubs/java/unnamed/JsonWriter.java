// Stand-in for the library JSON writer handed to merged parser hooks: beginArray() and beginObject().
package unnamed;

public final class JsonWriter {
    public final StringBuilder out = new StringBuilder();

    public void beginArray() {
        out.append('[');
    }

    public void beginObject() {
        out.append('{');
    }
}
