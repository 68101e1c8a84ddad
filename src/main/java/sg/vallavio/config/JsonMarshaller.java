package sg.vallavio.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.LocalDateTime;

/**
 * Turns the JSON of a content provider row back into its value.
 */
public interface JsonMarshaller<T> {

    /**
     * Reads and writes the rows' JSON: the models' fields by name, dates as ISO local date-times.
     */
    Gson GSON = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeDeserializer()).create();

    /**
     * Malformed JSON throws from here.
     */
    T fromJson(String json);
}
