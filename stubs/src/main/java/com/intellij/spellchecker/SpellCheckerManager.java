// Stand-in of the IntelliJ platform type SpellCheckerManager: only what this plugin uses.
package com.intellij.spellchecker;

import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

// The words of the bundled dictionaries (BundledDictionaryProvider extensions, one word a line), and the
// `spell WORD...` command telling for each word whether a dictionary knows it.
public class SpellCheckerManager {
    public static Set<String> loadBundledWords() throws IOException {
        Set<String> words = new LinkedHashSet<String>();
        for (Object o : ApplicationManager.getApplication().getExtensions("com.intellij.spellchecker.bundledDictionaryProvider")) {
            BundledDictionaryProvider provider = (BundledDictionaryProvider) o;
            for (String path : provider.getBundledDictionaries()) {
                InputStream in = provider.getClass().getResourceAsStream(path);
                if (in == null) in = provider.getClass().getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
                if (in == null) {
                    System.out.println("error: dictionary not found: " + path);
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (!line.isEmpty()) words.add(line);
                    }
                }
            }
        }
        return words;
    }

    // A word is known when a dictionary holds it as written or in lower case.
    public static boolean isKnown(Set<String> words, String word) {
        return words.contains(word) || words.contains(word.toLowerCase());
    }

    public static void registerCommands() {
        Main.register("spell", "spell WORD...  (ok when a bundled dictionary knows the word, else typo)", new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                if (args.trim().isEmpty()) {
                    System.out.println("usage: spell WORD...");
                    return;
                }
                Set<String> words = loadBundledWords();
                for (String word : args.trim().split("\\s+")) System.out.println(word + " " + (isKnown(words, word) ? "ok" : "typo"));
            }
        });
    }
}
