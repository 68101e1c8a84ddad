package sg.vallavio.contentproviders;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.utils.Compressor;

/**
 * Reads and writes the rows of one content URI at once: each row an "id" and its value as gzip
 * JSON in "json".
 */
public class ContentProviderHelper<T> {

    private final ContentResolver resolver;
    private final Uri uri;
    private final JsonMarshaller<T> marshaller;

    public ContentProviderHelper(ContentResolver resolver, Uri uri, JsonMarshaller<T> marshaller) {
        this.resolver = resolver;
        this.uri = uri;
        this.marshaller = marshaller;
    }

    /**
     * Every row under the URI, keyed by id; no rows give an empty map.
     */
    public Map<String, T> getAll() {
        Map<String, T> values = new HashMap<>();
        try (Cursor cursor = resolver.query(uri, new String[]{"id", "json"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Column 0 is "id" and column 1 is "json", following the projection above.
                values.put(cursor.getString(0), marshaller.fromJson(Compressor.decompress(cursor.getBlob(1))));
            }
        }
        return values;
    }

    /**
     * Stores the value as the row with this id, in place of the row there was.
     */
    public void put(String id, T value) {
        ContentValues row = new ContentValues();
        row.put("id", id);
        // Stored compressed, so getAll must decompress it before parsing.
        row.put("json", Compressor.compress(JsonMarshaller.GSON.toJson(value)));
        // The provider takes the kind from the URI and replaces any row with the same id.
        resolver.insert(uri, row);
    }
}
