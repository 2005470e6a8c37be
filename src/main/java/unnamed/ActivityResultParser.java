/*
 * Turns an activity result into a value whose shape depends on kind. Kind 0 reads the permission
 * names and grant codes that the androidx permission contract stores in the result Intent, and
 * returns a map from each permission to whether it was granted. Kind 0 falls back to
 * EmptyResults.INSTANCE when the result is not OK, the Intent is null or either array is absent.
 * Every other kind wraps the raw code and Intent in ActivityResultData without inspecting them.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class ActivityResultParser extends ActivityErrorHandler {
    /**
     * Picks the parse mode in parseResult: 0 for permission results, anything else for the raw
     * wrapper.
     */
    public final int kind;

    public ActivityResultParser(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (grantResults != null && permissions != null) {
                        // Each grant code becomes true only when it equals PERMISSION_GRANTED, so
                        // the codes [0, -1] become [true, false].
                        ArrayList<Boolean> listGrantResults = new ArrayList<>(grantResults.length);
                        for (int result : grantResults) {
                            listGrantResults.add(result == PackageManager.PERMISSION_GRANTED);
                        }
                        ArrayList permissionList = ArrayHelper.toList(permissions);
                        Iterator<String> permissionIterator = permissionList.iterator();
                        Iterator<Boolean> grantIterator = listGrantResults.iterator();
                        // The two lists are zipped up to the shorter length. With three
                        // permissions but two grant codes, the third permission is left out of the
                        // map.
                        ArrayList<ValuePair> pairs = new ArrayList<>(Math.min(CollectionHelper.collectionSize(permissionList), CollectionHelper.collectionSize(listGrantResults)));
                        while (permissionIterator.hasNext() && grantIterator.hasNext()) {
                            String permission = permissionIterator.next();
                            Boolean isGranted = grantIterator.next();
                            pairs.add(new ValuePair(permission, isGranted));
                        }
                        return PairMaps.toMap(pairs);
                    }
                    // Reached when the Intent lacks either array, which gives the same empty
                    // result as a cancelled request.
                    return EmptyResults.INSTANCE;
                }
                return EmptyResults.INSTANCE;
            case 1:
                return new ActivityResultData(resultCode, intent);
            default:
                return new ActivityResultData(resultCode, intent);
        }
    }
}
