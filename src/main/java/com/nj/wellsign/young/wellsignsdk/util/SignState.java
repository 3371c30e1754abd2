/*
 * Keeps shared signing state in static fields: the current user, text entry, file paths, view
 * scale and centre, font sizes and a text history. Helpers build a PDF page's device-to-page
 * matrix, cache the screen centre and throttle rendering. Every field is mutable and static, so
 * all readers and writers share one set of values.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;

import java.util.ArrayList;
import java.util.List;

public class SignState
{
    public static SignUser currentUser;
    public static String pendingText = "";
    public static String lastText;
    public static String stampName;
    public static String fileName;
    public static String currentPath;
    public static String pdfPath;
    public static String tempPath;
    public static String outputPath;
    public static boolean fillLandscape;
    /**
     * Builds a device rectangle from the page size, truncated to int, with top and bottom swapped,
     * or with left and right swapped when rotation is 1 or 3. It then asks the page for a
     * device-to-page transform over box 0. A null page or a PDFException gives the identity
     * matrix.
     */
    public static Matrix getPageMatrix(PDFPage pdfPage)
    {
        Matrix matrix;
        if (pdfPage == null)
            matrix = new Matrix();
        else
        {
            try
            {
                int PageWidth = (int) pdfPage.getSize().getWidth();
                int PageHeight = (int) pdfPage.getSize().getHeight();
                Rect rcP = new Rect(0, PageHeight, PageWidth, 0);
                int rotation = pdfPage.getRotation();
                if (rotation == 1 || rotation == 3) {
                    rcP = new Rect(PageWidth, 0, 0, PageHeight);
                }
                matrix = pdfPage.transformDeviceToPage(rcP, pdfPage.getBox(0), pdfPage.getRotation());
            }
            catch (PDFException e)
            {
                e.printStackTrace();
                matrix = new Matrix();
            }
        }
        return matrix;
    }
    /**
     * Computes half the display width and height the first time, and again whenever either stored
     * coordinate is 0. It returns a copy, so callers cannot move the cached point. Example: a
     * 1080x1920 display gives (540, 960).
     */
    public static PointF getCenter(Context ctx)
    {
        if (center.x == 0 || center.y == 0)
        {
            center = new PointF((float) ctx.getResources().getDisplayMetrics().widthPixels / 2f, (float) ctx.getResources().getDisplayMetrics().heightPixels / 2f);
        }
        return new PointF(center.x, center.y);
    }

    public static float scale = 0;
    public static PointF center = new PointF();
    public static RectF bounds = new RectF();
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wellsign";
    public static StringBuilder logBuffer = new StringBuilder();
    public static String signText;
    public static float[] fontSizes = new float[]{4,6,10.5f,18,25.5f, 33f, 40.5f, 48f, 50.2f,53.5f};

    public static boolean ready = true;

    public static List<String> history = new ArrayList<>();

    /**
     * Every call appends to history, and nothing in this class removes entries.
     */
    public static void recordText(String text)
    {
        lastText = text;
        history.add(text);
    }

    public static boolean throttleEnabled = true;
    public static boolean showHints = true;

    public static boolean busy;

    public static long tickCount = 0;
    /**
     * Counts every call. Returns true whenever throttling is off or busy is false; when both are
     * on, it returns true only when the count is a multiple of 3. tickCount also rises on calls
     * that would render anyway, so the phase depends on all earlier calls. Example: busy from tick
     * 4 onward renders at 6 and 9.
     */
    public static boolean shouldRender()
    {
        tickCount++;
        return (throttleEnabled == false || busy == false ||  tickCount % 3 == 0);
    }
}
