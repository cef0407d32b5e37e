/*
 * Base for event payloads that turn themselves into JSON with Gson. Only fields whose @Expose
 * allows serialization are written, so eventType and eventId never appear in the output.
 */
package app.core;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class BaseEvent
{
    @Expose(serialize = false, deserialize = false)
    public String eventType;

    @Expose(serialize = false, deserialize = false)
    public String eventId;

    public String toJson2() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return false;
                    }
                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .setLongSerializationPolicy(null)
                .create();
        return gson.toJson(this);
    }
}
