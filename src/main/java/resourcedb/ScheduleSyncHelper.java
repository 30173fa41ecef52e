/*
 * Inserts one HomeResource as a row of home_resources through ResourceDbHelper's shared instance,
 * copying each field into its matching column.
 */
package resourcedb;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.mobile.resource.home.HomeResource;

import app.resource.table.ResourceDbHelper;

/**
 * Writes the home page's resources (table "home_resources" of ResourceDbHelper).
 */
public class ScheduleSyncHelper {

    public final Context context;

    public ScheduleSyncHelper(Context context) {
        this.context = context;
    }

    public void insert(HomeResource resource) {
        ContentValues values = new ContentValues();
        values.put("user_id", resource.userId);
        values.put("cataid", resource.cataid);
        values.put("res_key", resource.key);
        values.put("resource_json", resource.resourceJson);
        values.put("update_time", resource.updateTime);
        // A plain insert, so a clashing row is not overwritten; insert signals a failed row by
        // returning -1 rather than throwing.
        ResourceDbHelper.getInstance(context).getWritableDatabase().insert("home_resources", null, values);
    }
}
