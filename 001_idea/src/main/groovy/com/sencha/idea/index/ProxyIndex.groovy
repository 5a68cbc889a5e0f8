/*
 * Creates the sencha.proxy.index ID, with string keys and SenchaIndexData list values, and uses it as
 * name.
 */
package com.sencha.idea.index

import com.intellij.util.indexing.ID

class ProxyIndex extends SenchaIndexBase {

  public static final ID<String, List<SenchaIndexData>> INDEX_ID = ID.create("sencha.proxy.index")

  ID<String, List<SenchaIndexData>> name = INDEX_ID
}
