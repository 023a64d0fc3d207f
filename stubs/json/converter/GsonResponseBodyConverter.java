// Stand-in for the response-body converter of Retrofit's Gson converter (converter-gson keeps its own
// one package-private, so GsonConverterFactory can't reach it): reads the body as one
// JSON document through the given Gson TypeAdapter.
package json.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public final class GsonResponseBodyConverter implements Converter<ResponseBody, Object> {
    private final Gson gson;
    private final TypeAdapter<?> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<?> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(ResponseBody body) throws IOException {
        try (ResponseBody value = body) {
            JsonReader reader = gson.newJsonReader(value.charStream());
            Object result = adapter.read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        }
    }
}
