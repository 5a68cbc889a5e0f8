/*
 * Registers the bundled spellchecker dictionary sencha.dic with the IDE's spellchecker.
 */
package com.sencha.idea.spellchecker

import com.intellij.spellchecker.BundledDictionaryProvider

/**
 * Adds support for custom dictionary.
 */
class SenchaDictionaryProvider implements BundledDictionaryProvider {
  @Override
  String[] getBundledDictionaries() {
    return ['sencha.dic']
  }
}
