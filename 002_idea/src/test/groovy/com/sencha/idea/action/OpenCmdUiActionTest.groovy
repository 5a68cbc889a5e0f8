/*
 * Starts a Cmd UI server on port 4000 that answers each message with two log lines and its own
 * answer. It opens the Cmd UI through Sencha.OpenCmdUi in a separate IDE process, then checks the
 * frame size sent and how the Sencha Cmd Log tool window shows a file link, a missing file and the
 * answer.
 */
package com.sencha.idea.action

import com.sencha.cmdui.CmdUiServer
import com.sencha.idea.StartRunner
import groovy.json.JsonOutput
import org.java_websocket.WebSocket
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class OpenCmdUiActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder()

    @Test
    void cmdUiAnswersAreLoggedInTheToolWindowWithFileLinks() {
        File project = StartRunner.project(tmp.root, 'app')
        String file = "$project/app/view/main/MainController.js"
        List<String> requests = [].asSynchronized()
        // The Cmd UI server stand-in, answering the frame message with a log line for a file, one
        // for a file that does not exist and its own echo.
        CmdUiServer server = new CmdUiServer(4000) {
            @Override
            void onMessage(WebSocket conn, String text) {
                requests << text
                conn.send(JsonOutput.toJson([type: 'error', message: 'Unknown class', file: file, line: '3', column: '7']))
                conn.send(JsonOutput.toJson([type: 'warn', message: 'Missing', file: '/nowhere/X.js']))
                conn.send(answerFor(text))
            }
        }
        server.start()
        try {
            // pause 1500 waits after the project opens, so the answers reach the tool window
            // before it is printed.
            String out = StartRunner.run(project, 'action Sencha.OpenCmdUi', 'pause 1500', 'toolwindow Sencha Cmd Log')
            // Only one message is expected, the frame bounds as JSON with decimal numbers;
            // requests is synchronized because the server's thread appends to it.
            assert requests == ['{"width":1280.0,"height":800.0,"x":0.0,"y":0.0}']
            assert out.contains("Unknown class: [MainController.js -> $file:3:7]")
            assert out.contains('Missing: /nowhere/X.js')
            assert out.contains('Received {"width":1280.0')
        } finally {
            // Inside finally, so the port is released even when an assertion fails; stop waits up
            // to 1000 ms.
            server.stop(1000)
        }
    }
}
