/*
 * Picks the builder that turns a request entity into a url and params, and feeds it the entity's
 * data. Internal entities carry a ready Path and string params. Other entities are described by
 * their @Path annotation and by their own fields, which paramFields collects by reflection.
 * buildParamEntityPath makes the Path that an internal entity carries.
 */
package com.quavatro.ingkee.common.network.builder;

import com.quavatro.ingkee.common.network.http.param.IParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamByteEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntity;
import com.quavatro.ingkee.common.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.common.network.http.priority.Priority;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the URLBuilder of a request and lets it parse the request's entity.
 */
public class URLBuilderFactory {

    /**
     * A ParamEntityInternal goes to its path's builder (DefaultURLBuilder when none); any other
     * entity to the builder set on it, else to a new one of its @Path's builder class.
     */
    public static URLBuilder build(IParamEntity entity) {
        if (entity instanceof ParamEntityInternal) {
            ParamEntityInternal internal = (ParamEntityInternal) entity;
            // The builder stored on the Path is the same object each time this Path is built.
            URLBuilder builder = internal.path.builder != null ? internal.path.builder : new DefaultURLBuilder();
            builder.parse(internal.path, internal.paramsMap);
            return builder;
        }
        URLBuilder.Path path = entity.getClass().getAnnotation(URLBuilder.Path.class);
        // A builder already set on the entity takes precedence over the annotation's builder
        // class.
        URLBuilder builder = entity.getBuilder();
        if (builder == null) {
            try {
                // newInstance needs an accessible no-argument constructor on the builder class;
                // any failure is wrapped and thrown. Without @Path, DefaultURLBuilder is used and
                // parse receives a null Path.
                builder = path != null ? path.builder().newInstance() : new DefaultURLBuilder();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make the URLBuilder of " + entity.getClass(), e);
            }
        }
        builder.parse(path, paramFields(entity.getClass()), entity);
        return builder;
    }

    public static ParamEntityInternal.Path buildParamEntityPath(String url, Priority priority, URLBuilder builder) {
        // Only url, priority and builder are set; the other Path members stay as a new Path has
        // them.
        ParamEntityInternal.Path path = new ParamEntityInternal.Path();
        path.url = url;
        path.priority = priority;
        path.builder = builder;
        return path;
    }

    /**
     * The request's own fields by name: those of the entity's classes, without static and
     * compiler-made ones and without the base classes' requestUrl, headerMap and builder.
     */
    private static Map<String, Field> paramFields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        // Walks from the entity's own class up to, but not including, Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            boolean base = c == ParamEntity.class || c == ParamByteEntity.class;
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                // In ParamEntity and ParamByteEntity only a field named bytes counts. For example,
                // a subclass of ParamByteEntity with a field uid yields uid followed by bytes,
                // when ParamByteEntity declares bytes.
                if (base && !field.getName().equals("bytes")) {
                    continue;
                }
                // The nearest class wins: a subclass field hides a same-named superclass field,
                // which is reached later in the walk.
                if (!fields.containsKey(field.getName())) {
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }
}
