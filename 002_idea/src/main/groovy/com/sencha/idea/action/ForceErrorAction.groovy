/*
 * Test-mode action whose only behavior is throwing a RuntimeException when it is performed.
 */
package com.sencha.idea.action

import com.intellij.openapi.actionSystem.AnActionEvent

class ForceErrorAction extends SenchaTestAction {
	String test
	String another

	@Override
	void actionPerformed(AnActionEvent anActionEvent) {
		throw new RuntimeException("Sencha Test Mode - Test error")
	}
}
