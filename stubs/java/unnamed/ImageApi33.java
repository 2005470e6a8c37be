// Stand-in for an API 33 helper of the library.
package unnamed;

public class ImageApi33 {
}
