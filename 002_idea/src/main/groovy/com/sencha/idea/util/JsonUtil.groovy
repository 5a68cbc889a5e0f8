/*
 * Parses JSON from a string, a java.io.File, a VirtualFile or a directory-plus-name pair with
 * JsonSlurper, optionally in lax mode, and turns absent input and parse exceptions into a null
 * result so callers only test for null.
 */
package com.sencha.idea.util

import com.intellij.openapi.vfs.VirtualFile

import groovy.json.JsonParserType
import groovy.json.JsonSlurper

class JsonUtil {
    static def parseJson(String jsonText, boolean laxParser=false) {
        // Groovy truth treats both null and empty text as absent, returning null without parsing.
        if (jsonText) {
            JsonSlurper slurper = new JsonSlurper()
            if (laxParser) {
                // LAX mode accepts relaxed syntax such as comments and unquoted keys.
                slurper.type = JsonParserType.LAX
            }
            try { return slurper.parseText(jsonText) } catch (Exception e) { return null }
        } else {
            return null
        }
    }

    static def parseJsonFile(File file, boolean laxParser=false) {
        if (file.exists()) {
            JsonSlurper slurper = new JsonSlurper()
            if (laxParser) {
                slurper.type = JsonParserType.LAX
            }
            try { return slurper.parse(file) } catch (Exception e) { return null }
        } else {
            return null
        }
    }

    static def parseJsonFile(VirtualFile virtualFile, boolean laxParser=false) {
        if (virtualFile) {
            JsonSlurper slurper = new JsonSlurper()
            if (laxParser) {
                slurper.type = JsonParserType.LAX
            }
            // The bytes are decoded with the platform default charset, not the file's own
            // encoding.
            try { return slurper.parseText(new String(virtualFile.contentsToByteArray())) } catch (Exception e) { return null }
        } else {
            return null
        }
    }

    static def parseJsonFile(String dirPath, String fileName, boolean laxParser=false) {
        // Delegates to the File overload, so a missing file also yields null.
        parseJsonFile(new File(dirPath, fileName), laxParser)
    }
}
