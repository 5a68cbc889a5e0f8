// Stand-in of the IntelliJ platform type Notifications: only what this plugin uses.
package com.intellij.notification;

import com.intellij.idea.Main;

import javax.swing.event.HyperlinkEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface Notifications {
    // Bus.notify prints the notification ("notification (TYPE): TITLE: TEXT", links as "TEXT [link: HREF]") and
    // keeps it; followLink(HREF) (the `link HREF` command) follows a link of the latest notification having it.
    final class Bus {
        private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>");
        /**
         * Every notification that is notified stays here for the life of the process, even after
         * hideBalloon, so followLink can still reach the links of old ones.
         */
        private static final List<Notification> SHOWN = new ArrayList<Notification>();

        private Bus() {
        }

        public static void notify(Notification notification) {
            synchronized (SHOWN) {
                SHOWN.add(notification);
            }
            synchronized (System.out) {
                System.out.println("notification (" + notification.getType() + "): " + notification.getTitle() + ": " + text(notification.getContent()));
                System.out.flush();
            }
        }

        public static void registerCommands() {
            Main.register("link", "link HREF  (follow a link of the latest notification having it)", new Main.Command() {
                @Override
                public void run(String args) {
                    followLink(args.trim());
                }
            });
        }

        public static boolean followLink(final String href) {
            Notification found = null;
            synchronized (SHOWN) {
                for (int i = SHOWN.size() - 1; i >= 0 && found == null; i--) {
                    Notification n = SHOWN.get(i);
                    // The search runs newest first, and a notification without a listener is
                    // skipped even when its content has the link.
                    if (n.getListener() != null && hrefs(n.getContent()).contains(href)) found = n;
                }
            }
            if (found == null) {
                synchronized (System.out) {
                    System.out.println("no notification has the link " + href);
                }
                return false;
            }
            URL url = null;
            try {
                // A relative or non-URL href leaves url null, and the event still carries the href
                // as its description.
                url = new URL(href);
            } catch (Exception ignored) {
            }
            final Notification notification = found;
            final HyperlinkEvent event = new HyperlinkEvent(notification, HyperlinkEvent.EventType.ACTIVATED, url, href);
            Runnable fire = new Runnable() {
                @Override
                public void run() {
                    notification.getListener().hyperlinkUpdate(notification, event);
                }
            };
            com.intellij.openapi.application.ApplicationManager.getApplication().invokeAndWait(fire);
            return true;
        }

        private static List<String> hrefs(String html) {
            List<String> list = new ArrayList<String>();
            if (html == null) return list;
            Matcher m = LINK.matcher(html);
            while (m.find()) list.add(m.group(1));
            return list;
        }

        private static String text(String html) {
            if (html == null) return "";
            String s = LINK.matcher(html).replaceAll("$2 [link: $1]");
            s = s.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("(?s)<[^>]*>", "");
            s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
            return s.replaceAll("\\s+", " ").trim();
        }
    }
}
