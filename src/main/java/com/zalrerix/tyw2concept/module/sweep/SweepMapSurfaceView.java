/*
 * Renders a cleaning robot's map on a SurfaceView and lets the user pan, zoom and edit areas on
 * it. setSweepMap decodes a Base64, LZ4-compressed grid on a worker thread into a bitmap, fits it
 * to the view and stores the map. setSweepPath, setSweepStatus and setSweepArrayList supply the
 * trail, the robot pose and the area list, and each ends in draw(null), which paints background,
 * bitmap, areas, trail, charger, robot, the overlay for the current viewType and cut outlines in
 * that order. onTouch routes gestures by viewType to flag dragging, area toggling or vertex
 * editing, then pans or zooms the map unless a flag or area drag owns the gesture. mapScale and
 * mapOrigin form the shared screen transform, and surfaceCreated must run before a map is fitted
 * because it records the view size and the layer switches drawing reads.
 */
package com.zalrerix.tyw2concept.module.sweep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.javabean.MapCutBean;
import com.zalrerix.tyw2concept.javabean.SweepArea;
import com.zalrerix.tyw2concept.javabean.SweepMap;
import com.zalrerix.tyw2concept.javabean.SweepStatus;
import com.zalrerix.tyw2concept.javabean.UserData;
import com.zalrerix.tyw2concept.module.application.MyApplication;
import com.zalrerix.tyw2concept.util.BeautifyMap;
import com.zalrerix.tyw2concept.util.CoordinateConversionUtil;
import com.zalrerix.tyw2concept.util.DensityUtil;
import com.zalrerix.tyw2concept.util.Logutils;
import com.zalrerix.tyw2concept.util.ToastUtil;
import com.zalrerix.tyw2concept.util.WriteLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.jpountz.lz4.LZ4Factory;
import net.jpountz.lz4.LZ4SafeDecompressor;

/**
 * Acts as its own SurfaceHolder callback and touch listener, both registered in the constructor.
 * draw, onTouch and the bitmap swap in setSweepMap all synchronize on the instance, so a frame, a
 * touch step and that swap never run at the same time.
 */
