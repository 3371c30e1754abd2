/*
 * Holds one page's annotations: pen strokes, images, text boxes, shapes and Bezier line segments,
 * along with the viewport, background bitmap and current selection. It moves them to three places:
 * an Android canvas through the draw methods, a versioned binary stream through writeTo and the
 * stream constructor, and a Foxit PDFPage through flattenToPage and its helpers. Each add method
 * applies the current viewport to the new item and sets dirty, and setViewport and copyViewport
 * push a viewport change to every item list and the background. The draw methods merge the lists
 * and sort them by date, so newer items paint over older ones. After a flatten, strokes, texts,
 * images and the preview are cleared, and buildSignInfo(s) report item positions with y counted
 * from the page top.
 */
package com.nj.wellsign.young.quill;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.image.Image;
import com.foxit.gsdk.pdf.Font;
import com.foxit.gsdk.pdf.FontManager;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.PDFPath;
import com.foxit.gsdk.pdf.pageobjects.ImageObject;
import com.foxit.gsdk.pdf.pageobjects.PageObjects;
import com.foxit.gsdk.pdf.pageobjects.PathObject;
import com.foxit.gsdk.pdf.pageobjects.TextObject;
import com.foxit.gsdk.pdf.pageobjects.TextState;
import com.foxit.gsdk.utils.FileHandler;
import com.nj.wellsign.young.quill.background.PageBackground;
import com.nj.wellsign.young.quill.background.host.PageHost;
import com.nj.wellsign.young.quill.background.host.PageHost.PageStorage;
import com.nj.wellsign.young.quill.background.settings.ChangeTracker;
import com.nj.wellsign.young.quill.background.settings.PenPreset;
import com.nj.wellsign.young.quill.background.settings.style.RuleStyle;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageRender;
import com.nj.wellsign.young.wellsignsdk.addsign.GridPoint;
import com.nj.wellsign.young.wellsignsdk.bean.RectX;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;
import com.nj.wellsign.young.wellsignsdk.util.DateUtils;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.util.StringUtils2;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignPage {
    // 页面数据添加改变标识。
    private final ChangeTracker changeTracker = new ChangeTracker();
    /**
     * Set by refreshStrokes when it converts a stroke's points; rebuildPreview does nothing while
     * it is false and resets it before drawing.
     */
    public boolean needsRender;
    // 页面数据引用
    public final LinkedList<ImageAnnotation> imageItems = new LinkedList<>();
    public final LinkedList<InkStroke> penStrokes = new LinkedList<>();
    //预览图
    public PreviewLayer preview;
    public final LinkedList<TextShape> textItems = new LinkedList<>();
    public final LinkedList<PickArea> shapeItems = new LinkedList<>();
    /**
     * Persisted by writeTo; loadHandwritingJson also fills this list temporarily and clears it
     * after writing to the PDF.
     */
    public final LinkedList<LineTool> bezierImages = new LinkedList<>();
    // 坐标转换
    public CoordinateMapper viewport = new CoordinateMapper();
    public float penWidth = PenPreset.presets[0].width;
    protected boolean readOnly = false;
    protected RuleStyle ruleStyle = RuleStyle.RULED;
    /**
     * Set by every mutation shown here and reset only by clearDirty.
     */
    protected boolean dirty = false;
    /**
     * Reused rectangle: drawAll sets it to the canvas size, and the other draw methods set it to
     * the page view's bounds; getBounds hands out this same instance.
     */
    private final RectF bounds = new RectF();
    // 选中的item
    private LinkedList<SelectionBox> selected = new LinkedList<>();
    /**
     * Decides, in portrait, whether drawClamped clamps like a page fitted to the height or to the
     * width.
     */
    private boolean verticalFit;
    /**
     * Viewport scale captured in setBackgroundWithContext; drawClamped treats it as the smallest
     * allowed zoom, and drawAll passes it to image items.
     */
    private float fitScale;
    //背景bitmap
    private PageBackground backgroundLayer;
    private int index = 0;
    private int offset = 0;
    private boolean loaded = false;
    private boolean adjusting = false;
    private float pageWidth = 0;
    public float anchor = -1;
    public final PageStorage storage;
    /**
     * Set in refreshStrokes' finally block, so the conversion runs at most once, even when it
     * throws.
     */
    public boolean signsConverted;
    /**
     * Assigned only by setBackgroundWithContext; drawClamped reads the screen orientation from it
     * once a background exists.
     */
    Context context;
    /**
     * Written by writeTo and restored by the stream constructor; copies made by copyFrom get a new
     * random one.
     */
    protected UUID uuid = UUID.randomUUID();
    private PageHost pageHost;

    /**
     * Builds an empty page: storage comes from the host, and the defaults go through the setters
     * so the change tracker records them. The page's own viewport is re-applied, which with no
     * items only touches a background if one is present, and the page starts dirty.
     */
    public SignPage(PageHost host) {
        Log.e("新建", uuid.toString());
        pageHost = host;
        storage = pageHost.createStorage();
        setRuleStyle(ruleStyle);
        setPenWidth(penWidth);
        copyViewport(viewport);
        dirty = true;
    }

    /**
     * Reads, in order, a version int that must be 1, the uuid string, host storage, a RuleStyle
     * ordinal, counted images (given the file), a flag int, readOnly, pen width, a counted block
     * with no per-entry reads, counted strokes, counted LineTools, and two trailing ints. Unlike
     * the setters, tracking here leaves dirty false.
     */
    public SignPage(DataInputStream ds, PageHost host, File file, int index) throws IOException {
        super();
        System.out.println("page第二个页面构造方法");
        pageHost = host;
        int version = ds.readInt();
        // Any version but 1 aborts the read with IOException before anything else is consumed.
        if (version != 1) {
            throw new IOException("Unknown page version!");
        }
        uuid = UUID.fromString(ds.readUTF());
        storage = pageHost.readStorage(ds);
        // The rule style is stored by ordinal, so reordering the RuleStyle constants changes how
        // saved pages load.
        ruleStyle = RuleStyle.values()[ds.readInt()];
        int imageCount = ds.readInt();
        for (int i = 0; i < imageCount; i++) imageItems.add(new ImageAnnotation(ds, file));
        // The flag is the int writeTo writes as 0; any other value fails the assertion and stops
        // construction.
        boolean hasBackground = ds.readInt() == 0;
        Assert.assertTrue(hasBackground);
        Log.e("uuid", uuid.toString());
        readOnly = ds.readBoolean();
        penWidth = ds.readFloat();
        int signCount = ds.readInt();
        for (int i = 0; i < signCount; i++) {
        }
        int strokeCount = ds.readInt();
        for (int i = 0; i < strokeCount; i++) {
            penStrokes.add(new InkStroke(ds));
        }
        int drawingCount = ds.readInt();
        for (int i = 0; i < drawingCount; i++) {
            bezierImages.add(new LineTool(ds));
        }
        // Consumes the two trailing zero ints that writeTo writes last.
        ds.readInt();
        ds.readInt();
        changeTracker.track(penWidth);
        changeTracker.track(ruleStyle);
    }

    /**
     * Returns a copy with a new uuid, copied storage, pen width and viewport, and rule style
     * NARROWRULED; none of the strokes, images or texts are copied.
     */
    public static SignPage copyOf(SignPage page) {
        return new SignPage(page, false);
    }

    private SignPage(SignPage page, boolean deep) {
        storage = page.storage.copy();
        copyFrom(page);
    }

    /**
     * Buckets strokes by color, at most 100 per bucket, then appends one filled path object per
     * unflattened stroke, generates the page contents once, and marks every stroke flattened. The
     * grouping only sets insertion order: strokes of one color are inserted together, while the
     * order between colors follows HashMap iteration.
     */
    private void addStrokesToPage(PDFPage page) throws PDFException {
        //把相同颜色的笔迹分组
        Map<Integer, List<List<InkStroke>>> m = new HashMap<>();
        Iterator it = penStrokes.iterator();
        int pen_count = 100;//单组笔画数量上限
        while (it.hasNext()) {
            InkStroke sign = (InkStroke) it.next();
            int colorID = sign.color;
            List<List<InkStroke>> signList = m.get(colorID);
            // The first stroke of a color opens its group with a one-element bucket.
            if (signList == null) {
                signList = new ArrayList<>();
                List<InkStroke> s = new ArrayList<>();
                s.add(sign);
                signList.add(s);
            } else {
                List<InkStroke> ss = signList.get(signList.size() - 1);
                ss.add(sign);
                // Once a bucket reaches 100, an empty one is appended for the next stroke of that
                // color. For example, 250 red strokes give buckets of 100, 100 and 50; a bucket
                // left empty is skipped by the size check below.
                if (ss.size() >= pen_count) {
                    signList.add(new ArrayList<>());
                }
            }
            m.put(colorID, signList);
        }
        //遍历相同颜色的笔迹组合
        final PageObjects pbs = page.getPageObjects();
        for (List<List<InkStroke>> ls : m.values()) {
            //内层遍历子list
            for (List<InkStroke> ss : ls) {
                if (ss != null && ss.size() > 0) {
                    for (InkStroke s : ss) {
                        //未保存笔迹加到页面
                        if (!s.flattened && s.pathData != null) {
                            PathObject pathobj = PathObject.create(page);
                            // The stroke is drawn as a filled shape in its own color with stroking
                            // turned off.
                            pathobj.setFillMode(2);
                            pathobj.setFillColor(s.color);
                            pathobj.setStrokeColor(s.color);
                            pathobj.setPathData(s.pathData);
                            pathobj.setStrokeState(false);
                            // Inserting at the current object count places the new object after
                            // the existing ones, so it paints on top of earlier page content.
                            pbs.insertObject(0, pbs.countObjects(0), pathobj);
                        }
                    }
                }
            }
        }
        //生成签名到页面
        pbs.generateContents();
        // This flags every stroke, including those skipped for lacking path data.
        for (int i = 0; i < penStrokes.size(); i++) {
            penStrokes.get(i).flattened = true;
        }
    }

    /**
     * Writes each line of a text box as its own TextObject. The font is the built-in NotoSansSC
     * unless SignState.signText names a font file. The box centre and the line origin are mapped
     * through the page matrix, and the text matrix rotates by x minus the box rotation around the
     * mapped centre. Here x is the page rotation in degrees supplied by flattenToPage.
     */
    private void addTextToPage(SelectionBox selectionBox, PDFPage page, float x) throws PDFException {
        TextShape textShape = (TextShape) selectionBox;
        List<String> strings = textShape.getLines();
        for (int j = 0; j < textShape.getLineCount(); j++) {
            TextObject textObj = TextObject.create(page);
            Font font;
            // A font is created for every line, not once per text box.
            if (StringUtils2.isBlank(SignState.signText)) {
                font = FontManager.create("NotoSansSC", 2, 5, 134);
            } else {
                font = FontManager.createFromFile(FileHandler.create(SignState.signText, 1), 0, 134);
            }
            TextState state = new TextState();
            state.font = font;
            state.charSpace = 0;
            state.fontSize = textShape.fitTextSize();
            Matrix matrix = SignState.getPageMatrix(page);
            float[] dst = {textShape.centerHandle.origin.x, textShape.centerHandle.origin.y};
            // Each line has its own origin in linePoints, indexed in step with getLines.
            float[] dst2 = {textShape.linePoints.get(j).x, textShape.linePoints.get(j).y};
            matrix.mapPoints(dst);
            matrix.mapPoints(dst2);
            Matrix matrix1 = new Matrix();
            // For example, with a box rotated 30 degrees on a page turned 90, the text turns 60
            // degrees about the mapped box centre.
            matrix1.postRotate(-textShape.rotation + x, dst[0], dst[1]);
            state.textMatrix = matrix1;
            state.textMode = 0;
            state.wordSpace = 0;
            state.x = dst2[0];
            state.y = dst2[1];
            textObj.setTextState(state, false, 0);
            // The color int is printed as unsigned hex and parsed with BigInteger, because opaque
            // colors have the sign bit set: opaque black -16777216 becomes "ff000000" and then
            // 4278190080, where Integer.parseInt would overflow.
            textObj.setFillColor(new BigInteger(Integer.toHexString(textShape.getTextColor()), 16).longValue());
            textObj.setString(strings.get(j));
            PageObjects ops = page.getPageObjects();
            ops.insertObject(0, ops.countObjects(0), textObj);
            // Contents are regenerated after every line, so each line is in the content stream as
            // soon as it is inserted.
            ops.generateContents();
        }
    }

    /**
     * Places an image annotation's bitmap on the page. Page rotation codes 1, 2 and 3 become 270,
     * 180 and 90 degrees, which are added to the image's own rotation. The bitmap is rotated to
     * match, and its rect is mapped into page space to build the placement matrix.
     */
    private void addImageToPage(ImageAnnotation image, PDFPage page) throws PDFException {
        ImageObject imageObj = ImageObject.create(page);
        Bitmap yourbmp = image.getBitmap();
        // With no bitmap, the method returns before anything is inserted into the page.
        if (yourbmp == null) {
            return;
        }
        int rotation = page.getRotation();
        float tmpRotation;
        switch (rotation) {
            case 1:
                tmpRotation = 270;
                break;
            case 2:
                tmpRotation = 180;
                break;
            case 3:
                tmpRotation = 90;
                break;
            default:
                tmpRotation = 0;

        }
        final RectF signRect = image.getRect();
        Image.load(yourbmp).loadFrame(0);
        final Matrix matrix = new Matrix();
        // For example, an image rotated 90 on a page with rotation code 1 is turned 90 + 270 = 360
        // degrees, which leaves it upright.
        matrix.setRotate(image.getImageRotation() + tmpRotation);
        // A new rotated bitmap is created with filtering; at 90 or 270 degrees its width and
        // height swap.
        Bitmap tmpbmp = Bitmap.createBitmap(yourbmp, 0, 0, yourbmp.getWidth(), yourbmp.getHeight(), matrix, true);
        imageObj.setBitmap(tmpbmp, null);
        Matrix m = SignState.getPageMatrix(page);
        //转坐标系
        m.mapRect(signRect);
        Matrix mtData = new Matrix();
        // A PDF image fills a unit square, so the matrix scales by the rect size and translates to
        // its corner: rect left 100, top 200, 50 by 20 gives a 50 by 20 image at (100, 200).
        float[] data = {
                signRect.width(), 0, signRect.left,
                0, signRect.height(), signRect.top,
                0, 0, 0};
        mtData.setValues(data);
        imageObj.setMatrix(mtData);
        PageObjects ops = page.getPageObjects();
        ops.insertObject(0, ops.countObjects(0), imageObj);
        // Contents are regenerated right after the insert, as in the other page writers.
        ops.generateContents();
    }

    /**
     * 手写Json格式签名解析并存储到PDF
     *
     * @param image
     * @param page
     * @param dvg
     * @param pageIndex
     */
    private void loadHandwritingJson(ImageAnnotation image, PDFPage page, DocumentViewGroup dvg, int pageIndex) throws PDFException {
        //获取json
        final String filePath = image.filePath;
        // Turns a handwriting JSON file into filled vector paths on the page. lineArray holds
        // colored lines of point groups drawn in a bornRectSize area. Each group is rotated by the
        // image's rotation about that area's centre and scaled to the image's target height. It is
        // then shifted by the image's top-left corner in page-view space and mapped through the
        // page matrix.
        File file = new File(filePath);
        StringBuffer fileSb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String s = null;
            while ((s = br.readLine()) != null) {
                // Lines are concatenated without separators, which JSON parsing tolerates.
                fileSb.append(s);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.out.println("读取文件发生异常:" + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("读取文件发生异常：" + e.toString());
        }
        final Matrix matrix = SignState.getPageMatrix(page);
        try {
            JSONObject jsonObject = new JSONObject(fileSb.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("lineArray");
            String bornRectSize = jsonObject.optString("bornRectSize");
            // bornRectSize is "width,height", for example "300,150".
            String[] arrays = bornRectSize.split(",");
            float bornWidth = Float.parseFloat(arrays[0]);
            float bornHeight = Float.parseFloat(arrays[1]);
            //按高比例关系
            float modulusImg = image.getTargetHeight() / bornHeight;
            final Matrix initialMatrix = new Matrix();
            initialMatrix.setRotate(image.rotation, bornWidth / 2, bornHeight / 2);
            List<LineTool> drawList = new LinkedList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject lineObject = jsonArray.optJSONObject(i);
                JSONArray gridArray = lineObject.optJSONArray("gridArray");
                String colorStr = lineObject.optString("color");
                // A color such as "0x1A2B3C" loses its prefix and splits into the byte pairs 1A,
                // 2B and 3C, which give rgb(26, 43, 60).
                String colorHexStr = colorStr.replace("0x", "");
                String initialColor_r = colorHexStr.substring(0, 2);
                String initialColor_g = colorHexStr.substring(2, 4);
                String initialColor_b = colorHexStr.substring(4, 6);
                int initialColorInt = Color.rgb(Integer.parseInt(initialColor_r, 16), Integer.parseInt(initialColor_g, 16), Integer.parseInt(initialColor_b, 16));
                for (int j = 0; j < gridArray.length(); j++) {
                    List<GridPoint> dcheckpoints = new ArrayList<>();
                    String gridContent = gridArray.getString(j);
                    // A group like "(1,2)(3,4)" splits on ")" into "(1,2" and "(3,4"; removing "("
                    // leaves "1,2" and "3,4".
                    String[] strArrs = gridContent.split("[)]");
                    for (int k = 0; k < strArrs.length; k++) {
                        //除去（号
                        strArrs[k] = strArrs[k].replace("(", "");
                        //取出坐标单个数据
                        String[] arraysXY = strArrs[k].split(",");
                        PointF point = new PointF(Float.parseFloat(arraysXY[0]), Float.parseFloat(arraysXY[1]));
                        dcheckpoints.add(new GridPoint(point.x, point.y));
                    }
                    // Each group must contain at least twelve points, which become the twelve
                    // control points of one LineTool.
                    float[] dst0 = {dcheckpoints.get(0).getX(), dcheckpoints.get(0).getY()};
                    initialMatrix.mapPoints(dst0);
                    float[] dst1 = {dcheckpoints.get(1).getX(), dcheckpoints.get(1).getY()};
                    initialMatrix.mapPoints(dst1);
                    float[] dst2 = {dcheckpoints.get(2).getX(), dcheckpoints.get(2).getY()};
                    initialMatrix.mapPoints(dst2);
                    float[] dst3 = {dcheckpoints.get(3).getX(), dcheckpoints.get(3).getY()};
                    initialMatrix.mapPoints(dst3);
                    float[] dst4 = {dcheckpoints.get(4).getX(), dcheckpoints.get(4).getY()};
                    initialMatrix.mapPoints(dst4);
                    float[] dst5 = {dcheckpoints.get(5).getX(), dcheckpoints.get(5).getY()};
                    initialMatrix.mapPoints(dst5);
                    float[] dst6 = {dcheckpoints.get(6).getX(), dcheckpoints.get(6).getY()};
                    initialMatrix.mapPoints(dst6);
                    float[] dst7 = {dcheckpoints.get(7).getX(), dcheckpoints.get(7).getY()};
                    initialMatrix.mapPoints(dst7);
                    float[] dst8 = {dcheckpoints.get(8).getX(), dcheckpoints.get(8).getY()};
                    initialMatrix.mapPoints(dst8);
                    float[] dst9 = {dcheckpoints.get(9).getX(), dcheckpoints.get(9).getY()};
                    initialMatrix.mapPoints(dst9);
                    float[] dst10 = {dcheckpoints.get(10).getX(), dcheckpoints.get(10).getY()};
                    initialMatrix.mapPoints(dst10);
                    float[] dst11 = {dcheckpoints.get(11).getX(), dcheckpoints.get(11).getY()};
                    initialMatrix.mapPoints(dst11);
                    LineTool line = new LineTool(dst0[0] * modulusImg, dst0[1] * modulusImg,
                            dst1[0] * modulusImg, dst1[1] * modulusImg, dst2[0] * modulusImg, dst2[1] * modulusImg,
                            dst3[0] * modulusImg, dst3[1] * modulusImg, dst4[0] * modulusImg, dst4[1] * modulusImg,
                            dst5[0] * modulusImg, dst5[1] * modulusImg, dst6[0] * modulusImg, dst6[1] * modulusImg,
                            dst7[0] * modulusImg, dst7[1] * modulusImg, dst8[0] * modulusImg, dst8[1] * modulusImg,
                            dst9[0] * modulusImg, dst9[1] * modulusImg, dst10[0] * modulusImg, dst10[1] * modulusImg,
                            dst11[0] * modulusImg, dst11[1] * modulusImg, 1, initialColorInt, 1);

                    // 父对象图片缩放旋转至全局坐标系
                    for (SelectionBox.Handle h : line.handles) {
                        //父对象即手写签名图片matrix应用于子笔迹，先找到全局坐标最左上角的点，图片自带的坐标系转至view
                        PointF center = image.getCenterHandle().origin;
                        // The doc y axis grows upward, so the image's top-left corner is the
                        // centre minus half the width and plus half the height: centre (300, 400),
                        // size 100 by 60 gives (250, 430).
                        float centerLeft = center.x - image.getWidth() / 2;
                        float centerTop = center.y + image.getHeight() / 2;
                        PointF centerPoint = new android.graphics.PointF(centerLeft, centerTop);
                        PointF coord = new android.graphics.PointF(h.posX, h.posY);
                        // The corner is converted to page-view coordinates so the handle offset,
                        // which is relative to the image, can be added before converting back to
                        // doc space.
                        dvg.docToPageViewPoint(pageIndex, centerPoint);
                        coord.x += centerPoint.x;
                        coord.y += centerPoint.y;
                        dvg.pageViewToDocPoint(pageIndex, coord);
                        float[] dstF = {coord.x, coord.y};
                        matrix.mapPoints(dstF);
                        android.graphics.PointF point = new android.graphics.PointF(dstF[0], dstF[1]);
                        h.setPoint(point, false);
                    }
                    line.baseY = image.baseY;
                    drawList.add(line);
                }
            }
            // Any LineTool already in bezierImages is written with the new ones and is also
            // removed by the clear that follows.
            bezierImages.addAll(drawList);
            addBezierToPage(page);
            bezierImages.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Batches consecutive LineTools of the same color into one path object. When the color
     * changes, the current path is inserted and a fresh one started, so colors red, red, blue, red
     * produce three path objects. An empty list writes nothing.
     */
    private void addBezierToPage(PDFPage page) throws PDFException {
        if (bezierImages.size() > 0) {
            PathObject path = PathObject.create(page);
            path.setFillMode(2);
            PDFPath pdfPath = PDFPath.create();
            int prevColor = 0;
            for (int i = 0; i < bezierImages.size(); i++) {
                LineTool lineObj = bezierImages.get(i);
                if (i == 0) {
                    prevColor = lineObj.getColor();
                }
                // This flush uses the previous color's path; the new color's first segment goes
                // into the fresh path below.
                if (!(lineObj.getColor() == prevColor)) {
                    path.setPathData(pdfPath);
                    path.setStrokeState(false);
                    PageObjects ops = page.getPageObjects();
                    ops.insertObject(0, ops.countObjects(0), path);
                    ops.generateContents();
                    path = PathObject.create(page);
                    path.setFillMode(2);
                    pdfPath = PDFPath.create();
                    prevColor = lineObj.getColor();
                }
                lineObj.addToPdfPath(path, pdfPath, new Matrix());
            }
            // The final batch is flushed after the loop, because the loop only flushes when the
            // color changes.
            path.setPathData(pdfPath);
            path.setStrokeState(false);
            PageObjects ops = page.getPageObjects();
            ops.insertObject(0, ops.countObjects(0), path);
            ops.generateContents();
        }
    }

    /**
     * Shares the source's host and copies pen width and viewport values, while the rule style is
     * set to NARROWRULED whatever the source used; the new uuid keeps the copy distinct from the
     * original.
     */
    private void copyFrom(SignPage page) {
        this.uuid = UUID.randomUUID();
        this.pageHost = page.pageHost;
        setRuleStyle(RuleStyle.NARROWRULED);
        setPenWidth(page.penWidth);
        copyViewport(page.viewport);
        dirty = true;
    }

    /**
     * Pushes the current viewport to every item list, including shapes and Bezier lines, then
     * resizes the background around its existing bitmap.
     */
    private void applyViewport() {
        for (InkStroke s : penStrokes) s.applyViewport(viewport);
        for (SelectionBox b : bezierImages) b.applyViewport(viewport);
        for (ImageAnnotation i : imageItems) i.applyViewport(viewport);
        for (TextShape t : textItems) t.applyViewport(viewport);
        for (PickArea p : shapeItems) p.applyViewport(viewport);
        if (backgroundLayer != null)
            backgroundLayer.updateSize(backgroundLayer.getMainBitmap(), viewport);
    }

    /**
     * 构造每个 签名笔迹数据
     *
     * @param maxHeight
     * @return
     */
    public SignInfo buildSignInfo(float maxHeight, int page, SignUser signUser) {
        // Returns null when there are no strokes. Otherwise it returns a type 3 record whose rect
        // bounds every stroke point, with y measured down from the top. For example, points (10,
        // 700) and (50, 650) with maxHeight 800 give x 10, y 100, width 40 and height 50.
        if (penStrokes.size() > 0) {
            SignInfo signInfo = new SignInfo();
            float tlX = Float.MAX_VALUE;
            float tlY = Float.MAX_VALUE;
            // Maximums start at 0 and minimums at Float.MAX_VALUE, so the first point replaces
            // both.
            float brX = 0;
            float brY = 0;
            //取签名最大像素点跟最小像素点
            for (InkStroke s : penStrokes) {
                List<PointF> points = s.getPoints();
                for (PointF p : points) {
                    if (p.x < tlX) {
                        tlX = p.x;
                    }
                    // Page y grows upward. Subtracting from maxHeight counts y down from the
                    // page's top: with maxHeight 800, a point at y 700 becomes 100.
                    if (maxHeight - p.y < tlY) {
                        tlY = maxHeight - p.y;
                    }
                    if (p.x > brX) {
                        brX = p.x;
                    }
                    if (maxHeight - p.y > brY) {
                        brY = maxHeight - p.y;
                    }
                }
            }
            signInfo.setType(3);
            RectX rectx = new RectX();
            rectx.setX(tlX);
            rectx.setY(tlY);
            rectx.setWidth(brX - tlX);
            rectx.setHeight(brY - tlY);
            signInfo.setSignPosition(rectx);
            signInfo.setDesc(signUser.getDesc());
            signInfo.setSignDate(DateUtils.formatNow());
            signInfo.setPageNum(page);
            signInfo.setSignerID(signUser.getUserId());
            signInfo.setSignerName(signUser.getUserName());
            return signInfo;
        } else {
            return null;
        }
    }

    /**
     * Also recorded in the change tracker and marks the page dirty.
     */
    public void setPenWidth(float width) {
        penWidth = width;
        dirty = true;
        changeTracker.track(penWidth);
    }

    /**
     * Applies at once to every item and to the background.
     */
    public void setViewport(float x, float y, float scale) {
        viewport.x = x;
        viewport.y = y;
        viewport.scale = scale;
        applyViewport();
    }

    /**
     * 缩放实际操作
     *
     * @param newX
     * @param newY
     * @param newScale
     * @param canvas
     */
    public void drawClamped(float newX, float newY, float newScale, Canvas canvas) {
        // Clamps a requested offset so the zoomed page cannot slide past the canvas edges, then
        // applies it. Without a canvas or a background it returns and nothing changes. Below
        // fitScale the view resets to (0, 0) at fitScale. In each branch the upper bound is
        // applied before the lower one, so the lower bound wins when they cross.
        if (canvas == null) {
            return;
        }
        if (backgroundLayer == null) {
            return;
        }
        float minScale = fitScale;
        if (newScale < minScale) {
            // do not allow the page to be
            // even smaller than minimum scale
            setViewport(0, 0, minScale);
        } else {
            float minX, maxX;
            float minY, maxY;

            // 横屏处理
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && SignState.ready) {
                // Landscape clamping applies only while SignState.ready is set; otherwise the
                // portrait rules below are used.
                minX = fitScale - newScale;
                maxX = 0;
                minY = canvas.getHeight() - newScale / minScale * canvas.getHeight();
                maxY = 0;
                if (backgroundLayer.getBitmapHeight() * (newScale / minScale) > canvas.getHeight()) {
                    // In landscape, the centring margin is multiplied by the zoom ratio, unlike
                    // the portrait branch.
                    maxY = -((canvas.getHeight() - backgroundLayer.getBitmapHeight()) / 2) * (newScale / minScale);
                    minY = minY - maxY;
                }
                if (newX > maxX) {
                    newX = maxX;
                }
                if (newX < minX) {
                    newX = minX;
                }
                if (newY > maxY) {
                    newY = maxY;
                }
                if (newY < minY) {
                    newY = minY;
                }
            } else {
                if (isVerticalFit()) {
                    minX = fitScale - newScale;
                    maxX = 0;
                    // For example, with canvas height 1000, fitScale 1 and newScale 2, y is first
                    // limited to between -1000 and 0.
                    minY = canvas.getHeight() - newScale / minScale * canvas.getHeight();
                    maxY = 0;
                    if (backgroundLayer != null && backgroundLayer.getBitmapHeight() * (newScale / minScale) > canvas.getHeight()) {
                        if (!backgroundLayer.isOverflow()) {
                            // Continuing that example, a bitmap 800 high that is not overflowing
                            // gives maxY -100 and minY -900, which keeps the centring margin in
                            // view.
                            maxY = -((canvas.getHeight() - backgroundLayer.getBitmapHeight()) / 2);
                            minY = minY - maxY;
                        } else if (backgroundLayer.isOverflow()) {
                            // An overflowing background lets y scroll until its scaled bottom
                            // meets the canvas bottom.
                            minY = -(backgroundLayer.getBitmapHeight() * (newScale / minScale) - canvas.getHeight());
                        }
                    }
                    if (newX > maxX) {
                        newX = maxX;
                    }
                    if (newX < minX) {
                        newX = minX;
                    }
                    if (newY > maxY) {
                        newY = maxY;
                    }
                    if (newY < minY) {
                        newY = minY;
                    }
                } else {
                    minX = canvas.getWidth() - newScale / minScale * canvas.getWidth();
                    maxX = 0;
                    minY = minScale / pageWidth - newScale / pageWidth;
                    maxY = 0;
                    if (backgroundLayer != null && backgroundLayer.getBitmapWidth() * (newScale / minScale) > canvas.getWidth()) {
                        // When the scaled bitmap is wider than the canvas, the horizontal centring
                        // margin is taken out of both x bounds.
                        maxX = -((canvas.getWidth() - backgroundLayer.getBitmapWidth()) / 2);
                        minX = minX - maxX;
                    }
                    if (newX > maxX) {
                        newX = maxX;
                    }
                    if (newX < minX) {
                        newX = minX;
                    }
                    if (newY > maxY) {
                        newY = maxY;
                    }
                    if (newY < minY) {
                        newY = minY;
                    }
                }
            }
            setViewport(newX, newY, newScale);
        }
    }

    /**
     * Writes every stroke to the document page at index; a PDFException is printed and the
     * remaining strokes are skipped.
     */
    void applyToDocumentPage(int index, PDFDocument mDoc) {
        try {
            if (mDoc != null) {
                PDFPage page = mDoc.getPage(index);
                for (InkStroke s : penStrokes) {
                    s.addToPage(page);
                }
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    public void setBackgroundWithContext(Bitmap page, final int defaultColor, Context context) {
        // fitScale is taken from the viewport's current scale, so the viewport must already be at
        // the fitted zoom when this is called.
        this.context = context;
        fitScale = viewport.scale;
        setBackgroundBitmap(page, defaultColor, false, true);
    }

    public void updateBackground(Bitmap bitmap, final int defaultColor, boolean updateSize) {
        // Replaces the bitmap with pre false, while setBackgroundWithContext passes true.
        setBackgroundBitmap(bitmap, defaultColor, updateSize, false);
    }

    public void setBackgroundBitmap(Bitmap page, final int defaultColor, boolean updateSize, boolean pre) {
        // The first call builds the background with whatever context is stored; later calls only
        // swap its bitmap.
        if (backgroundLayer == null) {
            backgroundLayer = new PageBackground(page, getViewport(), defaultColor, context);
        } else {
            backgroundLayer.setBitmap(page, getViewport(), updateSize, pre);
        }
        dirty = true;
    }

    /**
     * 绘制画布全部图片、手绘笔画
     *
     * @param canvas
     */
    public void drawAll(Canvas canvas) {
        // Paints images and pen strokes in date order, oldest first; text items are merged and
        // sorted but have no draw branch here. Items entirely outside the clip are skipped, and
        // images receive fitScale as their scale first.
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.save();
        List<AnnotTool> allItems = new ArrayList<>();
        allItems.addAll(imageItems);
        allItems.addAll(penStrokes);
        allItems.addAll(textItems);
        Collections.sort(allItems, new Comparator<AnnotTool>() {
            @Override
            public int compare(AnnotTool lhs, AnnotTool rhs) {
                // Compares by millisecond time, ascending; Collections.sort is stable, so items
                // with equal dates keep list order: images, then strokes, then text.
                Date lvalue = lhs.getDate();
                Date rvalue = rhs.getDate();
                if (lvalue.getTime() > rvalue.getTime()) {
                    return 1;
                } else if (lvalue.getTime() < rvalue.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (AnnotTool item : allItems) {
            if (item.type == AnnotTool.ToolType.IMAGE) {
                SelectionBox b = (SelectionBox) item;
                if (!canvas.quickReject(b.getBounds(), Canvas.EdgeType.AA)) {
                    b.scale = fitScale;
                    b.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.FOUNTAINPEN) {
                InkStroke i = (InkStroke) item;
                if (!canvas.quickReject(i.getBounds(), Canvas.EdgeType.AA)) {
                    i.draw(canvas, bounds);
                }
            }
        }
        canvas.restore();
    }

    /**
     * 绘制画布内的控件
     *
     * @param canvas
     * @param pageView
     */
    public void drawPage(Canvas canvas, PageRender pageView) {
        // Same date-ordered pass as drawAll, but it also draws text and gives images and text the
        // page view before drawing.
        bounds.set(pageView.bounds.left, pageView.bounds.top, pageView.bounds.right, pageView.bounds.bottom);
        canvas.save();
        List<AnnotTool> allItems = new ArrayList<>();
        allItems.addAll(imageItems);
        allItems.addAll(penStrokes);
        allItems.addAll(textItems);
        Collections.sort(allItems, new Comparator<AnnotTool>() {
            @Override
            public int compare(AnnotTool lhs, AnnotTool rhs) {
                Date lvalue = lhs.getDate();
                Date rvalue = rhs.getDate();
                if (lvalue.getTime() > rvalue.getTime()) {
                    return 1;
                } else if (lvalue.getTime() < rvalue.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (AnnotTool item : allItems) {
            if (item.type == AnnotTool.ToolType.IMAGE) {
                SelectionBox b = (SelectionBox) item;
                b.pageView = pageView;
                if (!canvas.quickReject(b.getBounds(), Canvas.EdgeType.AA)) {
                    b.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.FOUNTAINPEN) {
                InkStroke i = (InkStroke) item;
                if (!canvas.quickReject(i.getBounds(), Canvas.EdgeType.AA)) {
                    i.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.TEXT) {
                TextShape t = (TextShape) item;
                t.pageView = pageView;
                if (!canvas.quickReject(t.getBounds(), Canvas.EdgeType.AA)) {
                    t.draw(canvas, bounds);
                }
            }
        }
        canvas.restore();
    }

    /* 通过画布区域绘制所有手绘笔画、图片 */
    public void drawRegion(Canvas canvas, PageRender pageView, RectF region) {
        // Repaints one region: it clips to the region, clears it to transparent, and redraws only
        // items whose bounds intersect it. A null page view leaves bounds as the previous draw set
        // them.
        if (pageView != null) {
            bounds.set(pageView.bounds.left, pageView.bounds.top, pageView.bounds.right, pageView.bounds.bottom);
        }
        canvas.save();
        canvas.clipRect(region);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<AnnotTool> allItems = new ArrayList<>();
        allItems.addAll(imageItems);
        allItems.addAll(penStrokes);
        allItems.addAll(textItems);
        Collections.sort(allItems, new Comparator<AnnotTool>() {
            @Override
            public int compare(AnnotTool lhs, AnnotTool rhs) {
                Date lvalue = lhs.getDate();
                Date rvalue = rhs.getDate();
                if (lvalue.getTime() > rvalue.getTime()) {
                    return 1;
                } else if (lvalue.getTime() < rvalue.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        for (AnnotTool item : allItems) {
            if (item.type == AnnotTool.ToolType.IMAGE) {
                SelectionBox b = (SelectionBox) item;
                b.pageView = pageView;
                if (b.getBounds().intersects(region.left, region.top, region.right, region.bottom)) {
                    b.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.FOUNTAINPEN) {
                InkStroke i = (InkStroke) item;
                if (i.getBounds().intersects(region.left, region.top, region.right, region.bottom)) {
                    i.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.TEXT) {
                TextShape t = (TextShape) item;
                t.pageView = pageView;
                if (t.getBounds().intersects(region.left, region.top, region.right, region.bottom)) {
                    t.draw(canvas, bounds);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Writes all annotations into the PDF page, then empties the page's strokes, texts, images and
     * preview. Text boxes come first, then images, then strokes, so strokes are inserted last and
     * lie on top. If any writer throws, nothing is cleared. Rotation codes 1, 2 and 3 map to 90,
     * 180 and 270 degrees for text.
     */
    public void flattenToPage(PDFPage page, DocumentViewGroup dvg, int pageIndex) throws PDFException {
        //根据页面旋转角度计算
        int rotation = page.getRotation();
        float tmpRotation = 0;
        switch (rotation) {
            case 1:
                tmpRotation = 90;
                break;
            case 2:
                tmpRotation = 180;
                break;
            case 3:
                tmpRotation = 270;
                break;

        }
        Matrix pageM = new android.graphics.Matrix();
        pageM.setRotate(tmpRotation, page.getSize().getWidth() / 2, page.getSize().getHeight() / 2);
        //图片转bitmap保存
        List<SelectionBox> allImages = new ArrayList<SelectionBox>();
        // Texts are added before images, which sets their insertion order in the PDF.
        allImages.addAll(textItems);
        allImages.addAll(imageItems);
        Iterator itImages = allImages.iterator();
        while (itImages.hasNext()) {
            SelectionBox selectionBox = (SelectionBox) itImages.next();
            if (selectionBox instanceof ImageAnnotation) {
                ImageAnnotation image = (ImageAnnotation) selectionBox;
                // A blank filePath means a bitmap image; otherwise the file is parsed as
                // handwriting JSON.
                if (StringUtils2.isBlank(image.filePath)) {
                    addImageToPage(image, page);
                } else {
                    loadHandwritingJson(image, page, dvg, pageIndex);
                }
            } else if (selectionBox instanceof TextShape) {
                //添加文本保存
                addTextToPage(selectionBox, page, tmpRotation);
            }
        }
        addStrokesToPage(page);
        clearStrokes();
        clearObjects();
    }

    /**
     * Records the style in the change tracker and marks the page dirty.
     */
    public void setRuleStyle(RuleStyle style) {
        ruleStyle = style;
        dirty = true;
        changeTracker.track(ruleStyle);
    }

    /**
     * Copies the three values rather than the object, so later changes to v do not reach this
     * page.
     */
    protected void copyViewport(CoordinateMapper v) {
        viewport.x = v.x;
        viewport.y = v.y;
        viewport.scale = v.scale;
        applyViewport();
    }

    protected void drawViewport(CoordinateMapper v, Canvas canvas) {
        // Goes through clamping, so the applied viewport can differ from v.
        drawClamped(v.x, v.y, v.scale, canvas);
    }

    /**
     * Single selection: the previous item is disabled before the new one is enabled and stored.
     */
    public void selectItem(SelectionBox item) {
        if (selected != null && selected.size() > 0) {
            selected.get(0).setEnabled(false);
        }
        System.out.println("设置选中点了");
        selected.clear();
        item.setEnabled(true);
        selected.add(item);
    }


    public void addTextItem(TextShape image) {
        textItems.add(image);
        // The current viewport is applied right away so the new item draws in the same screen
        // space as existing ones.
        image.applyViewport(getViewport());

        dirty = true;
    }


    public void addImageItem(ImageAnnotation image) {
        System.out.println("走page里面添加图片了");
        imageItems.add(image);
        image.applyViewport(getViewport());

        dirty = true;
    }

    /**
     * Like the other add methods, the new line is brought into the current viewport and the page
     * is marked dirty.
     */
    public void addBezierImage(LineTool bezierImage) {
        bezierImages.add(bezierImage);
        bezierImage.applyViewport(getViewport());
        dirty = true;
    }

    public void addShape(PickArea shape) {
        shapeItems.add(shape);
        shape.applyViewport(getViewport());
        dirty = true;
    }

    public void addStroke(InkStroke stroke) {
        penStrokes.add(stroke);
        stroke.applyViewport(getViewport());
        dirty = true;
    }

    /**
     * The stroke must be removed before drawRegion runs; otherwise the repaint of its old bounds
     * would draw it again.
     */
    public void eraseStroke(InkStroke stroke, Canvas canvas, PageRender pageView) {
        penStrokes.remove(stroke);
        dirty = true;
        drawRegion(canvas, pageView, stroke.getBounds());
    }

    /**
     * @param pageView               view
     * @param mDoc
     */
    void refreshStrokes(PageRender pageView, PDFDocument mDoc) {
        // One-time conversion: each stroke flagged pointsChanged is mapped to view coordinates and
        // written to the target PDF page. Its xs and ys are the view points divided by the
        // stroke's pageScale, so with pageScale 2 the point (100, 60) stores 50 and 30. Any
        // exception stops the pass, but signsConverted is still set.
        try {
            if (signsConverted) return;
            if (mDoc != null) {
                int targetPage = pageView.getTargetPage();
                PDFPage page = mDoc.getPage(targetPage);
                for (InkStroke s : penStrokes) {
                    if (s.pointsChanged) {
                        s.pointsChanged = false;
                        // Tells rebuildPreview that stroke geometry changed and the preview must
                        // be redrawn.
                        needsRender = true;
                        List<PointF> points = s.getPoints();
                        List<PointF> dPoints = new ArrayList<PointF>();
                        List<Float> xs = new ArrayList<>();
                        List<Float> ys = new ArrayList<>();
                        if (points != null) {
                            for (PointF p : points) {
                                android.graphics.PointF point = new android.graphics.PointF(p.x, p.y);
                                pageView.zoomAtPoint(point);
                                pageView.toViewPoint(point);
                                dPoints.add(point);
                                xs.add(point.x / s.pageScale);
                                ys.add(point.y / s.pageScale);
                            }
                            // Replaces the stroke's points with the view-space copies, so later
                            // reads see converted coordinates.
                            s.setPoints(dPoints);
                            s.scaledWidth = pageView.clampToZoomMin(s.penWidth);
                            s.xs = xs;
                            s.ys = ys;
                            s.addToPage(page);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            signsConverted = true;
        }
    }

    /**
     * Writes, in order, version 1, uuid, storage, rule style ordinal, counted images, a 0 flag,
     * readOnly, pen width, counted text boxes, counted strokes, counted Bezier lines and two zero
     * ints. Shapes, background and preview are not written.
     */
    public void writeTo(DataOutputStream ds) throws IOException {
        // write versionId
        ds.writeInt(1);
        // write data
        ds.writeUTF(uuid.toString());
        storage.write(ds);
        ds.writeInt(ruleStyle.ordinal());
        ds.writeInt(imageItems.size());
        for (SelectionBox i : imageItems) i.write(ds);
        ds.writeInt(0);

        ds.writeBoolean(readOnly);
        ds.writeFloat(penWidth);
        ds.writeInt(textItems.size());
        for (TextShape text : textItems) text.write(ds);
        ds.writeInt(penStrokes.size());
        for (InkStroke i : penStrokes) i.write(ds);
        ds.writeInt(bezierImages.size());
        for (SelectionBox f : bezierImages) f.write(ds);
        ds.writeInt(0);
        ds.writeInt(0);
    }

    public boolean isVerticalFit() {
        return verticalFit;
    }

    /**
     * Renders every stroke into a half-size ARGB_4444 bitmap from the pool and stores it as the
     * preview. No strokes, or none with points, clears the preview and returns false. A missing
     * render or pool, or needsRender being false, returns false and leaves the preview as it was.
     * For example, a scaled size of 1200 by 1600 gives a 600 by 800 bitmap, and a fitted point
     * (400, 300) lands at (200, 150).
     */
    public boolean rebuildPreview(PageRender pageRender, BitmapPool mBmPool) {
        if (penStrokes.size() == 0) {
            preview = null;
            return false;
        }

        boolean hasPoints = false;
        for (InkStroke stroke : penStrokes)
            if (stroke.getPoints() != null) hasPoints = true;
        if (!hasPoints) {
            preview = null;
            return false;
        }

        if (pageRender == null) return false;

        if (mBmPool == null) return false;

        if (!needsRender) return false;
        needsRender = false;

        Bitmap bitmap = mBmPool.get(
                pageRender.getScaledSize().x / 2,
                pageRender.getScaledSize().y / 2,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        boolean hasDrawn = false;
        // Starts far in the past so the first stroke date replaces it; it ends as the newest
        // stroke date.
        Date lastStroke = new Date(System.currentTimeMillis() - 100000000000L);

        for (InkStroke s : penStrokes) {
            Date sDate = s.getDate();
            if (sDate.after(lastStroke)) lastStroke = sDate;
            List<PointF> points = s.getPoints();
            if (points != null) {
                List<PointF> dPoints = new ArrayList<>();
                for (PointF p : points) {
                    android.graphics.PointF point = new android.graphics.PointF(p.x, p.y);
                    pageRender.fitAtPoint(point);
                    point.x = (point.x / 2);
                    point.y = (point.y / 2);
                    dPoints.add(point);
                }
                // Overwrites each stroke's points and width with preview coordinates, so the
                // strokes keep the halved values after this call.
                s.setPoints(dPoints);
                s.setWidth(pageRender.clampToZoomMax(s.penWidth) / 2);
                RectF boundsBuffer = new RectF();
                boundsBuffer.set(0, 0, canvas.getWidth(), canvas.getHeight());
                s.draw(canvas, boundsBuffer);
                hasDrawn = true;
            }
        }
        for (InkStroke s : penStrokes) {
            // Every stroke and the preview get the newest stroke date, which places the preview
            // with the strokes' latest time in the date sort of drawWithPreview.
            s.setDate(lastStroke);
        }

        if (hasDrawn) {
            preview = new PreviewLayer(bitmap, new Rect());
            preview.setDate(lastStroke);
        }
        return true;
    }

    //构造笔记数据
    public List<SignInfo> buildSignInfos(float maxHeight, int page, SignUser signUser) {
        // Builds one record per image or text box, images first. Bitmap images are type 1,
        // handwriting-file images type 0, and non-editable text type 2; editable text is skipped.
        // An item that throws is printed and left out while the rest continue.
        List<SignInfo> allSigns = new ArrayList<SignInfo>();
        List<SelectionBox> allImages = new ArrayList<SelectionBox>();
        allImages.addAll(imageItems);
        allImages.addAll(textItems);
        Iterator it = allImages.iterator();
        while (it.hasNext()) {
            try {
                SignInfo signInfo = new SignInfo();
                RectX rectx = new RectX();
                SelectionBox sb = (SelectionBox) it.next();
                if (sb instanceof ImageAnnotation) {
                    ImageAnnotation image = (ImageAnnotation) sb;
                    if (StringUtils2.isBlank(image.filePath)) {
                        signInfo.setType(1);
                    } else {
                        signInfo.setType(0);
                    }
                } else if (sb instanceof TextShape) {
                    TextShape t = (TextShape) sb;
                    if (t.editable) continue;
                    signInfo.setType(2);
                } else {
                    continue;
                }
                // boundsAt receives maxHeight so the rect comes back in the same top-down
                // convention as buildSignInfo.
                RectF rect = sb.boundsAt(maxHeight);
                rectx.setX(rect.left);
                rectx.setY(rect.top);
                rectx.setWidth(rect.right - rect.left);
                rectx.setHeight(rect.bottom - rect.top);
                signInfo.setSignPosition(rectx);
                signInfo.setDesc(signUser.getDesc());
                signInfo.setSignDate(DateUtils.formatNow());
                signInfo.setPageNum(page);
                signInfo.setSignerID(signUser.getUserId());
                signInfo.setSignerName(signUser.getUserName());
                allSigns.add(signInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return allSigns;
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Draws images, text and the stroke preview in date order instead of each stroke. The preview
     * draws at its own position without a clip test.
     */
    void drawWithPreview(Canvas canvas, PageRender pageView) {
        bounds.set(pageView.bounds.left, pageView.bounds.top, pageView.bounds.right, pageView.bounds.bottom);
        canvas.save();

        List<AnnotTool> allItems = new ArrayList<>();
        allItems.addAll(imageItems);
        allItems.addAll(textItems);
        if (preview != null) allItems.add(preview);

        Collections.sort(allItems, new Comparator<AnnotTool>() {
            @Override
            public int compare(AnnotTool lhs, AnnotTool rhs) {
                Date lvalue = lhs.getDate();
                Date rvalue = rhs.getDate();
                if (lvalue.getTime() > rvalue.getTime()) {
                    return 1;
                } else if (lvalue.getTime() < rvalue.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        for (AnnotTool item : allItems) {
            if (item.type == AnnotTool.ToolType.IMAGE) {
                SelectionBox b = (SelectionBox) item;
                b.pageView = pageView;
                if (!canvas.quickReject(b.getBounds(), Canvas.EdgeType.AA)) {
                    b.draw(canvas, bounds);
                }
            } else if (item.type == AnnotTool.ToolType.BEZIER2IMAGE) {
                PreviewLayer t = (PreviewLayer) item;
                t.draw(canvas);
            } else if (item.type == AnnotTool.ToolType.TEXT) {
                TextShape t = (TextShape) item;
                t.pageView = pageView;
                if (!canvas.quickReject(t.getBounds(), Canvas.EdgeType.AA)) {
                    t.draw(canvas, bounds);
                }
            }
        }
        canvas.restore();
    }

    public void removeTextItem(TextShape item) {
        System.out.println("走page里面的删除了");
        // Removal uses equals, so only the first matching entry goes; the page is marked dirty
        // even when nothing matched.
        textItems.remove(item);
        dirty = true;
    }

    public void removeImageItem(ImageAnnotation item) {
        imageItems.remove(item);
        dirty = true;
    }

    public float getFitScale() {
        return fitScale;
    }

    public LinkedList<UUID> getImageUuids() {
        LinkedList<UUID> uuids = new LinkedList<>();
        // Order follows imageItems, which is insertion order.
        for (ImageAnnotation i : imageItems) uuids.add(i.getUuid());
        return uuids;
    }

    public boolean isEmpty() {
        // Shape items are not counted, so a page holding only shapes reports empty.
        return penStrokes.isEmpty() && bezierImages.isEmpty() && imageItems.isEmpty() && textItems.isEmpty();
    }

    public LinkedList<InkStroke> getPenStrokes() {
        return penStrokes;
    }

    public void clearStrokes() {
        if (penStrokes != null) penStrokes.clear();
    }

    /**
     * bezierImages and shapeItems are left untouched.
     */
    public void clearObjects() {
        textItems.clear();
        imageItems.clear();
        preview = null;
    }

    public boolean hasObjects() {
        // Unlike isEmpty, this ignores Bezier lines and shapes.
        return textItems.size() > 0 || imageItems.size() > 0 || penStrokes.size() > 0;
    }

    public PageBackground getBackgroundLayer() {
        return backgroundLayer;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public CoordinateMapper getViewport() {
        return viewport;
    }

    /**
     * The same instance is rewritten by the next draw call, so callers must copy it to keep a
     * value.
     */
    public RectF getBounds() {
        return bounds;
    }

    public void clearDirty() {
        dirty = false;
    }

    public LinkedList<SelectionBox> getSelected() {
        return selected;
    }

    public void clearSelection() {
        // The selected item is disabled before the list is emptied, so it stops showing as
        // selected.
        if (selected != null && selected.size() > 0) {
            selected.get(0).setEnabled(false);
        }
        selected.clear();
    }

}
