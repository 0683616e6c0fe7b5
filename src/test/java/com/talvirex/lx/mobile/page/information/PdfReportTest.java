/*
 * Drives one report from the information grid to the saved file. It opens product 1 through
 * NewsTest.openProduct and taps the list's only row. It then checks the summary screen, taps
 * download and follows the started activity to the file on external storage. Each stage polls with
 * Screens.waitUntil, so assertions run only after the expected view state appears.
 */
package com.talvirex.lx.mobile.page.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talvirex.lx.mobile.page.R;

import testsupport.Lists;
import testsupport.Screens;

/** A PDF report from the information grid: its summary (1100.19), the file (565.7) saved and opened by the intent FileIntentUtils builds. */
@RunWith(RobolectricTestRunner.class)
public class PdfReportTest {
    @Test
    public void summaryDownloadAndOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity_show_news_menu menu = NewsTest.openProduct(1);
        ListView list = (ListView) menu.findViewById(R.id.list_id);
        // Exactly one row is required, which keeps the single-element list comparisons below
        // exact.
        Screens.waitUntil("the reports", 8000, () -> Lists.count(list) == 1);
        assertEquals(Arrays.asList("三月投资策略"), Lists.texts(list, R.id.item_list_TextView1));
        assertEquals(Arrays.asList("示例证券研究所  2014-03-01 09:00"), Lists.texts(list, R.id.item_list_TextView2));
        Lists.click(list, 0);

        Activity_show_news report = Screens.next(menu, Activity_show_news.class, 8000);
        View download = report.findViewById(R.id.pdf_btn);
        // The wait ends when the download button turns visible, and the title, time and WebView
        // are read only after that.
        Screens.waitUntil("the summary", 8000, () -> download.getVisibility() == View.VISIBLE);
        assertEquals("三月投资策略", ((TextView) report.findViewById(R.id.news_title)).getText().toString());
        assertEquals("2014-03-01 09:00", ((TextView) report.findViewById(R.id.news_time)).getText().toString());
        // The summary goes in through loadDataWithBaseURL, so the shadow's last such call holds
        // the markup searched below.
        String html = shadowOf((WebView) report.findViewById(R.id.pdf_text)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("三月市场以结构性机会为主"));

        download.performClick();
        // A one-element array lets the lambda keep the intent it polls for, since lambdas capture
        // only effectively final locals. getNextStartedActivity removes the intent from the queue,
        // so it must be kept from the very call that returns it.
        final Intent[] open = new Intent[1];
        Screens.waitUntil("the file opened", 8000, () -> (open[0] = shadowOf(app).getNextStartedActivity()) != null);
        File file = new File(Environment.getExternalStorageDirectory(), "lxzq/report_2001.pdf");
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("application/pdf", open[0].getType());
        assertEquals(file.getPath(), open[0].getData().getPath());
        // ISO-8859-1 maps each byte to one char, so the binary file can be searched for its ASCII
        // markers without decoding errors.
        String pdf = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Report 2001") && pdf.contains("File report_2001.pdf"));
    }
}
