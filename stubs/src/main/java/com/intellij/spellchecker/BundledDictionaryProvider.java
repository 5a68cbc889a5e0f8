// Stand-in of the IntelliJ platform type BundledDictionaryProvider: only what this plugin uses.
package com.intellij.spellchecker;

// Names classpath resources (relative to the provider's class) holding one word per line.
public interface BundledDictionaryProvider {
    String[] getBundledDictionaries();
}
