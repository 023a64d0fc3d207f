/*
 * Serializes an object to JSON with the supplied Gson TypeAdapter and wraps the resulting UTF-8
 * bytes as an okhttp RequestBody typed application/json.
 */
package json.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public final class GsonRequestBodyConverter implements Converter {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    public final TypeAdapter adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override
    public final Object convert(Object obj) throws IOException {
        Buffer byteSink = new Buffer();
        // Writing through a UTF-8 writer matches the charset declared in JSON_MEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(byteSink.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
        this.adapter.write(jsonWriter, obj);
        // Closing flushes the writer chain, so all bytes reach the buffer before it is read;
        // without it the body could come out empty or cut short.
        jsonWriter.close();
        // Reads the whole buffer at once and drains it.
        ByteString content = byteSink.readByteString();
        return RequestBody.create(JSON_MEDIA_TYPE, content);
    }
}
