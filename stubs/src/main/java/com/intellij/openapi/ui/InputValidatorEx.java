// Stand-in of the IntelliJ platform type InputValidatorEx: only what this plugin uses.
package com.intellij.openapi.ui;

// The platform splits checkInput/canClose into InputValidator; this stand-in keeps the three methods here.
public interface InputValidatorEx {
    boolean checkInput(String inputString);

    boolean canClose(String inputString);

    String getErrorText(String inputString);
}
