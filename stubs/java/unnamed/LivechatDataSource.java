// Stand-in for androidx.core's view-bound data source of the API 33/34 image helper (unused
// library fragment).
package unnamed;

public class LivechatDataSource {
}
