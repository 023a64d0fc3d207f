package json.converter;

import media.MediaType;
import media.RequestBodyImpl;

import bytes.AdHolder;
import bytes.BitmapSpec;
import bytes.ByteSink;

import app.call.Material;

import stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class GsonRequestBodyConverter implements Material {
    /**
     * Every body carries this fixed type, which matches the UTF-8 writer used in convert.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public final TypeAdapter adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public final Object convert(Object obj) {
        ByteSink byteSink = new ByteSink();
        OutputStreamWriter writer = new OutputStreamWriter(new AdHolder(byteSink), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, obj);
        // Closing flushes the buffered writer into the sink, so the snapshot below must come after
        // it or trailing bytes are lost.
        jsonWriter.close();
        BitmapSpec content = new BitmapSpec(byteSink.toByteString());
        return new RequestBodyImpl(JSON_MEDIA_TYPE, content);
    }
}
