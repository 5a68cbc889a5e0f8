/*
 * Plugin namespace, name and ID strings, shared as implicitly static final constants.
 */
package com.sencha.idea;

public interface Constants {
    public String PLUGIN_NAMESPACE = "Sencha";
    public String PLUGIN_NAME = "Sencha";
    public String PLUGIN_ID = "com.sencha.idea.IdeaPlugin";

}
