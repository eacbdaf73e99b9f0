// Replaces the support library's LinearLayoutManager (not served by any registry here); see README.
// RecyclerView lays its rows out top to bottom once it has one.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
