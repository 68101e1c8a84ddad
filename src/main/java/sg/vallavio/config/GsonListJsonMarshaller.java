package sg.vallavio.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON list of items. Its subclasses name the item type; as a Gson deserializer of that
 * list type it reads item by item, leaving out an item that does not parse rather than failing
 * the whole list.
 */
public abstract class GsonListJsonMarshaller<T> implements JsonMarshaller<List<T>>, JsonDeserializer<List<T>> {

    /**
     * Read from the subclass's extends clause, so only a direct subclass naming the item type
     * works: DJsJsonMarshaller gives DJ. A subclass of such a subclass gets a plain Class and
     * fails the cast.
     */
    private final Type itemType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public Type getType() {
        // For example List<DJ>. This marshaller must be registered under this type for deserialize
        // to be used.
        return TypeToken.getParameterized(List.class, itemType).getType();
    }

    @Override
    public List<T> fromJson(String json) {
        // GSON registers only the LocalDateTime adapter, so this read is Gson's own, and one bad
        // item fails the whole list.
        return GSON.fromJson(json, getType());
    }

    @Override
    public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        List<T> items = new ArrayList<>();
        // A JSON value that is not an array throws IllegalStateException, and this is not caught.
        for (JsonElement item : json.getAsJsonArray()) {
            // Only JsonParseException is caught. An IllegalArgumentException, such as one from a
            // date LocalDateTime cannot parse, still fails the whole list.
            try {
                items.add(context.deserialize(item, itemType));
            } catch (JsonParseException e) {
                // left out
            }
        }
        // An empty array gives an empty list, not null.
        return items;
    }
}
