// Stand-in for aurae's retrofit2 LoganSquare converter (not served by any registry here): a Retrofit
// Converter.Factory that reads and writes JSON bodies with LoganSquare, for classes LoganSquare
// has a mapper for and for List<T> of such classes. Other types are left to the next factory.
package com.github.aurae.retrofit2;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LoganSquareConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Class<?> listItemClass = listItemClass(type);
        if (listItemClass != null) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try (InputStream in = body.byteStream()) {
                        return LoganSquare.parseList(in, listItemClass);
                    } finally {
                        body.close();
                    }
                }
            };
        }
        if (type instanceof Class && LoganSquare.supports((Class<?>) type)) {
            final Class<?> objectClass = (Class<?>) type;
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    try (InputStream in = body.byteStream()) {
                        return LoganSquare.parse(in, objectClass);
                    } finally {
                        body.close();
                    }
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        final Class<?> listItemClass = listItemClass(type);
        if (listItemClass != null) {
            return new Converter<List<Object>, RequestBody>() {
                @Override
                @SuppressWarnings("unchecked")
                public RequestBody convert(List<Object> value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE,
                            LoganSquare.serialize(value, (Class<Object>) listItemClass));
                }
            };
        }
        if (type instanceof Class && LoganSquare.supports((Class<?>) type)) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) throws IOException {
                    return RequestBody.create(MEDIA_TYPE, LoganSquare.serialize(value));
                }
            };
        }
        return null;
    }

    /** For List<T> with a mapped class T, returns T; otherwise null. */
    private static Class<?> listItemClass(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        if (parameterized.getRawType() != List.class || parameterized.getActualTypeArguments().length != 1) {
            return null;
        }
        Type item = parameterized.getActualTypeArguments()[0];
        if (item instanceof Class && LoganSquare.supports((Class<?>) item)) {
            return (Class<?>) item;
        }
        return null;
    }
}
