// Stand-in for the library JSON writer handed to merged parser hooks: b() opens an array, c() an object.
package unnamed;

public final class JsonWriter {
    public final StringBuilder out = new StringBuilder();

    public void b() {
        out.append('[');
    }

    public void c() {
        out.append('{');
    }
}
