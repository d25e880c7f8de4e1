package com.taltevo.android.core.property;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Settings read from a properties file in the app's assets: each {@link Property} field of the subclass
 * gets the value under its key (the annotation's value, or the field's name when that is empty).
 */
public abstract class AssetsProperties {

    protected AssetsProperties(Context context, String assetPath) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetPath)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read assets/" + assetPath, e);
        }
        for (Field field : getClass().getDeclaredFields()) {
            Property property = field.getAnnotation(Property.class);
            if (property == null) {
                continue;
            }
            String key = property.value().isEmpty() ? field.getName() : property.value();
            String value = properties.getProperty(key);
            if (value == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
