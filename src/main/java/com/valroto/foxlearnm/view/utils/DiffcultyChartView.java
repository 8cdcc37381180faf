/*
 * Draws a bar chart of per-course difficulty scores in two series, personal and overall, on a 0 to
 * 3 axis with a reference line at 1.5. Tapping a bar shows a tooltip with the course title,
 * resource duration and watch time. Every constructor calls initView, which builds the labels,
 * data, reference line, chart settings and legend, then starts a thread that animates the chart by
 * swapping its data source. onSizeChanged sets the drawing range and colours, and render draws the
 * chart. Taps go from onTouchEvent to triggerClick, which reads the parallel arrays at the tapped
 * bar's index.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valroto.foxlearnm.view.CommonApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.line.PlotDot;
import org.xclcharts.wang.JtPlotLegendRender;

/***
 * 课程难度直方图
 */

public class DiffcultyChartView extends DemoView implements Runnable {

	/**
	 * Read by index in triggerClick, and its length decides in chartRender whether the plot area
	 * is widened; the XML constructors keep these defaults.
	 */
	private String[] course_title = { "in", "hha" };

	private BarChart chart = new BarChart();
	/**
	 * These three stay null unless passed to the data constructor or a setter; triggerClick reads
	 * druationTime for both series, pTime for series 0 and aTime for series 1.
	 */
	private String[] aTime;
	private String[] druationTime;
	private String[] pTime;
	/**
	 * The initial list is discarded, because chartLabels() assigns a new ArrayList.
	 */
	private List<String> chartLabels = new LinkedList<String>();
	/**
	 * Holds both full series; the animation gives the chart partial copies, so triggerClick reads
	 * bar values from this list and not from the chart.
	 */
	private List<BarData> chartData = new LinkedList<BarData>();
	private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>();

	/**
	 * Source of series 0; avgScore below feeds series 1.
	 */
	private float[] presonScore = { 2.9F, 2.32222F, 0.4F, 0.6F, 1.1F, 2.2F, 2.3F, 0.9F, 2.1F, 0.5F, 2.7F, 1.5F };

	private float[] avgScore = { 2.99F, 2.3F, 0.4F, 0.6F, 1.1F, 2.2F, 2.3F, 0.9F, 2.1F, 0.5F, 2.7F, 1.5F };

