// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.core.global;

import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message packs are UTF-8 files "messages.properties" in a package (all of them on the classpath
 * are merged). A key is looked up in the pack of the package, then of its parent packages, then in
 * the main pack (package {@link #MAIN_PACK}); a missing key returns the key itself.
 */
@Component
public class Messages {
    public static final String MAIN_PACK = "com.telsaria.cuba";

    private final Map<String, Properties> packs = new ConcurrentHashMap<>();

    public String getMessage(Class<?> caller, String key) {
        return getMessage(caller.getPackage().getName(), key);
    }

    /** Caption of an enum constant: key "EnumSimpleName.CONSTANT" in the enum's package. */
    public String getMessage(Enum<?> caption) {
        Class<?> enumClass = caption.getDeclaringClass();
        return getMessage(enumClass, enumClass.getSimpleName() + "." + caption.name());
    }

    public String getMessage(String pack, String key) {
        for (String p = pack; !p.isEmpty(); p = p.contains(".") ? p.substring(0, p.lastIndexOf('.')) : "") {
            String message = pack(p).getProperty(key);
            if (message != null) {
                return message;
            }
        }
        return getMainMessage(key);
    }

    public String getMainMessage(String key) {
        return pack(MAIN_PACK).getProperty(key, key);
    }

    public String formatMessage(Class<?> caller, String key, Object... params) {
        return String.format(getMessage(caller, key), params);
    }

    public String formatMessage(String pack, String key, Object... params) {
        return String.format(getMessage(pack, key), params);
    }

    private Properties pack(String pack) {
        return packs.computeIfAbsent(pack, p -> {
            Properties properties = new Properties();
            try {
                Enumeration<URL> urls = Thread.currentThread().getContextClassLoader()
                        .getResources(p.replace('.', '/') + "/messages.properties");
                while (urls.hasMoreElements()) {
                    try (InputStream stream = urls.nextElement().openStream()) {
                        properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return properties;
        });
    }
}
