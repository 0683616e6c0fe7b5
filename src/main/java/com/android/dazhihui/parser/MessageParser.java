/*
 * parse decodes the bytes, then either takes the whole text as content or walks it with a pull
 * parser, collecting the text directly inside title and content elements. The results stay in two
 * fields until the next parse or release. Every getter returns one of those two fields, and
 * setData and load just call parse. Both results are trimmed, and null data leaves two empty
 * strings.
 */
package com.android.dazhihui.parser;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the notices the quote server sends in replies 2954 (the risk notice) and 2949/2954 on
 * the pond screens: an XML text &lt;title&gt;...&lt;/title&gt;&lt;content&gt;...&lt;/content&gt;
 * (a root element around them is allowed). Text without these elements is taken as the content.
 */
public class MessageParser {
    private final Context context;
    private String title = "";
    private String content = "";

    public MessageParser(Context context) {
        this.context = context;
    }

    public void parse(byte[] data) {
        this.title = "";
        this.content = "";
        if (data == null) {
            return;
        }
        String text;
        try {
            text = new String(data, "UTF-8");
        } catch (Exception e) {
            // Reached only if the UTF-8 charset is unavailable; the platform default charset is
            // used instead.
            text = new String(data);
        }
        if (text.indexOf("<title>") < 0 && text.indexOf("<content>") < 0) {
            this.content = text.trim();
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // One added root makes a title followed by a content element a single well-formed
            // document. Text that has its own root simply nests one level deeper.
            parser.setInput(new StringReader("<message>" + text + "</message>"));
            String element = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    // Any end tag clears element, so text that follows a child element inside
                    // title or content is not collected.
                    element = null;
                } else if (event == XmlPullParser.TEXT && element != null) {
                    if (element.equals("title")) {
                        // Text is appended, so repeated title elements join into one title.
                        this.title += parser.getText();
                    } else if (element.equals("content")) {
                        this.content += parser.getText();
                    }
                }
            }
        } catch (Exception e) {
            // On malformed XML the raw text, tags included, becomes the content, and title keeps
            // whatever was read before the failure.
            this.content = text.trim();
        }
        this.title = this.title.trim();
        this.content = this.content.trim();
    }

    public void setData(byte[] data) {
        parse(data);
    }

    public void load(byte[] data) {
        parse(data);
    }

    public String getTitle() {
        return this.title;
    }

    public String getSeat() {
        return this.title;
    }

    public String getBody() {
        return this.content;
    }

    public String getMessage() {
        return this.content;
    }

    public String getText() {
        return this.content;
    }

    public String getAccount() {
        return this.content;
    }

    public void release() {
        this.title = "";
        this.content = "";
    }
}
