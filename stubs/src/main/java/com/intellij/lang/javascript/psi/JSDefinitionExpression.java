// Stand-in of the IntelliJ JavaScript plugin type JSDefinitionExpression: only what this plugin uses.
package com.intellij.lang.javascript.psi;

public interface JSDefinitionExpression extends JSExpression {
    JSExpression getExpression();

    JSExpression getInitializerOrStub();
}
