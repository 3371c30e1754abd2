/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a path in PDF page coordinates. */
package com.foxit.gsdk.pdf;

import android.graphics.PointF;

import com.foxit.gsdk.PDFException;

import java.util.ArrayList;
import java.util.List;

public class PDFPath {
    public static final int MOVETO = 1;
    public static final int LINETO = 2;
    public static final int BEZIERTO = 3;
    public static final int CLOSE = 4;

    /** One segment: its type and 0, 1 or 3 points. */
    public static class Segment {
        public final int type;
        public final PointF[] points;

        Segment(int type, PointF... points) {
            this.type = type;
            this.points = points;
        }
    }

    private final List<Segment> segments = new ArrayList<>();

    public static PDFPath create() throws PDFException {
        return new PDFPath();
    }

    public void moveTo(PointF p) throws PDFException {
        check(p);
        segments.add(new Segment(MOVETO, new PointF(p.x, p.y)));
    }

    public void lineTo(PointF p) throws PDFException {
        check(p);
        requireStart();
        segments.add(new Segment(LINETO, new PointF(p.x, p.y)));
    }

    public void cubicBezierTo(PointF c1, PointF c2, PointF end) throws PDFException {
        check(c1);
        check(c2);
        check(end);
        requireStart();
        segments.add(new Segment(BEZIERTO, new PointF(c1.x, c1.y), new PointF(c2.x, c2.y), new PointF(end.x, end.y)));
    }

    public void closeFigure() throws PDFException {
        requireStart();
        segments.add(new Segment(CLOSE));
    }

    public int countPoints() {
        int n = 0;
        for (Segment s : segments) {
            n += s.points.length;
        }
        return n;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    private void requireStart() throws PDFException {
        if (segments.isEmpty()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
    }

    private static void check(PointF p) throws PDFException {
        if (p == null || Float.isNaN(p.x) || Float.isNaN(p.y)) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
    }
}