	/**
	 * Paint and dot are reused for every tooltip, and triggerClick restyles them on each tap.
	 */
	Paint mPaintToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);
	PlotDot mDotToolTip = new PlotDot();

	public DiffcultyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DiffcultyChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DiffcultyChartView(Context context, String[] course_title, String[] pTime, String[] aTime,
			String[] druationTime, float[] avgScore,
			float[] presonScore) {
		super(context);
		this.course_title = course_title;
		this.pTime = pTime;
		this.aTime = aTime;
		this.druationTime = druationTime;
		this.presonScore = presonScore;
		this.avgScore = avgScore;
		// Fields are assigned before initView because it builds the labels and data from them.
		initView();
	}

	private void initView() {
		chartLabels();
		chartDataSet();
		chartCustomLines();
		// chartRender hides the plot legend, so chartTuli must run after it; chartTuli replaces
		// and shows the legend.
		chartRender();
		chartTuli();
		// The animation runs off the UI thread and requests redraws only through postInvalidate.
		new Thread(this).start();
	}

	// 构建图例
	private void chartTuli() {
		// 使图例居右
		chart.plotLegend = new JtPlotLegendRender(chart);
		// The cast is needed because setLabelMargin belongs to JtPlotLegendRender.
		JtPlotLegendRender plot = (JtPlotLegendRender) chart.plotLegend;
		plot.setLabelMargin(dp14 / 5);
		chart.plotLegend.show();
		chart.plotLegend.setType(XEnum.LegendType.ROW);
		chart.plotLegend.setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
		chart.plotLegend.setVerticalAlign(XEnum.VerticalAlign.TOP);
		// 隐藏图例边框
		chart.plotLegend.hideBox();

		chart.getPlotLegend().getPaint().setTextSize(dp14);
		chart.getPlotLegend().show();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 设定图所占范围(长方形)，一般用于 LinearLayout 布局中 设定图范围
		chart.setChartRange(w, h);
		chart.showRoundBorder();
		// 绘制背景
		chart.setApplyBackgroundColor(true);
		chart.setBackgroundColor(XEnum.Direction.VERTICAL, 0X0FFF, 0X0FFF);
		chart.getBorder().setBorderLineColor(Color.rgb(181, 64, 1));
		chart.getBorder().getLinePaint().setStrokeWidth(1.0F);

		chart.getPlotArea().setBackgroundColor(true, Color.rgb(254, 224, 144));
		chart.getPlotArea().setApplayGradient(true);
		chart.getPlotArea().setGradientDirection(XEnum.Direction.VERTICAL);
		// Begin and end colours are equal, so the vertical gradient draws a single flat colour.
		chart.getPlotArea().setBeginColor(Color.rgb(224, 243, 248));
		chart.getPlotArea().setEndColor(Color.rgb(224, 243, 248));

	}

	private void chartRender() {
		try {
			getBarLnDefaultSpadding();
			chart.setPadding(dp20 * 2, dp25, dp25, dp25 * 2);

			// 激活点击监听
			// 激活后才可以获取点击到的相关数据
			chart.ActiveListenItemClick();
			// 显示点击焦点
			chart.showClikedFocus();
			// 设置数据源
			chart.setDataSource(chartData);
			chart.setCategories(chartLabels);
			chart.setCustomLines(mCustomLineDataset);

			// 坐标轴标题
			chart.getAxisTitle().setTitleStyle(XEnum.AxisTitleStyle.ENDPOINT);
			chart.getAxisTitle().getLowerTitlePaint().setColor(Color.BLACK);
			chart.getAxisTitle().getLeftTitlePaint().setColor(Color.BLACK);
			// 左边纵坐标标题
			chart.getAxisTitle().setLeftTitle("难度系数");
			// 下边横坐标标题
			chart.getAxisTitle().setLowerTitle("课程名称");

			// 坐标轴标题字体大小
			chart.getAxisTitle().getLeftTitlePaint().setTextSize(dp12);
			chart.getAxisTitle().getLowerTitlePaint().setTextSize(dp12);

			chart.getAxisTitle().setLeftAxisTitleOffsetX(5f);

			// A 0 to 3 range with 0.1 steps gives 30 steps on the data axis.
			chart.getDataAxis().setAxisMax(3);
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(0.1);
			chart.getDataAxis().getAxisPaint().setStrokeWidth(1f);
			chart.getDataAxis().getTickMarksPaint().setStrokeWidth(1f);
			chart.getDataAxis().setDetailModeSteps(5);
			chart.getDataAxis().getTickLabelPaint().setTextSize(dp10);
			// 横坐标标签旋转
			chart.getCategoryAxis().setTickLabelRotateAngle(30f);
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(dp12);
			chart.getCategoryAxis().setVerticalTickPosition(XEnum.VerticalAlign.MIDDLE);
			// 横坐标分行显示
			chart.getCategoryAxis().showMoreLines = true;
			chart.getCategoryAxis().chart = chart;
			chart.getCategoryAxis().getAxisPaint().setStrokeWidth(1f);
			chart.getCategoryAxis().getTickMarksPaint().setStrokeWidth(1f);
			chart.getCategoryAxis().setRowsMargin = 1.8f;

			// 标签数值
			chart.getBar().setItemLabelVisible(true);
			chart.getBar().getItemLabelPaint().setTextSize(dp12);

			// 渐变柱形
			chart.getBar().setBarStyle(XEnum.BarStyle.GRADIENT);

			// 仅横向滚动
			chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
			// A default DecimalFormat keeps at most three decimals, so 2.32222F, widened to
			// double, shows as "2.322" and 2.9F shows as "2.9".
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
				@Override
				public String doubleFormatter(Double value) {
					DecimalFormat df = new DecimalFormat();
					return df.format(value);
				}
			});
			// Hidden here but shown again by chartTuli, which runs later.
			chart.getPlotLegend().hide();
			chart.getClipExt().setExtTop(150f);
			chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);

			if (course_title.length > 5) {
				// 课程较多时扩展绘图区宽度,以便横向滚动查看
				int columnWidth = CommonApplication.SCREENWIDTH * 3 / 25;
				chart.getPlotArea().extWidth((course_title.length - 5) * columnWidth);

			}

			// 不使用精确计算.忽略Java计算误差,提高性能
			chart.disableHighPrecision();
			// 不使用图表中心缩放居中,提高性能
			chart.disableScale();
			// 不限制平移范围
			chart.disabledCtlPanRange();

		} catch (Exception e) {
			// A failing call skips every setting after it in this block, and the chart keeps the
			// state it had at that point.
			e.printStackTrace();
		}

	}

	/**
	 * 设置数据源
	 * 
	 */
	private void chartDataSet() {
		// Clearing first keeps the list at exactly two series if this runs again.
		chartData.clear();

		int dataColorC = Color.rgb(186, 20, 26);
		int dataColorB = Color.rgb(1, 188, 242);
		int dataColorA = Color.rgb(0, 75, 106);
		int dataColorD = Color.rgb(27, 188, 155);
		List<Double> dataSeries1 = new ArrayList<Double>();
		for (int i = 0; i < presonScore.length; i++) {
			// Each float widens to a double, for example 2.9F becomes 2.9000000953674316; the
			// label formatter hides the extra digits.
			double first = presonScore[i];
			dataSeries1.add(first);
		}
		BarData BarData1 = new BarData("个人分析", dataSeries1, Color.RED);

		List<Double> dataSeries2 = new ArrayList<Double>();
		for (int i = 0; i < avgScore.length; i++) {
			double first = avgScore[i];
			dataSeries2.add(first);
		}
		BarData BarData2 = new BarData("整体分析", dataSeries2, Color.BLUE);

		// The order sets the data IDs: 0 is the personal series and 1 the overall one, which
		// triggerClick relies on to pick pTime or aTime.
		chartData.add(BarData1);
		chartData.add(BarData2);
	}

	/**
	 * 设置轴线标签
	 * 
	 */

	private void chartLabels() {
		chartLabels.clear();
		// A new list reference is made here, so this must run before chartRender hands the list to
		// setCategories.
		chartLabels = new ArrayList<String>(Arrays.asList(course_title));
	}

	private void chartCustomLines() {
		// 中等难度参考线
		CustomLineData line1 = new CustomLineData("中等难度", 1.5d, Color.RED, 2);
		line1.setLabelHorizontalPostion(Paint.Align.CENTER);
		line1.setLabelOffset(10);
		line1.getLineLabelPaint().setColor(Color.RED);
		mCustomLineDataset.add(line1);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// Exceptions from drawing are discarded, so they never reach the view's draw pass.
			chart.render(canvas);
		} catch (Exception e) {

		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	@Override
	public void run() {
		try {
			// 动画效果
			chartAnimation();

		} catch (Exception e) {
			// Restores the interrupt flag, and the thread then ends.
			Thread.currentThread().interrupt();
		}
	}

	/***
	 * 动画效果
	 */
	private void chartAnimation() {
		try {
			// Each step adds one bar after 100 ms. Twelve values take 1.2 s per series, and series
			// 1 then restarts from one bar, replacing series 0. When the loop ends, the chart's
			// source is the last series alone, with key "".
			for (int j = 0; j < chartData.size(); j++) {
				BarData cData = chartData.get(j);
				for (int i = 0; i < cData.getDataSet().size(); i++) {
					Thread.sleep(100);

					List<BarData> animationData = new LinkedList<BarData>();
					List<Double> dataSeries = new LinkedList<Double>();
					List<Integer> dataColorA = new LinkedList<Integer>();
					// 逐个加入柱形数据
					for (int k = 0; k <= i; k++) {
						dataSeries.add(cData.getDataSet().get(k));
						dataColorA.add(cData.getDataColor().get(k));

					}
					BarData animationBarData = new BarData("", dataSeries, dataColorA, Color.rgb(53, 169, 239));
					animationData.add(animationBarData);
					chart.setDataSource(animationData);

					// postInvalidate is the invalidate call that may be used from this background
					// thread.
					postInvalidate();
				}
			}

		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the view receiving the rest of the gesture; a tap counts only on
		// ACTION_UP.
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}

		return true;
	}

	/**
	 * 点击柱形时显示焦点框和提示信息
	 * 
	 * @param x
	 * @param y
	 */
	private void triggerClick(float x, float y) {
		if (chart.getDyLineVisible()) {
			// 更新交叉线位置
			chart.getDyLine().setCurrentXY(x, y);
		}
		// Item listening is turned on in chartRender, so this early return applies only if it is
		// later switched off.
		if (!chart.getListenItemClickStatus()) {
			if (chart.getDyLineVisible() && chart.getDyLine().isInvalidate()) {
				invalidate();
			}

			return;
		}
		BarPosition record = chart.getPositionRecord(x, y);
		// A null record means the tap hit no bar; only the crossline is redrawn, if it is shown.
		if (null == record) {
			if (chart.getDyLineVisible()) {
				invalidate();

			}
			return;
		}
		// The position record indexes the full chartData, not the animation source. The checks
		// keep IDs from outside it, and bars without a course title (the XML defaults have two
		// titles for twelve bars), from reaching get() and the tooltip's arrays.
		if (record.getDataID() >= chartData.size()) {
			return;
		}

		BarData bData = chartData.get(record.getDataID()); // 获取柱形的点击信息
		if (record.getDataChildID() >= bData.getDataSet().size() || record.getDataChildID() >= course_title.length)
			return;

		Double curPos = bData.getDataSet().get(record.getDataChildID());

		// 显示焦点框
		chart.showFocusRectF(record.getRectF());
		chart.getFocusPaint().setStyle(Paint.Style.STROKE);
		chart.getFocusPaint().setStrokeWidth(2);
		chart.getFocusPaint().setColor(Color.GREEN);

		// tooltip格式设置
		mPaintToolTip.setAntiAlias(true);
		// The tooltip text takes the series colour: red for series 0 and blue for series 1.
		mPaintToolTip.setColor(bData.getColor().intValue());
		mPaintToolTip.setTextSize(dp10);
		chart.getToolTip().setCircleBoxRadius(10);
		// 标签点样式定义
		mDotToolTip.setDotStyle(XEnum.DotStyle.RECT);
		mDotToolTip.setColor(Color.BLUE);
		chart.getToolTip().setCurrentXY(x, y);

		// 设置箭头高度
		chart.getToolTip().setCapBoxAngleHeight(0.1f);
		chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPROUNDRECT);
		// The first tooltip line is the series key, "个人分析" or "整体分析".
		chart.getToolTip().addToolTip(mDotToolTip, bData.getKey(), mPaintToolTip);

		System.out.println(record.getDataID() + "   " + record.getDataChildID());

		// Example: a tap on the second bar of the overall series gives data ID 1 and child ID 1,
		// which reads course_title[1], druationTime[1] and aTime[1].
		if (record.getDataID() == 0) {
			chart.getToolTip().addToolTip(course_title[record.getDataChildID()], mPaintToolTip);
			chart.getToolTip().addToolTip("资源时长：" + druationTime[record.getDataChildID()], mPaintToolTip);
			chart.getToolTip().addToolTip("累计观看时长：" + pTime[record.getDataChildID()], mPaintToolTip);

		} else if (record.getDataID() == 1) {
			chart.getToolTip().addToolTip(course_title[record.getDataChildID()], mPaintToolTip);
			chart.getToolTip().addToolTip("资源时长：" + druationTime[record.getDataChildID()], mPaintToolTip);
			chart.getToolTip().addToolTip("累计观看时长：" + aTime[record.getDataChildID()], mPaintToolTip);
		}

		// Alpha 255 makes the tooltip background fully opaque.
		chart.getToolTip().getBackgroundPaint().setAlpha(255);

		// 文字居中
		chart.getToolTip().setAlign(Paint.Align.CENTER);
		chart.getToolTip().setRoundRectX(10);
		chart.getToolTip().setRoundRectY(10);

		// Runs on the UI thread from the touch handler, so plain invalidate redraws with the focus
		// box and tooltip.
		invalidate();
	}

	/**
	 * Setters only replace fields: labels and bar data are built once in initView, so new titles
	 * or scores never reach the bars, but triggerClick reads the new arrays on the next tap.
	 */
	public void setCourse_title(String[] course_title) {
		this.course_title = course_title;
	}

	public void setpTime(String[] pTime) {
		this.pTime = pTime;
	}

	public void setaTime(String[] aTime) {
		this.aTime = aTime;
	}

	public void setDruationTime(String[] druationTime) {
		this.druationTime = druationTime;
	}

	public void setPresonScore(float[] presonScore) {
		this.presonScore = presonScore;
	}

	public void setAvgScore(float[] avgScore) {
		this.avgScore = avgScore;
	}

}
