// Stand-in of the IntelliJ platform type CommonBundle: only what this plugin uses.
package com.intellij;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CommonBundle {
    public static String message(ResourceBundle bundle, String key, Object... params) {
        String value;
        try {
            value = bundle.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
        if (params == null || params.length == 0) return value;
        return new MessageFormat(value).format(params);
    }
}
