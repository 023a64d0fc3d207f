package json.converter;

import reflect.TypeToken;

import app.call.AdView;
import app.call.ControlType;
import app.call.Material;

import stack.HttpStack;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Both converters take their TypeAdapter from this Gson instance, so adapters registered on it
 * apply to request and response bodies alike.
 */
public final class GsonConverterFactory extends ControlType {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Material responseBodyConverter(Type type, Annotation[] annotations, AdView retrofit) {
        // The annotations and retrofit arguments are ignored; only the declared type picks the
        // adapter.
        return new HttpStack(this.gson, this.gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public final Material requestBodyConverter(Type type) {
        return new GsonRequestBodyConverter(this.gson, this.gson.getAdapter(TypeToken.get(type)));
    }
}
