/*
 * WebSocket client for one project that connects to a local server on a fixed port and sends
 * outgoing data as JSON. Incoming text is parsed as JSON, and messages that have a message field
 * are written to the project's Sencha Cmd Log tool window. The open, close and error callbacks do
 * nothing.
 */
package com.sencha.idea.cmd

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.sencha.idea.tool.CmdToolWindowFactory

import groovy.json.JsonOutput
import groovy.json.JsonSlurper
import groovy.transform.CompileStatic

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

@CompileStatic
class CmdClient extends WebSocketClient {
  private static final Logger LOG = Logger.getInstance(CmdClient.class)
  private Project project
  private JsonSlurper jsonSlurper = new JsonSlurper()

  CmdClient(Project project) {
    // The URI comes from a static helper because the superclass constructor has to be called
    // before any instance state exists.
    super(getCmdURI())
    this.project = project
  }

  static int getPort() {
    4000
  }

  private static URI getCmdURI() {
    try {
      new URI("ws://localhost:${getPort()}")
    } catch (URISyntaxException e) {
      throw new RuntimeException(e)
    }
  }

  /**
   * Any map, list or value that JsonOutput can serialize is sent as a single JSON text frame.
   */
  void sendJson(def message) {
    send(JsonOutput.toJson(message))
  }

  @Override
  void onOpen(ServerHandshake serverHandshake) {

  }

  @Override
  void onMessage(String text) {
    try {
      def message = jsonSlurper.parseText(text)

      // Groovy truth skips messages whose message field is missing, null or an empty string.
      if (message['message']) {

        // Tool window work is queued with invokeLater so that it runs on the UI thread, not on the
        // socket's callback thread.
        ApplicationManager.getApplication().invokeLater {
          ToolWindowManager.getInstance(project).getToolWindow('Sencha Cmd Log').show {
            // An absent or empty line or column becomes 0. Otherwise the value is cast to String
            // and parsed, so "12" gives 12.
            CmdToolWindowFactory.log(project,
                (String) message['type'],
                (String) message['message'],
                (String) message['file'],
                message['line'] ? Integer.parseInt((String)message['line']) : 0,
                message['column'] ? Integer.parseInt((String) message['column']) : 0
            )
          }
        }
      }
    } catch (IOException e) {
      LOG.error("Could not process message ${text}", e)
    }
  }

  @Override
  void onClose(int code, String reason, boolean remote) {

  }

  @Override
  void onError(Exception e) {

  }
}