public class SweepMapSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    //轨迹画笔
    private Paint trailPaint;
    /**
     * Receives lifecycle and editing callbacks; every call site checks it for null, so it may be
     * left unset.
     */
    protected OnSweepMapSurfaceViewListener listener;
    private Context context;

    /**
     * Consulted only when no map bitmap is loaded: 1 draws the robot icon centred on the view, and
     * any other value leaves just the gradient background.
     */
    private int emptyMode = 0;//空模式类型，1为居中显示机器人图标

    private SurfaceHolder surfaceHolder;
    //背景渐变颜色
    private int gradientStartColor; //起始颜色
    /**
     * Both hold resolved color ints rather than resource ids; draw spreads them from the top of
     * the view to its bottom.
     */
    private int gradientEndColor; //结束颜色

    //地图
    private Bitmap mapBitmap;
    /**
     * Stays null until the first successful setSweepMap. onTouch ignores every gesture while it is
     * null, and its change from null to set is what fires onMapFirstLoaded.
     */
    private SweepMap sweepMap;
    //扫地机实时状态信息
    private Bitmap robotIcon;
    /**
     * Supplies the robot's point, heading and mode; drawRobotPosition replaces a null value with a
     * fresh status at phi 0.
     */
    private SweepStatus sweepStatus;
    private Bitmap chargeIcon;//机器人充电桩
    //扫地机设置的区域信息
    private ArrayList<SweepArea> sweepAreas;
    //旗帜图标及旗帜区域
    private Bitmap flagIcon;
    /**
     * The single movable square used in viewType 1; buildPointArea creates it in screen points and
     * onFlagTouch moves it.
     */
    private SweepArea flagArea;
    //区域选中图标
    private Bitmap selectedIcon;
    //扫地机的实际路径点
    private ArrayList<Point> sweepPoints = new ArrayList<Point>();

    //当前机器人位置
    private Point robotPoint;
    //边框画笔
    private Paint borderPaint;
    //区域填充画笔
    private Paint fillPaint;
    /**
     * Translucent white wash drawn over selected areas in the area-selection view.
     */
    private Paint selectedPaint;//扫地机选中区域

    private Paint normalStrokePaint;//普通区域边框颜色
    private Paint normalFillPaint;//普通区域填充颜色

    private Paint depthStrokePaint;//薄毯区（地毯弱）区域边框颜色
    private Paint depthFillPaint;//薄毯区（地毯弱）区域填充颜色

    private Paint forbidStrokePaint;//禁区区域边框颜色
    private Paint forbidFillPaint;//禁区区域填充颜色

    private Paint outlinePaint;//描边
    private Paint textPaint;//文字画笔
    private Paint flagFillPaint;//旗帜区域填充画笔
    /**
     * View width divided by the map's drawn width, taken right after fitMapToView; the pinch-zoom
     * limits are expressed relative to it.
     */
    private float fitScale;//地图最初填充满屏幕时的比例
    /**
     * The mapScale produced by the last fit; drawSweepPath divides the current mapScale by it to
     * thicken the trail when zoomed in.
     */
    private float baseScale;//最开始打开页面时 像素之间的 地图比例
    /**
     * Screen pixels per map cell. Every pointToPixel conversion and the bitmap matrix take it, so
     * area point lists have to be refreshed whenever it changes, as onMapTouch does.
     */
    private float mapScale = 1.0f;//地图比例
    private float mapPixelWidth;//地图绘制后宽
    private float mapPixelHeight;// 地图绘制后的高
    /**
     * 1 while one finger pans, 2 after a second finger lands, 0 once any finger lifts.
     */
    private int touchMode = 0;// 触摸模式：0：初始化，1：单指拖动，2：双指
    /**
     * Fixed when the second finger lands; every zoom step scales about this point rather than
     * following the fingers.
     */
    private PointF pinchCenter = new PointF();// 双指中心点
    /**
     * Updated only when a zoom step is accepted, so after a rejected step the next ratio is still
     * measured from the last accepted distance.
     */
    private float lastPinchDistance;// 上次双指触摸距离
    private float lastTouchX;// 上次触摸位置
    private float lastTouchY;
    /**
     * While either drag flag is true, onTouch skips map panning and zooming so the finger moves
     * the shape instead.
     */
    private boolean dragFlagArea = false;// 旗帜区域拖动
    private boolean dragSweepArea = false;
    /**
     * Screen position of the bitmap's top-left corner, since draw scales by mapScale first and
     * then translates by this. It is null until a map is fitted and again after resetTouchState or
     * resetMap, which also disables pan and zoom.
     */
    private PointF mapOrigin;// 地图原点

    /**
     * Selects both the touch handler and the overlay drawn by drawEditOverlay.
     */
    private int viewType = 0;//视图类型 0为基本地图，1为旗帜区域，2为区域选择，3为区域编辑
    private int viewWidth;
    private int viewHeight;
    private int fitMargin = 0;
    /**
     * The area being edited in viewType 3; the overlay draws it last and with vertex handles.
     */
    private SweepArea touchedArea; // 触摸选中的区域
    /**
     * Held by reference into touchedArea's point list, so moving it edits the list directly.
     */
    private Point touchedPoint;  //触摸时编辑区域选中的某个点
    /**
     * Last recorded finger position. Drag handlers move shapes by the difference from it and then
     * reset it, so each MOVE applies only the increment since the previous event.
     */
    private float touchDownX, touchDownY;
    /**
     * Set only when a press hits a vertex; the release compares against it to detect a tap.
     */
    private long touchDownTime;

    /**
     * These switch values are copied from the application's user data by loadSwitches when the
     * surface is created.
     */
    private boolean chargeBackEnabled = false; // 是否允许返回充电 开关
    // 是否允许遥控
    private boolean controlEnabled = false;
    // 区域开关
    private boolean areaEnabled = false;
    // 区域开关
    private boolean areaInterEnabled = false;
    // 沿墙开关
    private boolean wallEnabled = false;
    // 各轨迹层是否以高亮颜色绘制
    private boolean[] pathLayerVisible;

    /**
     * Quadrilaterals outlined on top of everything else; while null, drawCutRegions draws nothing.
     */
    private ArrayList<MapCutBean> cutBeans;

    /**
     * onViewCreated and onViewDestroyed follow the surface lifecycle, onAreaChanged reports the
     * area chosen or created for editing (possibly null), and onMapFirstLoaded fires when a map is
     * stored while none was stored before.
     */
    public interface OnSweepMapSurfaceViewListener {
        void onViewCreated();

        void onViewDestroyed();

        void onAreaChanged(SweepArea area);

        void onMapFirstLoaded();
    }

    /**
     * Creates the worker pool used for map decoding, the paints, trail paths and scratch geometry,
     * registers for surface callbacks and touches, and loads the four marker bitmaps. The marker
     * drawables are cast to BitmapDrawable, so those resources must be bitmaps.
     */
    public SweepMapSurfaceView(Context context) {
        super(context);
        this.context = context;
        // 初始化线程池
        executor = Executors.newCachedThreadPool();
        //初始各种画笔
        initPaints();

        drawMatrix = new Matrix();
        // 初始化触摸点的画笔
        vertexPaint = new Paint();
        vertexPaint.setColor(getResources().getColor(R.color.skin_color));
        vertexPaint.setStyle(Paint.Style.FILL);

        tempRect = new RectF();
        tempRegion = new Region();

        sweepPath = new Path();
        //绘制轨迹的五个等级
        pathLayer1 = new Path();
        pathLayer2 = new Path();
        pathLayer3 = new Path();
        pathLayer4 = new Path();
        pathLayer5 = new Path();

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        gradientStartColor = getResources().getColor(
                R.color.color_bg_start);
        gradientEndColor = getResources().getColor(
                R.color.color_bg_middle);
        // 设置半透明
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        //触摸事件监听
        this.setOnTouchListener(this);

        //从资源文件中读取机器人当前位置显示图片
        robotIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.view_map_robot_position)).getBitmap();
        //从资源文件中读取充电桩位置显示图片
        chargeIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.view_map_battery_position)).getBitmap();
        //从资源文件读取旗帜位置图片
        flagIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.view_map_flag_position)).getBitmap();
        //从资源文件读取区域选中图片
        selectedIcon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.view_map_area_selected)).getBitmap();

        pointBuffer = new ArrayList<Point>();
    }

    /**
     * 触摸旗帜
     */
    private void onFlagTouch(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (flagArea != null) {
                    // Hit testing turns the path into a Region clipped to the path's bounding box
                    // and checks the touch pixel, so a press anywhere inside the square starts a
                    // drag.
                    Path path = flagArea.getPath();
                    path.computeBounds(tempRect, true);
                    tempRegion.setPath(path, new Region((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom));
                    if (tempRegion.contains((int) touchX, (int) touchY)) {
                        // While this is true, onTouch skips map panning, so the finger moves only
                        // the flag square.
                        dragFlagArea = true;
                        touchDownX = touchX;
                        touchDownY = touchY;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFlagArea) {
                    // The delta is taken from the previous event, not the original press, because
                    // touchDownX/Y are reset after each step. Sums are truncated to int on each
                    // step.
                    float dx = touchX - touchDownX;
                    float dy = touchY - touchDownY;
                    ArrayList<Point> list = flagArea.getPointArrayList();
                    for (Point point : list) {
                        point.set((int) (point.x + dx), (int) (point.y + dy));
                    }
                    //重绘所有闭合图形
                    Path m_path = new Path();
                    //构建所有点
                    for (int i = 0; i < list.size(); i++) {
                        Point point = list.get(i);
                        float x = point.x;
                        float y = point.y;
                        if (i == 0) {
                            //将画笔移动到第一个点
                            m_path.moveTo(x, y);
                        } else {
                            //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                            m_path.lineTo(x, y);
                        }
                    }
                    // Closing joins the last point back to the first, so the shape is the polygon
                    // through the points in list order.
                    m_path.close();
                    flagArea.setPath(m_path);
                    touchDownX = touchX;
                    touchDownY = touchY;
                }
                draw(null);
                break;
            case MotionEvent.ACTION_UP:
                dragFlagArea = false;
                // Releasing ends the drag, and the moved screen points go through
                // pointArrayListToVertexs with the current scale and origin, the counterpart of
                // the vertexsToPointArrayList calls made after every pan or zoom.
                if (flagArea != null)
                    flagArea.pointArrayListToVertexs(sweepMap, mapScale, mapOrigin);
                break;
        }
    }

    /**
     * 创建四点围成的矩形区域
     */
    private void buildPointArea() {
        // Sizes the flag square from the on-screen span of a 1500 by 1500 map-unit square, found
        // by converting (0,0) and (1500,1500) with the current transform and taking the absolute
        // differences.
        SweepArea sweepArea = new SweepArea();
        //标记点也是一种区域类型
        sweepArea.setMode("point");
        ArrayList<Point> pointArrayList = new ArrayList<Point>();
        Point point1 = new Point(0, 0);
        Point pixelPoint1 = CoordinateConversionUtil.pointToPixel(point1, sweepMap, mapScale, mapOrigin);

        Point point2 = new Point(1500, 1500);
        Point pixelPoint2 = CoordinateConversionUtil.pointToPixel(point2, sweepMap, mapScale, mapOrigin);
        int pixelX = Math.abs(pixelPoint2.x - pixelPoint1.x);
        int pixelY = Math.abs(pixelPoint2.y - pixelPoint1.y);

        // A new square is built only when the span is at most 300 pixels on both axes; otherwise
        // flagArea keeps what it held before, possibly null, and the viewType 1 overlay draws
        // nothing for a null flag.
        if (pixelX <= 300 && pixelY <= 300) {

            //添加四个点组成以视图中心为中心的矩形区域
            Point p1 = new Point();
            // The square is centred on the view: a 200 by 200 span on a 1080 by 1500 view gives
            // corners (440,650), (640,650), (640,850) and (440,850), clockwise from top-left.
            p1.set(viewWidth / 2 - pixelX / 2, viewHeight / 2 - pixelY / 2);
            pointArrayList.add(p1);

            Point p2 = new Point();
            p2.set(viewWidth / 2 + pixelX / 2, viewHeight / 2 - pixelY / 2);
            pointArrayList.add(p2);

            Point p3 = new Point();
            p3.set(viewWidth / 2 + pixelX / 2, viewHeight / 2 + pixelY / 2);
            pointArrayList.add(p3);

            Point p4 = new Point();
            p4.set(viewWidth / 2 - pixelX / 2, viewHeight / 2 + pixelY / 2);
            pointArrayList.add(p4);
            sweepArea.setPointArrayList(pointArrayList);
            sweepArea.pointArrayListToVertexs(sweepMap, mapScale, mapOrigin);

            //重绘所有闭合图形
            Path m_path = new Path();
            //构建所有点
            for (int i = 0; i < pointArrayList.size(); i++) {
                Point point = pointArrayList.get(i);
                float x = point.x;
                float y = point.y;
                if (i == 0) {
                    //将画笔移动到第一个点
                    m_path.moveTo(x, y);
                } else {
                    //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                    m_path.lineTo(x, y);
                }
            }
            m_path.close();
            sweepArea.setPath(m_path);
            // Replaces any previous flag square.
            flagArea = sweepArea;
        }
    }

    //画笔初始化
    private void initPaints() {
        // 设置画笔
        borderPaint = new Paint();
        // borderPaint also serves as the paint for every bitmap draw, and drawEditOverlay recolors
        // it per area, so its color at any moment is whatever the last overlay set.
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);
        // 设置线宽
        borderPaint.setStrokeWidth(DensityUtil.dp2px(1.0f));
        //设置防抖动
        borderPaint.setDither(true);
        //设置抗锯齿开关
        borderPaint.setAntiAlias(true);
        //过滤Bitmap的标志位，设置了这个后，会改善当位图被拉伸(bitmap scaling)时的情景。
        borderPaint.setFilterBitmap(false);

        // 设置填充画笔
        fillPaint = new Paint();
        //设置上面所绘制图的透明度
        fillPaint.setAlpha(64);
        // 设置样式
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // fillPaint's color is chosen per area at draw time; since setColor also replaces alpha,
        // callers reapply alpha 127 after every color change.
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);

        //设置选中画笔
        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor
                (R.color.white));
        selectedPaint.setAlpha(127);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setDither(true);
        selectedPaint.setAntiAlias(true);
        // 设置选中画笔
        selectedPaint = new Paint();
        selectedPaint.setColor(getResources().getColor(R.color.white));
        selectedPaint.setAlpha(127);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setDither(true);
        selectedPaint.setAntiAlias(true);

        //设置普通区域边界画笔
        normalStrokePaint = new Paint();
        // Normal, depth and forbid areas in the editing view each get a 1dp stroke paint and a
        // fill paint of the same resource color; the fills set alpha 127 after the color because
        // setColor replaces alpha.
        normalStrokePaint.setColor(getResources().getColor(R.color.map_normal));
        normalStrokePaint.setStyle(Paint.Style.STROKE);
        normalStrokePaint.setStrokeWidth(DensityUtil.dp2px(1.0f));
        normalStrokePaint.setDither(true);
        normalStrokePaint.setAntiAlias(true);
        //设置普通区域填充画笔
        normalFillPaint = new Paint();
        normalFillPaint.setColor(getResources().getColor(R.color.map_normal));
        normalFillPaint.setAlpha(127);
        normalFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        normalFillPaint.setDither(true);
        normalFillPaint.setAntiAlias(true);

        //设置薄毯区（地毯弱）区域边界画笔
        depthStrokePaint = new Paint();
        depthStrokePaint.setColor(getResources().getColor(R.color.map_depth));
        depthStrokePaint.setStyle(Paint.Style.STROKE);
        depthStrokePaint.setStrokeWidth(DensityUtil.dp2px(1.0f));
        depthStrokePaint.setDither(true);
        depthStrokePaint.setAntiAlias(true);
        //设置薄毯区（地毯弱）区域填充画笔
        depthFillPaint = new Paint();
        depthFillPaint.setColor(getResources().getColor(R.color.map_depth));
        depthFillPaint.setAlpha(127);
        depthFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        depthFillPaint.setDither(true);
        depthFillPaint.setAntiAlias(true);

        //设置禁区区域边界画笔
        forbidStrokePaint = new Paint();
        forbidStrokePaint.setColor(getResources().getColor(R.color.map_forbid));
        forbidStrokePaint.setStyle(Paint.Style.STROKE);
        forbidStrokePaint.setStrokeWidth(DensityUtil.dp2px(1.0f));
        forbidStrokePaint.setDither(true);
        forbidStrokePaint.setAntiAlias(true);
        //设置禁区区域填充画笔
        forbidFillPaint = new Paint();
        forbidFillPaint.setColor(getResources().getColor(R.color.map_forbid));
        forbidFillPaint.setAlpha(127);
        forbidFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        forbidFillPaint.setDither(true);
        forbidFillPaint.setAntiAlias(true);

        //设置区域点轮廓值
        outlinePaint = new Paint();
        outlinePaint.setColor(getResources().getColor(R.color.white));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityUtil.dp2px(2.0f));
        outlinePaint.setDither(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(DensityUtil.sp2px(12.0f));
        outlinePaint.setTextAlign(Paint.Align.CENTER);

        //设置文字画笔
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(DensityUtil.sp2px(12.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);

        //设置机器人运行轨迹画笔
        trailPaint = new Paint();
        trailPaint.setColor(getResources().getColor(R.color
                .color_path));
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(DensityUtil.dp2px(1.0f));
        // A corner radius of 100 rounds every trail corner; drawSweepPath rewrites the stroke
        // width on each frame according to zoom.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(100);
        trailPaint.setPathEffect(cornerPathEffect);
        trailPaint.setDither(true);
        trailPaint.setAntiAlias(true);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);

        //设置旗帜区域填充画笔
        flagFillPaint = new Paint();
        // Same color as normal areas, at alpha 127.
        flagFillPaint.setColor(getResources().getColor(R.color
                .map_normal));
        flagFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        flagFillPaint.setAlpha(127);
        flagFillPaint.setDither(true);
        flagFillPaint.setAntiAlias(true);

    }

    private void loadSwitches() {
        // The application's user data must be available when the surface is created.
        // pathLayerVisible gets six entries matching the trail classes from drawSweepPath: entry 2
        // follows the control switch, entry 5 the wall switch, and the rest are always true.
        UserData userData = MyApplication.getInstance().getUserData();
        chargeBackEnabled = userData.getSwitch_chageback();
        controlEnabled = userData.getSwitch_control();
        areaEnabled = userData.getSwitch_area();
        areaInterEnabled = userData.getSwitch_area_inter();
        wallEnabled = userData.getSwitch_wall();
        pathLayerVisible = new boolean[6];
        pathLayerVisible[0] = true;
        pathLayerVisible[1] = true;
        pathLayerVisible[2] = controlEnabled;

        pathLayerVisible[3] = true;
        pathLayerVisible[4] = true;
        pathLayerVisible[5] = wallEnabled;
    }

    /**
     * 触屏滑动监听，获取图片缩放比例
     *
     * @param event
     */
    private void onMapTouch(MotionEvent event) {
        // The action is masked so second-finger down and up events are recognised as well as
        // single-finger ones.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;// 单指触摸
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {// 单指拖动
                    // Panning moves mapOrigin by the finger's increment since the last event;
                    // drawMatrix is shifted too, though draw rebuilds it from mapScale and
                    // mapOrigin.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    mapOrigin.x += dx;
                    mapOrigin.y += dy;
                    drawMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {// 缩放
                    // The zoom factor is the ratio of the current to the last accepted finger
                    // distance; fingers moving from 200 to 220 pixels apart give 1.1, growing the
                    // drawn map by 10%.
                    float newDistance = computePinchDistance(event);
                    float scaleFactor = newDistance / lastPinchDistance;
                    float newPixelWidth = mapPixelWidth * scaleFactor;
                    float newPixelHeight = mapPixelHeight * scaleFactor;

                    // scale is the view width over the would-be map width, so it falls as the map
                    // grows. The accepted range keeps the drawn width between half and five times
                    // the fitted width: with a 1000-pixel view and fitted width 1000, fitScale is
                    // 1 and widths from 500 to 5000 pass.
                    float scale = viewWidth / newPixelWidth;
                    Logutils.info("scale---" + scale);
                    // 缩放范围限制在初始比例的1/5到2倍之间
                    if (!(scale > 2 * fitScale || scale < fitScale / 5)) {
                        lastPinchDistance = newDistance;
                        // Rescaling the origin about the pinch centre keeps the map point under
                        // that centre still, since the result equals centre + (origin - centre) ×
                        // factor. With origin x 100, centre 300 and factor 2 the origin becomes
                        // -100, and the point at 300 stays at 300.
                        mapOrigin.x -= (mapOrigin.x - pinchCenter.x) * (1 - scaleFactor);
                        mapOrigin.y -= (mapOrigin.y - pinchCenter.y) * (1 - scaleFactor);
                        mapPixelWidth = newPixelWidth;
                        mapPixelHeight = newPixelHeight;
                        // Deriving mapScale from the new width keeps width and height proportional
                        // to the map's cell counts.
                        mapScale = mapPixelWidth / sweepMap.getWidth();

                        drawMatrix.postScale(scaleFactor, scaleFactor, pinchCenter.x, pinchCenter.y);
                    }
                }
                // After every move event, the flag, the map's own areas and the area list refresh
                // their screen points through vertexsToPointArrayList with the new scale and
                // origin, so hit tests match the moved map.
                if (flagArea != null) {
                    flagArea.vertexsToPointArrayList(sweepMap, mapScale, mapOrigin);
                }
                if (sweepMap.getArea() != null) {
                    for (SweepArea area : sweepMap.getArea()) {
                        area.vertexsToPointArrayList(sweepMap, mapScale, mapOrigin);
                    }
                }
                if (sweepAreas != null) {
                    for (SweepArea sweepArea : sweepAreas) {
                        sweepArea.vertexsToPointArrayList(sweepMap, mapScale, mapOrigin);
                    }
                }
                draw(null);
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; after a pinch the remaining finger does not pan
            // until a new first-finger press.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 缩放
                // Distance and centre are captured when the second finger lands; both read pointer
                // indices 0 and 1.
                lastPinchDistance = computePinchDistance(event);
                touchMode = 2;// 双指
                computeMidpoint(pinchCenter, event);
                break;
        }
    }

    /**
     * Writes into the supplied PointF instead of allocating, using only the first two pointers.
     */
    private void computeMidpoint(PointF midpoint, MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midpoint.set(x, y);
    }

    // 计算双指间距
    private float computePinchDistance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; dx 120 and dy 160 give 200.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 增加或删除区域顶点
     */
    private void addOrRemoveVertex() {
        // Acts on the vertex just tapped. With more than three points the last two are handles:
        // the second-to-last inserts a point 30dp right and 30dp down of it just before the last
        // point, refused with a toast at 10 or more points, and the last removes itself. With
        // three or fewer, the last appends a point 30dp to its right. Tapping any other vertex
        // does nothing.
        if (touchedArea != null) {
            ArrayList<Point> list = touchedArea.getPointArrayList();
            Path m_path;
            if (list.size() > 3) {
                // For [A,B,C,D], tapping C gives [A,B,C,N,D] with N offset from C, while tapping D
                // gives [A,B,C], where C then becomes the add handle.
                if (list.indexOf(touchedPoint) == list.size() - 2) {
                    // 添加点
                    if (list.size() >= 10) {
                        ToastUtil.showToast(context, R.string.map_area_edit_add_point_too_much);
                        return;
                    }
                    Point point = new Point();
                    point.set((int) (touchedPoint.x + DensityUtil.dp2px(30.0f)), (int) (touchedPoint.y + DensityUtil.dp2px(30.0f)));
                    list.add(list.size() - 1, point);
                    //重绘所有闭合图形
                    m_path = new Path();
                    //构建所有点
                    for (int i = 0; i < list.size(); i++) {
                        Point tmpoint = list.get(i);
                        float x = tmpoint.x;
                        float y = tmpoint.y;
                        if (i == 0) {
                            //将画笔移动到第一个点
                            m_path.moveTo(x, y);
                        } else {
                            //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                            m_path.lineTo(x, y);
                        }
                    }
                } else if (list.indexOf(touchedPoint) == list.size() - 1) {
                    //删除最后一个顶点
                    list.remove(touchedPoint);
                    //重绘所有闭合图形
                    m_path = new Path();
                    //构建所有点
                    for (int i = 0; i < list.size(); i++) {
                        Point tmpoint = list.get(i);
                        float x = tmpoint.x;
                        float y = tmpoint.y;
                        if (i == 0) {
                            //将画笔移动到第一个点
                            m_path.moveTo(x, y);
                        } else {
                            //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                            m_path.lineTo(x, y);
                        }
                    }
                } else {
                    return;
                }
            } else {
                // 添加点
                if (list.indexOf(touchedPoint) == list.size() - 1) {
                    Point point = new Point();
                    point.set((int) (touchedPoint.x + DensityUtil.dp2px(30.0f)), touchedPoint.y);
                    list.add(list.size(), point);
                    //重绘所有闭合图形
                    m_path = new Path();
                    //构建所有点
                    for (int i = 0; i < list.size(); i++) {
                        Point tmpoint = list.get(i);
                        float x = tmpoint.x;
                        float y = tmpoint.y;
                        if (i == 0) {
                            //将画笔移动到第一个点
                            m_path.moveTo(x, y);
                        } else {
                            //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                            m_path.lineTo(x, y);
                        }
                    }
                } else {
                    return;
                }
            }
            // Every branch reaching here has rebuilt m_path from the updated list; the early
            // returns leave the area and its path unchanged.
            m_path.close();
            touchedArea.setPath(m_path);
            draw(null);
        }
    }

    /**
     * 在显示地图区域上触摸后，切换被触摸区域的选中状态
     *
     * @param event
     */
    private void selectAreaOnTouch(MotionEvent event) {
        // Only a press acts: the first area in list order whose region contains the touch flips
        // its selected flag and the view redraws, and the break leaves the loop so overlapping
        // areas further down are not toggled as well. Moves and releases do nothing here.
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (sweepAreas != null) {
                    for (SweepArea area : sweepAreas) {
                        Path path = area.getPath();
                        path.computeBounds(tempRect, true);
                        tempRegion.setPath(path, new Region((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom));
                        if (tempRegion.contains((int) touchX, (int) touchY)) {
                            if (area.isSelected()) {
                                area.setSelected(false);
                            } else {
                                area.setSelected(true);
                            }
                            draw(null);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
    }

    /**
     * 编辑触摸函数
     *
     * @param event
     */
    private void onEditTouch(MotionEvent event) {
        // Drives editing in viewType 3. A press is tested, in order, against the current area's
        // vertices, its interior, then every area in sweepAreas, which makes the hit area current;
        // each hit returns early. A press hitting nothing clears dragSweepArea and touchedPoint so
        // that gesture pans the map, but keeps touchedArea.
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchedArea != null) {
                    ArrayList<Point> list = touchedArea.getPointArrayList();
                    for (Point point : list) {
                        // The hit box is ±20dp around each vertex, and the first vertex in list
                        // order wins where boxes overlap.
                        if (touchX >= point.x - DensityUtil.dp2px(20.0f) && touchX <= point.x + DensityUtil.dp2px(20.0f)
                                && touchY >= point.y - DensityUtil.dp2px(20.0f) && touchY <= point.y + DensityUtil.dp2px(20.0f)) {
                            touchedPoint = point;
                            touchDownX = touchX;
                            touchDownY = touchY;
                            // Only vertex presses record the time, so the tap check on release
                            // applies to vertex taps alone.
                            touchDownTime = System.currentTimeMillis();
                            return;
                        }
                    }
                    Path path = touchedArea.getPath();
                    path.computeBounds(tempRect, true);
                    tempRegion.setPath(path, new Region((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom));
                    // A press inside the current area leaves touchedPoint null, which makes MOVE
                    // drag the whole area; dragSweepArea keeps its value from the last release.
                    if (tempRegion.contains((int) touchX, (int) touchY)) {
                        touchDownX = touchX;
                        touchDownY = touchY;
                        return;
                    }
                }
                if (sweepAreas != null) {
                    for (SweepArea area : sweepAreas) {
                        Path path = area.getPath();
                        path.computeBounds(tempRect, true);
                        tempRegion.setPath(path, new Region((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom));

                        if (tempRegion.contains((int) touchX, (int) touchY)) {
                            touchDownX = touchX;
                            touchDownY = touchY;
                            // Switching areas notifies the listener and redraws so the new area is
                            // painted on top with its handles.
                            touchedArea = area;
                            dragSweepArea = true;
                            if (listener != null) {
                                listener.onAreaChanged(area);
                            }
                            draw(null);
                            return;
                        }
                    }
                }
                dragSweepArea = false;
                touchedPoint = null;
                // The listener is called even on a miss, with the area that remains current, which
                // may be null.
                if (listener != null) {
                    listener.onAreaChanged(touchedArea);
                }
                draw(null);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragSweepArea && touchedArea != null) {
                    float dx = touchX - touchDownX;
                    float dy = touchY - touchDownY;
                    ArrayList<Point> list = touchedArea.getPointArrayList();
                    // With no vertex held the whole polygon shifts; otherwise only the held vertex
                    // moves, reshaping the polygon.
                    if (touchedPoint == null) {// 拖动整个区域
                        for (Point point : list) {
                            point.set((int) (point.x + dx), (int) (point.y + dy));
                        }
                    } else {
                        touchedPoint.set((int) (touchedPoint.x + dx), (int) (touchedPoint.y + dy));
                    }
                    //重绘所有闭合图形
                    Path m_path = new Path();
                    //构建所有点
                    for (int i = 0; i < list.size(); i++) {
                        Point tmpoint = list.get(i);
                        float x = tmpoint.x;
                        float y = tmpoint.y;
                        if (i == 0) {
                            //将画笔移动到第一个点
                            m_path.moveTo(x, y);
                        } else {
                            //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                            m_path.lineTo(x, y);
                        }
                    }
                    m_path.close();
                    touchedArea.setPath(m_path);
                    touchDownX = touchX;
                    touchDownY = touchY;
                }
                draw(null);
                break;
            case MotionEvent.ACTION_UP:
                // A release counts as a vertex tap when it comes under 200ms after the press and
                // within 3 pixels of touchDownX/Y; since MOVE resets those, the 3-pixel test is
                // against the last move position.
                if (touchedPoint != null && System.currentTimeMillis() - touchDownTime < 200) {
                    if (Math.abs(touchX - touchDownX) <= 3 && Math.abs(touchY - touchDownY) <= 3) {
                        addOrRemoveVertex();
                    }
                }
                // Left true whenever an area is current, so panning only happens in gestures that
                // start outside every area.
                dragSweepArea = touchedArea != null;
                // The edited screen points go through pointArrayListToVertexs with the current
                // transform, as in the flag drag.
                if (dragSweepArea)
                    touchedArea.pointArrayListToVertexs(sweepMap, mapScale, mapOrigin);
                touchedPoint = null;
                break;
        }
    }

    private void fitMapToView(SweepMap sweepMap) {
        // A map at least as wide as tall fills the width less fitMargin and is centred vertically;
        // a taller map fills the height and is centred horizontally. A 400 by 300 map on a 1080 by
        // 1500 view gives mapScale 2.7, drawn height 810 and origin (0, 345). fitScale and
        // baseScale are captured here for the zoom limits and trail width.
        synchronized (this) {
            mapOrigin = new PointF();
            if (sweepMap.getWidth() >= sweepMap.getHeight()) {
                mapPixelWidth = viewWidth - DensityUtil.dp2px(fitMargin);
                mapScale = mapPixelWidth / sweepMap.getWidth();
                mapPixelHeight = mapScale * sweepMap.getHeight();
                mapOrigin.x = 0;
                mapOrigin.y = (viewHeight - mapPixelHeight) / 2;
            } else {
                mapPixelHeight = viewHeight;
                mapScale = mapPixelHeight / sweepMap.getHeight();
                mapPixelWidth = mapScale * sweepMap.getWidth();
                mapOrigin.x = (viewWidth - mapPixelWidth) / 2;
                mapOrigin.y = 0;
            }
            drawMatrix.reset();
            drawMatrix.postScale(mapScale, mapScale);
            fitScale = viewWidth / mapPixelWidth;
            baseScale = mapScale;
            Logutils.info("firstScale--" + fitScale);
            // 将图片移动到屏幕中间
            drawMatrix.postTranslate(mapOrigin.x, mapOrigin.y);
        }
    }

    private void drawAreas(Canvas canvas) {
        // Skipped in viewType 3, where drawEditOverlay paints the editable list instead. Point
        // areas share the normal color, an active value not listed keeps the previous area's
        // color, and alpha is reapplied because setColor resets it.
        if (sweepMap.getArea() != null) {
            if (viewType == 3)
                return;
            for (SweepArea area : sweepMap.getArea()) {
                switch (area.getActive()) {
                    case "normal":
                    case "point":
                        fillPaint.setColor(getResources().getColor(R.color.map_normal));
                        break;
                    case "depth":
                        fillPaint.setColor(getResources().getColor(R.color.map_depth));
                        break;
                    case "forbid":
                        fillPaint.setColor(getResources().getColor(R.color.map_forbid));
                        break;
                }
                fillPaint.setAlpha(127);
                if (area.getPath() != null)
                    canvas.drawPath(area.getPath(), fillPaint);
            }
        }
    }

    //绘制机器人充电桩
    private void drawChargeHandle(Canvas canvas) {
        if (sweepMap != null) {
            // The charger icon is rotated by the converted heading and shrunk to 0.8 about its own
            // centre, then translated so that centre lands on the charge point's pixel position.
            Point chargeHandlePoint = sweepMap.getChargeHandlePoint();
            if (chargeHandlePoint != null) {
                Point pixelPoint = CoordinateConversionUtil.pointToPixel(chargeHandlePoint, sweepMap, mapScale, mapOrigin);
                Matrix chargeHandleMatrix = new Matrix();
                int x = chargeIcon.getWidth() / 2;
                int y = chargeIcon.getHeight() / 2;
                // The stored phi is divided by 1000 and used as radians, then π/2 is added before
                // converting to degrees; a phi of 0 rotates the icon 90 degrees.
                float angle = (float) Math.toDegrees(-sweepMap.getChargeHandlePhi() / 1000.0f + Math.PI / 2);
                chargeHandleMatrix.postRotate(angle, x, y);
                chargeHandleMatrix.postScale(0.8f, 0.8f, x, y);
                chargeHandleMatrix.postTranslate(pixelPoint.x - x, pixelPoint.y - y);
                canvas.drawBitmap(chargeIcon, chargeHandleMatrix, borderPaint);
            }
        }
    }

    //绘制扫地机底盘图片
    private void drawRobotPosition(Canvas canvas) {
        if (sweepMap != null) {
            // The substituted status is kept in the field, so later frames reuse it.
            if (sweepStatus == null) {
                sweepStatus = new SweepStatus();
                sweepStatus.setPhi(0);
            }
            // While a trail exists and the mode is sweep, mop, charge or rfctrl, the robot sits at
            // the trail's last point. Otherwise the status point is used, falling back to the
            // trail's last point; with neither, robotPoint becomes null and no icon is drawn.
            if (sweepPoints != null && sweepPoints.size() > 0
                    && ("sweep".equals(sweepStatus.getMode()) || "mop".equals
                    (sweepStatus.getMode()) || "charge".equals(sweepStatus
                    .getMode()) || "rfctrl".equals(sweepStatus.getMode()))
                    ) {
                robotPoint = sweepPoints.get(sweepPoints.size() - 1);
            } else if ((robotPoint = sweepStatus.getPoint()) == null) {
                if (sweepPoints != null && sweepPoints.size() > 0) {
                    robotPoint = sweepPoints.get(sweepPoints.size() - 1);
                }
            }
            if (robotPoint != null) {
                Point pixelPoint = CoordinateConversionUtil.pointToPixel(robotPoint, sweepMap, mapScale, mapOrigin);
                Matrix robotPositionMatrix = new Matrix();
                int x = robotIcon.getWidth() / 2;
                int y = robotIcon.getHeight() / 2;
                //图标朝向与phi相差90度
                float angle = (float) Math.toDegrees(-sweepStatus.getPhi() / 1000.0f + Math.PI / 2);
                robotPositionMatrix.postRotate(angle, x, y);
                robotPositionMatrix.postTranslate(pixelPoint.x - x, pixelPoint.y - y);
                canvas.drawBitmap(robotIcon, robotPositionMatrix, borderPaint);
            }
        }
    }
    //记录扫地机实际运动轨迹
    private Path sweepPath;//默认轨迹
    /**
     * pathLayer1 to pathLayer5 hold trail segments of classes 1 to 5; sweepPath holds class 0,
     * classes above 5, and the whole trail when pathType is not 1.
     */
    private Path pathLayer1;
    private Path pathLayer2;
    private Path pathLayer3;
    private Path pathLayer4;
    private Path pathLayer5;
    private ArrayList<Point> pointBuffer;
    /**
     * 1 splits the trail into classes by the low bits of each point; any other value draws one
     * continuous trail.
     */
    private int pathType = 1;

    private void drawSweepPath(Canvas canvas) {
        // All trail paths are rebuilt from sweepPoints on every frame with the current transform;
        // an empty trail or viewType 3 draws nothing.
        if (sweepPoints.size() > 0) {
            if (viewType == 3)
                return;
            sweepPath.reset();
            pathLayer1.reset();
            pathLayer2.reset();
            pathLayer3.reset();
            pathLayer4.reset();
            pathLayer5.reset();
            int prev = -1;
            Point prevPixel, curPixel;
            // The first point starts sweepPath; each later segment converts both of its end
            // points.
            prevPixel = CoordinateConversionUtil.pointToPixel(sweepPoints.get(0), sweepMap, mapScale, mapOrigin);
            sweepPath.moveTo(prevPixel.x, prevPixel.y);
            for (int i = 1; i < sweepPoints.size(); i++) {
                prevPixel = CoordinateConversionUtil.pointToPixel(sweepPoints.get(i - 1), sweepMap, mapScale, mapOrigin);
                curPixel = CoordinateConversionUtil.pointToPixel(sweepPoints.get(i), sweepMap, mapScale, mapOrigin);
                // 为1时按坐标低两位编码的类型分层绘制
                if (pathType == 1) {
                    // The class combines the two lowest bits of x, shifted up two places, with the
                    // two lowest bits of y, giving 0 to 15. x 4, y 1 gives class 1; x 1, y 0 gives
                    // 4; x 5, y 2 gives 6, which falls to default.
                    int l = (Math.abs(sweepPoints.get(i).x & 0x00000003) << 2) | (Math.abs(sweepPoints.get(i).y & 0x00000003));
                    switch (l) {
                        case 1:
                            // A sub-path restarts only when the class changes, so consecutive
                            // segments of one class join; a quadTo whose control point equals its
                            // start traces a straight segment.
                            if (prev != 1) {
                                pathLayer1.moveTo(prevPixel.x, prevPixel.y);
                            }
                            pathLayer1.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                        case 2:
                            if (prev != 2) {
                                pathLayer2.moveTo(prevPixel.x, prevPixel.y);
                            }
                            pathLayer2.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                        case 3:
                            if (prev != 3) {
                                pathLayer3.moveTo(prevPixel.x, prevPixel.y);
                            }
                            pathLayer3.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                        case 4:
                            if (prev != 4) {
                                pathLayer4.moveTo(prevPixel.x, prevPixel.y);
                            }
                            pathLayer4.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                        case 5:
                            if (prev != 5) {
                                pathLayer5.moveTo(prevPixel.x, prevPixel.y);
                            }
                            pathLayer5.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                        case 0:
                            if (prev != 0) {
                                sweepPath.moveTo(prevPixel.x, prevPixel.y);
                            }
                            sweepPath.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            trailPaint.setColor(getResources().getColor(R.color
                                    .color_path));
                            break;
                        default:
                            // Classes above 5 always start a fresh sub-path, so each such segment
                            // stands alone in sweepPath.
                            sweepPath.moveTo(prevPixel.x, prevPixel.y);
                            sweepPath.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                            break;
                    }
                    prev = l;
                } else {
                    sweepPath.quadTo(prevPixel.x, prevPixel.y, curPixel.x, curPixel.y);
                }
            }

            // mapScale over baseScale, clamped to 1..5, becomes the width in dp: zoomed 3 times
            // from the fit gives 3dp, zoomed out stays at 1dp, and a baseScale of 0 leaves the
            // width unchanged.
            if (baseScale != 0) {
                float factor = 1.0f * mapScale / baseScale;
                if (factor > 5.0f)
                    factor = 5.0f;
                if (factor < 1.0f)
                    factor = 1.0f;
                trailPaint.setStrokeWidth(DensityUtil.dp2px(factor));
            }
            drawPathLayers(canvas);
        }
    }

    private void drawPathLayers(Canvas canvas) {
        // Classes 1 to 5 whose pathLayerVisible entry is true are drawn first in the highlight
        // color, then the rest and sweepPath in the normal trail color, so normal strokes lie over
        // highlighted ones where they cross. layer records the classes already drawn, and
        // pathLayerVisible must have been created by loadSwitches.
        boolean[] layer = new boolean[pathLayerVisible.length];
        layer[0] = true;
        trailPaint.setColor(getResources().getColor
                (R.color
                        .color_path_ff616172));
        for (int i = 1; i < pathLayerVisible.length; i++) {
            if (pathLayerVisible[1]) {
                layer[1] = true;
                canvas.drawPath(pathLayer1, trailPaint);
            }
            if (pathLayerVisible[2]) {
                layer[2] = true;
                canvas.drawPath(pathLayer2, trailPaint);
            }
            if (pathLayerVisible[3]) {
                layer[3] = true;
                canvas.drawPath(pathLayer3, trailPaint);
            }
            if (pathLayerVisible[4]) {
                layer[4] = true;
                canvas.drawPath(pathLayer4, trailPaint);
            }
            if (pathLayerVisible[5]) {
                layer[5] = true;
                canvas.drawPath(pathLayer5, trailPaint);
            }
        }
        trailPaint.setColor(getResources().getColor
                (R.color.color_path));
        for (int i = 1; i < layer.length; i++) {
            if (!layer[1]) {
                canvas.drawPath(pathLayer1, trailPaint);
            }
            if (!layer[2]) {
                canvas.drawPath(pathLayer2, trailPaint);
            }
            if (!layer[3]) {
                canvas.drawPath(pathLayer3, trailPaint);
            }
            if (!layer[4]) {
                canvas.drawPath(pathLayer4, trailPaint);
            }
            if (!layer[5]) {
                canvas.drawPath(pathLayer5, trailPaint);
            }
        }
        canvas.drawPath(sweepPath, trailPaint);
    }

    /**
     * Fill for edit vertex circles, recolored to the current area's kind in drawEditOverlay.
     */
    private Paint vertexPaint;
    /**
     * Scratch bounds and region reused by every hit test in the touch handlers.
     */
    private RectF tempRect;
    private Region tempRegion;

    /**
     * Cached pool that decodes maps off the calling thread; separate setSweepMap calls may decode
     * in parallel.
     */
    private ExecutorService executor;

    // 绘制各视图类型下的区域
    private void drawEditOverlay(Canvas canvas) {
        // Nothing for 0; the flag square and icon for 1 and the selectable areas with tags and
        // selection marks for 2, both only while editMode is on; for 3 every area, with the
        // current one drawn last with numbered vertex handles.
        switch (viewType) {
            case 0:
                break;
            case 1:// 旗帜区域
                if (editMode) {
                    if (flagArea != null) {
                        Point centrePoint = CoordinateConversionUtil.getCenterPoint(flagArea.getPointArrayList());
                        if (flagArea.getPath() != null) {
                            borderPaint.setColor(getResources().getColor(R.color.map_normal));
                            canvas.drawPath(flagArea.getPath(), flagFillPaint);
                            canvas.drawPath(flagArea.getPath(), borderPaint);
                        }
                        Matrix matrix = new Matrix();
                        // The icon is scaled to 9 × mapScale pixels wide, nine map cells; with
                        // mapScale 2.7 and a 60-pixel icon the factor is 0.405, about 24 pixels.
                        // Scaling about the icon centre and translating by centre minus half-size
                        // puts that centre on the area's centre point.
                        float scale = 9 * mapScale / flagIcon.getWidth();
                        matrix.postScale(scale, scale, flagIcon.getWidth() / 2, flagIcon.getHeight() / 2);
                        matrix.postTranslate(centrePoint.x - flagIcon.getWidth() / 2, centrePoint.y - flagIcon.getHeight() / 2);
                        canvas.drawBitmap(flagIcon, matrix, borderPaint);
                    }
                }
                break;
            case 2:// 区域选择
                if (editMode) {
                    if (sweepAreas != null) {
                        for (SweepArea area : sweepAreas) {
                            Point centrePoint = CoordinateConversionUtil.getCenterPoint(area.getPointArrayList());
                            // An active value not listed here keeps the colors set for the
                            // previous area.
                            switch (area.getActive()) {
                                case "normal":
                                    borderPaint.setColor(getResources().getColor(R.color.map_normal));
                                    fillPaint.setColor(getResources().getColor(R.color.map_normal));
                                    fillPaint.setAlpha(127);
                                    break;
                                case "depth":
                                    borderPaint.setColor(getResources().getColor(R.color.map_depth));
                                    fillPaint.setColor(getResources().getColor(R.color.map_depth));
                                    fillPaint.setAlpha(127);
                                    break;
                                case "forbid":
                                    borderPaint.setColor(getResources().getColor(R.color.map_forbid));
                                    fillPaint.setColor(getResources().getColor(R.color.map_forbid));
                                    fillPaint.setAlpha(127);
                                    break;
                            }
                            if (area.getPath() != null) {
                                canvas.drawPath(area.getPath(), fillPaint);
                                canvas.drawPath(area.getPath(), borderPaint);
                                textPaint.setTextSize(DensityUtil.sp2px(15.0f));
                                if (area.getTag() != null && !"".equals(area.getTag())) {
                                    drawCenteredText(canvas, area.getTag(), centrePoint.x, centrePoint.y, textPaint);
                                }
                                // A selected area gets the white wash and the selection icon
                                // centred on the area's centre point.
                                if (area.isSelected()) {
                                    canvas.drawPath(area.getPath(), selectedPaint);
                                    canvas.drawBitmap(selectedIcon, centrePoint.x - selectedIcon.getWidth() / 2, centrePoint.y - selectedIcon.getHeight() / 2, borderPaint);
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                if (sweepAreas != null) {
                    for (SweepArea area : sweepAreas) {
                        // The current area is skipped here and painted after the loop so it sits
                        // above the others.
                        if (area == touchedArea) {
                            continue;
                        }
                        if (area.getPath() != null) {
                            switch (area.getActive()) {
                                case "normal":
                                    canvas.drawPath(area.getPath(), normalFillPaint);
                                    canvas.drawPath(area.getPath(), normalStrokePaint);
                                    break;
                                case "depth":
                                    canvas.drawPath(area.getPath(), depthFillPaint);
                                    canvas.drawPath(area.getPath(), depthStrokePaint);
                                    break;
                                case "forbid":
                                    canvas.drawPath(area.getPath(), forbidFillPaint);
                                    canvas.drawPath(area.getPath(), forbidStrokePaint);
                                    break;
                            }
                        }
                        textPaint.setTextSize(DensityUtil.sp2px(15.0f));
                        Point centrePoint = CoordinateConversionUtil.getCenterPoint(area.getPointArrayList());
                        // Tags are centred on the area's centre point; null or empty tags are
                        // skipped.
                        if (centrePoint != null && area.getTag() != null && !"".equals(area.getTag())) {
                            drawCenteredText(canvas, area.getTag(), centrePoint.x, centrePoint.y, textPaint);
                        }
                    }
                    if (touchedArea != null) {
                        // 绘制区域
                        if (touchedArea.getPath() != null) {
                            switch (touchedArea.getActive()) {
                                case "normal":
                                    canvas.drawPath(touchedArea.getPath(), normalFillPaint);
                                    canvas.drawPath(touchedArea.getPath(), normalStrokePaint);
                                    // Handle circles take the area's kind color; with a value not
                                    // listed they keep the previous color.
                                    vertexPaint.setColor(getResources().getColor(R.color.map_normal));
                                    break;
                                case "depth":
                                    canvas.drawPath(touchedArea.getPath(), depthFillPaint);
                                    canvas.drawPath(touchedArea.getPath(), depthStrokePaint);
                                    vertexPaint.setColor(getResources().getColor(R.color.map_depth));
                                    break;
                                case "forbid":
                                    canvas.drawPath(touchedArea.getPath(), forbidFillPaint);
                                    canvas.drawPath(touchedArea.getPath(), forbidStrokePaint);
                                    vertexPaint.setColor(getResources().getColor(R.color.map_forbid));
                                    break;
                            }
                        }
                        textPaint.setTextSize(DensityUtil.sp2px(15.0f));
                        Point centrePoint = CoordinateConversionUtil.getCenterPoint(touchedArea.getPointArrayList());
                        if (touchedArea.getTag() != null && !"".equals(touchedArea.getTag())) {
                            drawCenteredText(canvas, touchedArea.getTag(), centrePoint.x, centrePoint.y, textPaint);
                        }
                        // 绘制顶点
                        for (int i = 0; i < touchedArea.getPointArrayList().size(); i++) {
                            Point point1 = touchedArea.getPointArrayList().get(i);
                            canvas.drawCircle(point1.x, point1.y, DensityUtil.dp2px(10.0f), vertexPaint);
                            // With more than three points the last handle shows a minus and the
                            // one before it a plus, matching addOrRemoveVertex; with three or
                            // fewer only the last shows a plus. Other handles show their 1-based
                            // position, so a new four-point area shows 1, 2, plus and minus.
                            if (touchedArea.getPointArrayList().size() > 3) {//最后两个点分别为删除点和添加点
                                if (i == touchedArea.getPointArrayList().size() - 1) {// 消除点
                                    textPaint.setTextSize(DensityUtil.sp2px(18.0f));
                                    canvas.drawText("－", point1.x, point1.y + DensityUtil.dp2px(5.0f), textPaint);
                                } else if (i == touchedArea.getPointArrayList().size() - 2) {// 添加点
                                    textPaint.setTextSize(DensityUtil.sp2px(18.0f));
                                    drawCenteredText(canvas, "＋", point1.x, point1.y, textPaint);
                                } else {
                                    textPaint.setTextSize(DensityUtil.sp2px(12.0f));
                                    drawCenteredText(canvas, "" + (i + 1), point1.x, point1.y, textPaint);
                                }
                            } else {
                                if (i == touchedArea.getPointArrayList().size() - 1) {// 添加点
                                    textPaint.setTextSize(DensityUtil.sp2px(16.0f));
                                    drawCenteredText(canvas, "+", point1.x, point1.y, textPaint);
                                } else {
                                    textPaint.setTextSize(DensityUtil.sp2px(12.0f));
                                    drawCenteredText(canvas, "" + (i + 1), point1.x, point1.y, textPaint);
                                }

                            }
                        }
                    }
                }
                break;
        }
    }

    //绘制地图分割区域边框
    private void drawCutRegions(Paint paint, Canvas canvas) {
        // Each cut region is outlined in yellow from exactly its first four vertexs, each a list
        // of two numbers; a bean with fewer vertexs or shorter entries throws, and draw's catch
        // then drops the remaining outlines for that frame.
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);//抗锯齿
        paint2.setColor(Color.YELLOW);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setDither(true);//设置图像的抖动

        if (cutBeans != null) {
            for (MapCutBean bean : cutBeans) {
                Logutils.debug("id====" + bean.getId()
                        + "---" + bean.getName());

                List<List<Integer>> vertexs = bean.getVertexs();
                Logutils.debug("point==(" + vertexs.get(0).get(0).intValue()
                        + "," + vertexs.get(0).get(1).intValue() + ")");
                Logutils.debug("point==(" + vertexs.get(1).get(0).intValue()
                        + "," + vertexs.get(1).get(1).intValue() + ")");
                Logutils.debug("point==(" + vertexs.get(2).get(0).intValue()
                        + "," + vertexs.get(2).get(1).intValue() + ")");
                Logutils.debug("point==(" + vertexs.get(3).get(0).intValue()
                        + "," + vertexs.get(3).get(1).intValue() + ")");
                //每两个点之间进行划线
                Point point1 = new Point(vertexs.get(0).get(0).intValue(), vertexs.get(0).get(1).intValue());
                Point point2 = new Point(vertexs.get(1).get(0).intValue(), vertexs.get(1).get(1).intValue());
                Point point3 = new Point(vertexs.get(2).get(0).intValue(), vertexs.get(2).get(1).intValue());
                Point point4 = new Point(vertexs.get(3).get(0).intValue(), vertexs.get(3).get(1).intValue());
                // Vertexs are map coordinates converted with the current transform on each frame,
                // so the outlines follow pans and zooms.
                Point pointToPixel1 = CoordinateConversionUtil.pointToPixel(point1, sweepMap, mapScale, mapOrigin);
                Point pointToPixel2 = CoordinateConversionUtil.pointToPixel(point2, sweepMap, mapScale, mapOrigin);
                Point pointToPixel3 = CoordinateConversionUtil.pointToPixel(point3, sweepMap, mapScale, mapOrigin);
                Point pointToPixel4 = CoordinateConversionUtil.pointToPixel(point4, sweepMap, mapScale, mapOrigin);
                Logutils.debug("pointToPixel==(" + pointToPixel1.x + "," + pointToPixel1.y + ")");
                Logutils.debug("pointToPixel==(" + pointToPixel2.x + "," + pointToPixel2.y + ")");
                Logutils.debug("pointToPixel==(" + pointToPixel3.x + "," + pointToPixel3.y + ")");
                Logutils.debug("pointToPixel==(" + pointToPixel4.x + "," + pointToPixel4.y + ")");

                //绘制四边形闭合图形
                Path m_path = new Path();
                m_path.moveTo(pointToPixel1.x, pointToPixel1.y);
                m_path.lineTo(pointToPixel2.x, pointToPixel2.y);
                m_path.lineTo(pointToPixel3.x, pointToPixel3.y);
                m_path.lineTo(pointToPixel4.x, pointToPixel4.y);
                m_path.close();//创建书写闭环路线
                canvas.drawPath(m_path, paint2);//通过画笔划路线
            }
        }
    }

    /**
     * draw resets this every frame and applies postScale(mapScale) then postTranslate(mapOrigin),
     * so those two fields decide where the bitmap lands.
     */
    private Matrix drawMatrix;

    /**
     * Gates the overlays of viewTypes 1 and 2; viewType 3 draws regardless.
     */
    private boolean editMode;

    // 以给定点为垂直中心绘制文字
    private void drawCenteredText(Canvas canvas, String text, float x, float y, Paint paint) {
        // Horizontal centring comes from the paint's own alignment, CENTER for textPaint; the
        // baseline moves down by half the measured text height, rounded down by integer division,
        // so the glyphs straddle y.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int h = rect.height();
        canvas.drawText(text, x, y + h / 2, paint);
    }

    //设置背景渐变色
    public void setGradientColors(int gradientStart, int gradientEnd) {
        // Takes color resource ids and resolves them at once; the new colors appear on the next
        // draw, which this does not trigger.
        this.gradientStartColor = getResources().getColor(gradientStart);
        this.gradientEndColor = getResources().getColor(gradientEnd);
    }

    public void setMapColors(int gradientStart, int gradientEnd) {
        setGradientColors(gradientStart, gradientEnd);
    }

    //绘制扫地的整个路线走向
    public void setSweepPathWithType(ArrayList<Point> list, int type) {
        // Replaces the trail and its drawing mode together; a null or empty list changes neither,
        // so pathType cannot be switched without points.
        if (list != null && list.size() > 0) {
            sweepPoints.clear();
            sweepPoints.addAll(list);
            pathType = type;
            draw(null);
        }
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // With null, draw locks the surface itself and posts the frame afterwards; a canvas
        // supplied by the caller is drawn into but not posted. If no canvas can be obtained, the
        // call does nothing.
        boolean unlock = true;
        try {
            if (canvas == null) {
                canvas = surfaceHolder.lockCanvas();
            } else {
                unlock = false;
            }
        } catch (Exception e) {
            surfaceHolder.unlockCanvasAndPost(canvas);
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            // Clears to transparent, then fills the view with a vertical gradient from the start
            // color at the top to the end color at the bottom.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint();
            LinearGradient lg = new LinearGradient(0, 0, 0, getMeasuredHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
            paint.setShader(lg);
            RectF radF = new RectF();
            radF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRect(radF, paint);

            // The call order sets the stacking: map bitmap, map areas, trail, charger, robot, edit
            // overlay, then cut outlines on top.
            if (mapBitmap != null) {
                drawMatrix.reset();
                drawMatrix.postScale(mapScale, mapScale);
                drawMatrix.postTranslate(mapOrigin.x, mapOrigin.y);
                canvas.drawBitmap(mapBitmap, drawMatrix, borderPaint);
                drawAreas(canvas);
                drawSweepPath(canvas);
                drawChargeHandle(canvas);
                drawRobotPosition(canvas);
                drawEditOverlay(canvas);
                drawCutRegions(paint, canvas);
            } else if (emptyMode == 1) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(getMeasuredWidth()/2-robotIcon.getWidth()/2,getMeasuredHeight()/2-robotIcon.getHeight()/2);
                canvas.drawBitmap(robotIcon, matrix, borderPaint);
            }
        } catch (Exception e) {
            // 绘制异常时忽略，仍然提交画布
        } finally {
            // The frame is posted even after a drawing exception, so a failure in one layer does
            // not leave a canvas locked here.
            if (unlock) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    //同步旗帜区域顶点后返回
    public SweepArea getFlagArea() {
        // The flag's screen points pass through pointArrayListToVertexs with the current transform
        // before return; returns null when no flag square exists.
        if (flagArea != null) {
            flagArea.pointArrayListToVertexs(sweepMap, mapScale, mapOrigin);
        }
        return flagArea;
    }


    //获取地图源点
    public PointF getMapOriginPoint() {
        // Returns the live PointF, not a copy: changes made through it move the map on the next
        // draw, and it is null before a map is fitted.
        return mapOrigin;
    }

    //获取地图缩放大小
    public float getMapScale() {
        return mapScale;
    }

    //获取区域列表
    public ArrayList<SweepArea> getSweepArrayList() {
        // Returns the live list, so callers' changes show on the next draw.
        return sweepAreas;
    }

    public SweepMap getSweepMap() {
        return sweepMap;
    }

    public int getType() {
        return viewType;
    }

    public void addArea(String name) {
        // Adds a square 100dp on a side centred on the view, marked normal with mode area, and
        // makes it the current editing target with dragSweepArea set so the next touches edit it
        // instead of panning.
        if (sweepAreas == null) {
            sweepAreas = new ArrayList<>();
        }
        //固定创建一个宽高一样的正方形区域
        ArrayList<Point> pointArrayList = new ArrayList<>();
        int pixelX = DensityUtil.dp2px(50.0f);
        Point p1 = new Point(viewWidth / 2 - pixelX, viewHeight / 2 - pixelX);
        Point p2 = new Point(viewWidth / 2 + pixelX, viewHeight / 2 - pixelX);
        Point p3 = new Point(viewWidth / 2 + pixelX, viewHeight / 2 + pixelX);
        Point p4 = new Point(viewWidth / 2 - pixelX, viewHeight / 2 + pixelX);
        pointArrayList.add(p1);
        pointArrayList.add(p2);
        pointArrayList.add(p3);
        pointArrayList.add(p4);

        SweepArea area = new SweepArea();
        area.setPointArrayList(pointArrayList);
        //重绘所有闭合图形
        Path m_path = new Path();
        //构建所有点
        for (int i = 0; i < pointArrayList.size(); i++) {
            Point point = pointArrayList.get(i);
            float x = point.x;
            float y = point.y;
            if (i == 0) {
                //将画笔移动到第一个点
                m_path.moveTo(x, y);
            } else {
                //将画笔画直线到另一个点，由此可知区域片是通过第一个点和后面所有的点划线而成
                m_path.lineTo(x, y);
            }
        }
        m_path.close();
        area.setPath(m_path);
        area.setActive("normal");
        area.setMode("area");
        // Ids continue from the last area in the list; for a list ending in id 3 the new id is 4,
        // and an empty list starts at 1.
        if (sweepAreas.size() > 0) {
            area.setId(sweepAreas.get(sweepAreas.size() - 1).getId() + 1);
        } else {
            area.setId(1);
        }
        area.setName(name);
        // The screen corners pass through pointArrayListToVertexs with the current scale and
        // origin before the area is stored.
        area.pointArrayListToVertexs(sweepMap, mapScale, mapOrigin);
        sweepAreas.add(area);
        touchedArea = area;
        if (listener != null) {
            listener.onAreaChanged(area);
        }
        dragSweepArea = true;
        draw(null);
    }

    public void resetTouchState() {
        // With mapOrigin null, onTouch stops panning and zooming, and the next setSweepMap refits
        // the map because its refit test includes a null origin.
        this.sweepStatus = null;
        mapOrigin = null;
        this.sweepPoints.clear();
        draw(null);
    }

    public void clearAreas() {
        // Drops the area list, which also empties the overlays of viewTypes 2 and 3.
        sweepAreas = null;
        draw(null);
    }

    public void clearMap() {
        // Removes the bitmap and area list but keeps sweepMap and the transform, so draw shows
        // only the background, or the centred robot in empty mode 1.
        mapBitmap = null;
        sweepAreas = null;
        draw(null);
    }

    public void setEmptyMode(int emptyMode) {
        // Clears bitmap and areas and sets the empty mode in one step, so the empty view is what
        // the redraw shows.
        mapBitmap = null;
        sweepAreas = null;
        this.emptyMode = emptyMode;
        draw(null);
    }

    /**
     * When false, onTouch consumes every event without acting on it.
     */
    private boolean canMove = true;

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed by returning true, even when nothing is done.
        if (sweepMap == null) {
            return true;
        }
        if (!canMove) {
            return true;
        }
        // The mode handler runs first so it can claim the gesture through dragFlagArea or
        // dragSweepArea before the pan and zoom check below.
        switch (viewType) {
            case 0:
                break;
            case 1:
                //旗帜区域拖动
                onFlagTouch(event);
                break;
            case 2:
                //区域选择
                selectAreaOnTouch(event);
                break;
            case 3:
                //区域编辑
                onEditTouch(event);
                break;
        }
        // Pan and zoom need a fitted origin and no flag or area drag in progress.
        if (mapOrigin != null && !dragFlagArea && !dragSweepArea) {
            //地图拖动与缩放
            onMapTouch(event);
        }
        return true;
    }

    public void resetMap(int emptyMode) {
        // Sets the empty mode before resetting, so the redraw in resetMap already uses it.
        this.emptyMode = emptyMode;
        resetMap();
    }

    public void resetMap() {
        // Forgets the map entirely; with sweepMap null, touches are ignored, and the next
        // successful setSweepMap refits and fires onMapFirstLoaded again.
        sweepMap = null;
        mapOrigin = null;
        mapBitmap = null;
        sweepAreas = null;
        draw(null);
    }

    public void clearSweepPoints() {
        // Clears the trail but keeps pathType and robot status; the robot then falls back to the
        // status point.
        sweepPoints.clear();
        draw(null);
    }

    public void clearPath() {
        clearSweepPoints();
    }

    /**
     * Redraws with the current state; use it after changing state through setters that do not
     * redraw themselves.
     */
    public void refresh() {
        draw(null);
    }

    public void removeArea(SweepArea area) {
        // Removal uses the list's equality test; a null list or an area not in it leaves
        // everything unchanged without redrawing.
        if (sweepAreas != null && area != null && sweepAreas.contains(area)) {
            sweepAreas.remove(area);
            draw(null);
        }
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * Takes effect on the next draw; it only gates drawing in viewTypes 1 and 2, not touch
     * handling.
     */
    public void setEdit(boolean editable) {
        this.editMode = editable;
    }

    public void setOnSurfaceCreatedListener(OnSweepMapSurfaceViewListener listener) {
        // The listener also receives the area and first-map callbacks, not only surface creation.
        this.listener = listener;
    }

    public void setSweepArrayList(ArrayList<SweepArea> areas) {
        // Ignored until a map is loaded. Selection carries over by id from the current list, first
        // match winning; if nothing ends up selected, the first area is selected, so a non-empty
        // list always has a selection. Screen points are then recomputed with the current
        // transform.
        if (sweepMap != null) {
            if (sweepAreas != null && areas != null) {
                for (SweepArea area1 : areas) {
                    for (SweepArea area2 : sweepAreas) {
                        if (area1.getId() == area2.getId()) {
                            area1.setSelected(area2.isSelected());
                            break;
                        }
                    }
                }
            }
            sweepAreas = areas;
            if (sweepAreas != null && sweepAreas.size() > 0) {
                boolean selected = false;
                for (SweepArea area : sweepAreas) {
                    if (area.isSelected()) {
                        selected = true;
                        break;
                    }
                }
                if (!selected) {
                    sweepAreas.get(0).setSelected(true);
                }
                for (SweepArea area : sweepAreas) {
                    area.vertexsToPointArrayList(sweepMap, mapScale, mapOrigin);
                }
            }
            draw(null);
        }
    }

    //设置机器人实际地图数据显示
    public void setSweepMap(final SweepMap sweepMap) {
        // Decoding runs on the executor, so the method returns at once and the map appears later;
        // a failed check returns silently and leaves the previous map in place.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Three integrity checks guard the payload: the Base64 text length must equal
                    // getBase64_len, the decoded byte count getLz4_len, and the decompressed size
                    // width × height, one byte per cell.
                    if (sweepMap == null || sweepMap.getMap().length() != sweepMap.getBase64_len()) {
                        return;
                    }
                    byte[] mapCompressionData = Base64.decode(sweepMap.getMap(), Base64.DEFAULT);
                    if (mapCompressionData.length != sweepMap.getLz4_len()) {
                        return;
                    }
                    LZ4SafeDecompressor decompressor = LZ4Factory.fastestInstance().safeDecompressor();
                    // The output buffer is exactly width × height bytes; a 400 by 300 map needs
                    // 120000, and decompress must report that many.
                    byte[] mapData = new byte[sweepMap.getWidth() * sweepMap.getHeight()];
                    int result = decompressor.decompress(mapCompressionData, 0, mapCompressionData.length, mapData, 0);
                    if (result != sweepMap.getWidth() * sweepMap.getHeight()) {
                        return;
                    }
                    BeautifyMap.beautify(mapData, sweepMap.getWidth(), sweepMap.getHeight());
                    int[] pixels = new int[sweepMap.getWidth() * sweepMap.getHeight()];
                    // Rows are flipped while cells become colors: bitmap row i comes from data row
                    // height-1-i, so on a 3-row map bitmap row 0 takes data row 2. Cells equal to
                    // 0x7F become fully transparent so the background shows, cells equal to 0 one
                    // opaque color and all others a second.
                    for (int i = 0; i < sweepMap.getHeight(); i++) {
                        for (int j = 0; j < sweepMap.getWidth(); j++) {
                            if (mapData[(sweepMap.getHeight() - 1 - i) * sweepMap.getWidth() + j] == 0x7F) {
                                pixels[sweepMap.getWidth() * i + j] = 0x00FFFFFF;
                            } else if (mapData[(sweepMap.getHeight() - 1 - i) * sweepMap.getWidth() + j] == 0) {
                                pixels[sweepMap.getWidth() * i + j] = 0xFF92949A;
                            } else {
                                pixels[sweepMap.getWidth() * i + j] = 0xFF5A5A6A;
                            }
                        }
                    }
                    Bitmap newBitmap = Bitmap.createBitmap(pixels, sweepMap.getWidth(), sweepMap.getHeight(), Bitmap.Config.ARGB_8888);
                    WriteLogUtil.getInstance().writeLog("解析地图完成", 7);
                    // The bitmap swap and any refit happen under the view's lock. A refit happens
                    // when no map is stored, the origin or scale is unset, or the size changed;
                    // otherwise the user's pan and zoom survive map updates.
                    synchronized (SweepMapSurfaceView.this) {
                        mapBitmap = newBitmap;
                        if (SweepMapSurfaceView.this.sweepMap == null || mapOrigin == null || mapScale == 0
                                || SweepMapSurfaceView.this.sweepMap.getWidth() != sweepMap.getWidth()
                                || SweepMapSurfaceView.this.sweepMap.getHeight() != sweepMap.getHeight()) {
                            fitMapToView(sweepMap);
                        }
                    }
                    if (sweepMap.getArea() != null) {
                        for (SweepArea area : sweepMap.getArea()) {
                            area.vertexsToPointArrayList(sweepMap, mapScale, mapOrigin);
                        }
                    }
                    // Checked before the assignment below, so onMapFirstLoaded fires only when a
                    // map arrives while none is stored, and it runs on the executor's worker
                    // thread.
                    if (SweepMapSurfaceView.this.sweepMap == null && listener != null) {
                        listener.onMapFirstLoaded();
                    }
                    sweepMap.setChargeHandlePoint();
                    SweepMapSurfaceView.this.sweepMap = sweepMap;
                    draw(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the trail without touching pathType; null or empty input keeps the old trail.
     */
    public void setSweepPath(ArrayList<Point> sweepPoints) {
        if (sweepPoints != null && sweepPoints.size() > 0) {
            this.sweepPoints.clear();
            this.sweepPoints.addAll(sweepPoints);
            draw(null);
        }
    }

    /**
     * Unlike the list form this appends to the existing trail, each row giving x then y; an empty
     * array adds nothing and skips the redraw.
     */
    public void setSweepPath(int[][] points) {
        if (points != null) {
            ArrayList<Point> pointArrayList = new ArrayList<Point>();
            for (int[] p : points) {
                Point point = new Point();
                point.x = p[0];
                point.y = p[1];
                pointArrayList.add(point);
            }
            if (pointArrayList.size() > 0) {
                this.sweepPoints.addAll(pointArrayList);
                draw(null);
            }
        }
    }

    /**
     * null is accepted; drawRobotPosition substitutes a default status on the next frame.
     */
    public void setSweepStatus(SweepStatus sweepStatus) {
        this.sweepStatus = sweepStatus;
        draw(null);
    }

    /**
     * Replaces the editing target directly without notifying the listener.
     */
    public void setTouchSweepArea(SweepArea touchedArea) {
        this.touchedArea = touchedArea;
        draw(null);
    }

    public void setType(int type) {
        // Switching to 1 builds a fresh flag square when a map is loaded; 3 sets fitMargin to 0,
        // which matters only at the next fit. touchedArea and the drag flags carry over between
        // modes.
        viewType = type;
        switch (viewType) {
            case 0:
                break;
            case 1:
                if (sweepMap != null) {
                    buildPointArea();
                }
                break;
            case 2:
                break;
            case 3:
                fitMargin = 0;
                break;
        }
        draw(null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Logutils.debug("====surfaceChanged=======" + this.hashCode());
        draw(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Must run before the first fit: loadSwitches creates pathLayerVisible, which trail
        // drawing reads, and viewWidth and viewHeight stay 0 until here, yet fitMapToView and the
        // centring code use them.
        Logutils.debug("====surfaceCreated=======" + this.hashCode());
        // 加载控制开关状态
        loadSwitches();
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (listener != null) {
            listener.onViewCreated();
        }
        draw(null);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only notifies the listener; no state is cleared, so map, trail and transform survive a
        // surface restart.
        Logutils.debug("====surfaceDestroyed=======" + this.hashCode());
        if (listener != null) {
            listener.onViewDestroyed();
        }
    }

}
