package sg.vallavio.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDateTime;

/**
 * Reads a local date-time from its ISO text ("2024-05-01T18:00:00", or a date alone), and writes
 * it back the same way.
 */
public class LocalDateTimeDeserializer implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

    @Override
    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Text that is not ISO throws IllegalArgumentException, not JsonParseException, so list
        // readers do not leave that item out.
        return LocalDateTime.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // Seconds and milliseconds are always written, so "…T18:00" comes back as
        // "…T18:00:00.000", and deserialize reads it again.
        return new JsonPrimitive(src.toString());
    }
}
