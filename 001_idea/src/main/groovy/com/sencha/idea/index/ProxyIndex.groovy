/*
 * Creates the sencha.proxy.index ID, with string keys and byte-array values, and uses it as name.
 */
package com.sencha.idea.index

import com.intellij.util.indexing.ID

class ProxyIndex extends SenchaIndexBase {

  public static final ID<String, byte[]> INDEX_ID = ID.create("sencha.proxy.index")

  ID<String, byte[]> name = INDEX_ID
}
