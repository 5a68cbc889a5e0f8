// Stand-in of the IntelliJ platform type DefaultLiveTemplatesProvider: only what this plugin uses.
package com.intellij.codeInsight.template.impl;

// Each entry names a classpath resource PATH.xml (the ".xml" left out) holding a live template set.
public interface DefaultLiveTemplatesProvider {
    String[] getDefaultLiveTemplateFiles();

    // May return null when there are none.
    String[] getHiddenLiveTemplateFiles();
}
