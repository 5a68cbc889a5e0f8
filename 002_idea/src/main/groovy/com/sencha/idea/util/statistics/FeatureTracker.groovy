/*
 * Records plugin feature uses. A use is recorded only when the user allowed statistics
 * (SenchaGlobalSettings.captureStatistics); it is written to the IDE log and sent nowhere.
 */
package com.sencha.idea.util.statistics

import com.intellij.openapi.diagnostic.Logger
import com.sencha.idea.settings.SenchaGlobalSettings

class FeatureTracker {
    static final String CMD_VERSION_PROP = 'cmd.version'

    private static final Logger LOG = Logger.getInstance(FeatureTracker.class)
    private static final FeatureTracker INSTANCE = new FeatureTracker()

    static FeatureTracker getInstance() {
        INSTANCE
    }

    /**
     * props is a Map of property names to values, or any object whose properties describe the use
     * (e.g. a NewAppModel); it may be null.
     */
    boolean trackFeatureUsage(String feature, Object props = null) {
        if (!SenchaGlobalSettings.instance?.captureStatistics) {
            return false
        }
        Map values = props == null ? [:] : (props instanceof Map ? props : props.properties.findAll { k, v -> k != 'class' })
        LOG.info("Feature used: ${feature} ${values}")
        return true
    }
}
