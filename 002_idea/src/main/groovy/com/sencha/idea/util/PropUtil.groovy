/*
 * Formats localized strings from the sencha resource bundle, keeping the loaded bundle behind a
 * soft reference so memory pressure can release it and the next lookup loads it again.
 */
package com.sencha.idea.util

import com.intellij.CommonBundle
import com.intellij.reference.SoftReference
import groovy.transform.CompileStatic

import java.lang.ref.Reference

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.PropertyKey

@CompileStatic
public class PropUtil {

  private static Reference<ResourceBundle> theBundle

  private PropUtil() {}

  public static String message(@PropertyKey(resourceBundle = "sencha") @NotNull String key, @NotNull Object... params) {
    return CommonBundle.message(getBundle(), key, params)
  }

  public static String prompt(@NotNull String key, @NotNull Object... params) {
    // Gives the same text as message with a trailing colon, for use as a field label.
    return "${message(key, params)}:"
  }

  private static ResourceBundle getBundle() {
    // dereference yields null both before the first load and after the collector clears the
    // reference, so both cases reload the bundle.
    ResourceBundle bundle = SoftReference.dereference(theBundle)
    if (bundle == null) {
      bundle = ResourceBundle.getBundle("sencha")
      theBundle = new SoftReference<>(bundle)
    }
    return bundle
  }
}
