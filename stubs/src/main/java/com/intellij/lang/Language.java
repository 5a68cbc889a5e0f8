// Stand-in of the IntelliJ platform type Language: only what this plugin uses.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
    private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<String, Language>();
    public static final Language ANY = new Language("") {
    };

    private final String id;
    private final Language baseLanguage;

    protected Language(String id) {
        this(null, id);
    }

    protected Language(Language baseLanguage, String id) {
        this.baseLanguage = baseLanguage;
        this.id = id;
        // A second language with an ID already taken is silently ignored and the first stays
        // registered, unlike the platform, which throws on a duplicate ID.
        REGISTERED.putIfAbsent(id, this);
    }

    public static Language findLanguageByID(String id) {
        return id == null ? null : REGISTERED.get(id);
    }

    public String getID() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }

    public Language getBaseLanguage() {
        return baseLanguage;
    }

    public boolean isKindOf(Language another) {
        for (Language l = this; l != null; l = l.getBaseLanguage()) {
            if (l.equals(another)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Language: " + id;
    }
}
