/*
 * Registers the ExtJS live template resource as a default template set, with no hidden template
 * files.
 */
package com.sencha.idea

import com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider

class SenchaLiveTemplatesProvider implements DefaultLiveTemplatesProvider {

	@Override
	String[] getDefaultLiveTemplateFiles() {
		return [ "liveTemplates/ExtJS" ] as String[]
	}

	@Override
	String[] getHiddenLiveTemplateFiles() {
		return null
	}
}
