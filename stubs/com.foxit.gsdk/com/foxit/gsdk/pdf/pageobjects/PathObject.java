/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a path object, filled (mode 1 even-odd, 2 winding) and/or stroked. */
package com.foxit.gsdk.pdf.pageobjects;

import android.graphics.PointF;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.PDFPath;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

public class PathObject extends PageObject {
    private int fillMode;
    private boolean stroke;
    private PDFPath path;

    private PathObject(PDFPage page) throws PDFException {
        super(page);
    }

    public static PathObject create(PDFPage page) throws PDFException {
        return new PathObject(page);
    }

    @Override
    public int getType() {
        return TYPE_PATH;
    }

    public void setFillMode(int mode) throws PDFException {
        if (mode < 0 || mode > 2) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        fillMode = mode;
    }

    public void setStrokeState(boolean stroke) throws PDFException {
        this.stroke = stroke;
    }

    public void setPathData(PDFPath path) throws PDFException {
        if (path == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.path = path;
    }

    @Override
    void write(PDPageContentStream cs) throws IOException, PDFException {
        if (path == null || path.getSegments().isEmpty()) {
            return;
        }
        float[] f = rgb(fillColor);
        float[] s = rgb(strokeColor);
        cs.setNonStrokingColor(f[0], f[1], f[2]);
        cs.setStrokingColor(s[0], s[1], s[2]);
        for (PDFPath.Segment seg : path.getSegments()) {
            PointF[] p = seg.points;
            switch (seg.type) {
                case PDFPath.MOVETO:
                    cs.moveTo(p[0].x, p[0].y);
                    break;
                case PDFPath.LINETO:
                    cs.lineTo(p[0].x, p[0].y);
                    break;
                case PDFPath.BEZIERTO:
                    cs.curveTo(p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y);
                    break;
                default:
                    cs.closePath();
            }
        }
        if (fillMode == 1) {
            if (stroke) cs.fillAndStrokeEvenOdd(); else cs.fillEvenOdd();
        } else if (fillMode == 2) {
            if (stroke) cs.fillAndStroke(); else cs.fill();
        } else if (stroke) {
            cs.stroke();
        } else {
            cs.fill();
        }
    }
}
