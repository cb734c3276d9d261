package com.lt.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Sorts a file chooser's accepted types (MIME types or file endings) into kinds of media. */
public final class MediaTypes {
    public enum Type {
        Image, Video, Audio, Other
    }

    private MediaTypes() {
    }

    /**
     * Types are split at ';' and ','; e.g. "image/*;.mp4" gives Image and Video. Each kind is
     * listed once; an empty text gives an empty list.
     */
    public static List<Type> parse(String types) {
        List<Type> result = new ArrayList<>();
        if (types == null) return result;
        for (String raw : types.split("[;,]")) {
            String t = raw.trim().toLowerCase(Locale.ROOT);
            if (t.isEmpty()) continue;
            Type type;
            if (t.startsWith("image/") || t.matches("\\.(jpe?g|png|gif|bmp|webp|heic)")) {
                type = Type.Image;
            } else if (t.startsWith("video/") || t.matches("\\.(mp4|3gp|mov|mkv|webm|avi)")) {
                type = Type.Video;
            } else if (t.startsWith("audio/") || t.matches("\\.(mp3|aac|amr|wav|ogg|m4a|flac)")) {
                type = Type.Audio;
            } else {
                type = Type.Other;
            }
            if (!result.contains(type)) result.add(type);
        }
        return result;
    }
}
