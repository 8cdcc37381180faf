/*
 * Draws an XCLCharts bar chart with one blue series of counts and one category label per course
 * title. Above the plot area it adds two right-aligned text lines: a total, and the summed values
 * for the selected type. Each constructor runs initView, which builds the labels, then the series,
 * then configures the chart with those lists. setRenqiArr later swaps in new values: it recomputes
 * allRen, refills the chartData list the chart already holds, and rescales the value axis.
 * onSizeChanged fits the chart to the view, and render paints the chart before the text so the
 * text sits on top.
 */
package com.valroto.foxlearnm.view.bigdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.utils.DemoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

/**
 * 宝典人气动态柱形图
 */
public class BaoDianDongTaiView extends DemoView{
	/**
	 * Default category labels, 21 entries. The array constructor replaces them before initView,
	 * and they are read only inside initView, so later changes never reach the chart.
	 */
	private String[] course_title = { "in", "hha",
			"in", "hha", "in","hha" ,
			"in", "hha", "in","hha",
			"in", "hha", "in","hha",
			"in", "hha", "in","hha",
			"in", "hha", "in" };
	private BarChart chart = new BarChart();
	
	/**
	 * Replaced by a fresh list in chartLabels(), which must run before chartRender hands this list
	 * to the chart.
	 */
	private List<String> chartLabels = new LinkedList<String>();
	/**
	 * The chart receives this list once through setDataSource. chartDataSet clears and refills the
	 * same instance, so new values reach the chart without passing a new list.
	 */
	private List<BarData> chartData = new LinkedList<BarData>();
	
	private List<CustomLineData> mCustomLineDataset = new LinkedList<CustomLineData>(); 

	/**
	 * The largest default value, 100, gives getDataMax 102, which chartRender uses as the initial
	 * axis max, and getStep 4.
	 */
	private  float[] renqiArr = { 100f, 2.32222f, 0.4f, 0.6f, 1.1f, 2.2f,2.3f, 0.9f, 2.1f, 0.5f,2.7f, 1.5f };
	/**
	 * Declared as an int, so each float += truncates: adding 1.5 and then 1.5 gives 1 and then 2,
	 * not 3.
	 */
	private int allRen=0;

	/**
	 * Indexed by typeId in the legend text, so typeId must stay between 0 and 5.
	 */
	private String[] courseTypeName = {"","电子商务", "线组长培训","IE知识", "人因工程","课级主管培训"};
	
	/**
	 * typeId and total are read on every draw, so changes show on the next render.
	 */
	public int typeId = 1;
	public String total="";
	
    public BaoDianDongTaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaoDianDongTaiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    public BaoDianDongTaiView(Context context, String[] course_title) {
        super(context);
        this.course_title=course_title;
        initView();
    }
	
	/**
	 * Keeps the caller's array itself, resets the sum, and then rebuilds the series and the axis
	 * range from it.
	 */
	public void setRenqiArr(float renqiArr[]){
		this.renqiArr=renqiArr;
		allRen=0;
		for(int i=0;i<renqiArr.length;i++){
			allRen+=renqiArr[i];
		}
		chartDataSet();
		dongTai();
	}
	
	private void dongTai() {
		// Keeps the axis at least 10 high. A largest value of 3.5 gives getDataMax 5, so the max
		// is 10 and the step is 1. A largest value of 250 gives a max of 252 and a step of 10.
		if(getDataMax(renqiArr)<=10){
			chart.getDataAxis().setAxisMax(10);
		}else{
			chart.getDataAxis().setAxisMax(getDataMax(renqiArr));
		}
		chart.getDataAxis().setAxisSteps(getStep());
	}
    
    private void initView(){		
    	chartLabels();
		chartDataSet();
		chartRender();		
    }


    private void chartTuli(Canvas canvas) {
    	Paint p=new Paint();
    	p.setColor(Color.BLUE);
    	p.setTextSize(dp10);
    	p.setTextAlign(Paint.Align.RIGHT);
    	p.setAntiAlias(true);
    	// The total line sits dp12 above the type line, and both are offset 10 px above the plot
    	// top.
    	canvas.drawText("总在线人数："+total, chart.getPlotArea().getRight(), chart.getPlotArea().getTop()-10-dp12, p);
    	canvas.drawText(courseTypeName[typeId]+"："+allRen, chart.getPlotArea().getRight(), chart.getPlotArea().getTop()-10, p);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Sizes the chart to the new view size; nothing in the shown code sets the range before
		// this.
		chart.setChartRange(w, h);

		chart.setApplyBackgroundColor(true);
		chart.setBackgroundColor(XEnum.Direction.VERTICAL,0xFFF , 0xFFF );
		chart.getBorder().setBorderLineColor(Color.rgb(181,64,1));
		chart.getBorder().getLinePaint().setStrokeWidth(1);

		// 绘制区背景显示
		chart.getPlotArea().setBackgroundColor(true, Color.rgb(254, 224, 144));

		// 仅仅开启垂直背景渐变
		chart.getPlotArea().setApplayGradient(true);
		chart.getPlotArea().setGradientDirection(XEnum.Direction.VERTICAL);
		chart.getPlotArea().setBeginColor(Color.rgb(224, 243, 248));
		chart.getPlotArea().setEndColor(Color.rgb(224, 243, 248));
	}
	
	private void chartRender() {
		try {
			getBarLnDefaultSpadding();
			chart.setPadding(dp20*3, dp16*2, dp25, dp20*3);

			chart.ActiveListenItemClick();
			chart.showClikedFocus();

			chart.setDataSource(chartData);
			chart.setCategories(chartLabels);
			chart.setCustomLines(mCustomLineDataset);
			
			//数轴标题样式
			chart.getAxisTitle().setTitleStyle(XEnum.AxisTitleStyle.ENDPOINT);
			chart.getAxisTitle().getLowerTitlePaint().setColor(Color.BLACK);
			chart.getAxisTitle().getLeftTitlePaint().setColor(Color.BLACK);

			//设置标题
			chart.getAxisTitle().setLeftTitle("在线人数");
			chart.getAxisTitle().setLowerTitle("课程名称");
			chart.getAxisTitle().getLeftTitlePaint().setTextSize(dp12);
			chart.getAxisTitle().getLowerTitlePaint().setTextSize(dp12);
			
			//标题偏移
			chart.getAxisTitle().setLeftAxisTitleOffsetX(5);

			//设置Y轴值
			chart.getDataAxis().setAxisMax(getDataMax(renqiArr));
			chart.getDataAxis().setAxisMin(0);
			chart.getDataAxis().setAxisSteps(getStep());
			chart.getDataAxis().getAxisPaint().setStrokeWidth(1);
			chart.getDataAxis().getTickMarksPaint().setStrokeWidth(1);

			//定制轴刻度标签格式
			chart.getDataAxis().setDetailModeSteps(5);
			chart.getDataAxis().getTickLabelPaint().setTextSize(dp10);
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
				@Override
				public String textFormatter(String value) {
					// Keeps only the text before the first dot, so "12.0" is shown as "12".
					int x=value.indexOf(".") ;
					 return value.substring(0, x);
				}

			});
			
			chart.getCategoryAxis().setTickLabelRotateAngle(45);
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(dp10);
			chart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.LEFT);
			chart.getCategoryAxis().setVerticalTickPosition(XEnum.VerticalAlign.MIDDLE);
			
			//自适应
			chart.getCategoryAxis().showMoreLines=true;
			chart.getCategoryAxis().chart=chart;

		    chart.getCategoryAxis().getAxisPaint().setStrokeWidth(1);//坐标线条
			chart.getCategoryAxis().getTickMarksPaint().setStrokeWidth(1);//刻度线条
		

			chart.setXTickMarksOffsetMargin(0);
			
			//x轴0到10个之间自适应宽度      
			//计算图表X轴方向放置数据点的内容区域长度
			int barWidth = CommonApplication.SCREENWIDTH /20; 
			if(course_title.length>10){
				//需要左右滚动
				chart.getPlotArea().extWidth((course_title.length-10)*barWidth);
			}else{
				//向右偏移
				chart.setBarLeftMagin=(10-course_title.length)*barWidth/2;
				chart.setBarWidth=barWidth;
			}

			chart.getBar().setItemLabelVisible(true);
			chart.getBar().getItemLabelPaint().setTextSize(dp12);
			chart.getBar().setBarStyle(XEnum.BarStyle.GRADIENT);
			chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
			
			//自定义Item Label
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
				@Override
				public String doubleFormatter(Double value) {
					// Item labels also drop the fraction: a value of 7.0 becomes "7".
					String x=""+value;
					int r=x.indexOf(".") ;
					return x.substring(0, r);
				}

			});
			
			chart.getPlotLegend().hide();

			chart.getClipExt().setExtTop(150);
			chart.setBarCenterStyle(XEnum.BarCenterStyle.TICKMARKS);
			 chart.disableHighPrecision();
	         chart.disableScale();
	         chart.disabledCtlPanRange();

		} catch (Exception e) {
			// On failure the stack trace is printed and the chart keeps whatever settings were
			// applied before the exception.
			e.printStackTrace();

		}
	}
	

	private void chartDataSet() {
		// Cleared first so repeated calls replace the series rather than adding more bars.
		chartData.clear();
		
		//---添加柱形图数据系列----------------------------------
        List<Double> dataSeriesSales = new ArrayList<Double>();
        for(int i=0; i<renqiArr.length; i++){
        	double d =renqiArr[i];
        	dataSeriesSales.add(d);
        }
        BarData BarDataSales = new BarData("在线总人数：500", dataSeriesSales, Color.BLUE);
        chartData.add(BarDataSales);
	}

	private void chartLabels() {
		chartLabels.clear();
		// Copies the titles into a new list; the list cleared just before is discarded.
		chartLabels=new ArrayList<String>(Arrays.asList(course_title));
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			// Any exception during drawing is dropped silently, and the text is skipped if the
			// chart throws.
			chart.render(canvas);
			chartTuli(canvas);
		} catch (Exception e){
			
		}
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();			
		lst.add(chart);
		return lst;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the view keeps receiving the rest of each gesture.
		super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP) {
			
	   }	
		return true;
	}
	
	//Y最大值
	public int getDataMax(float arr[]){
		// Starts from 0, so negative values are ignored and an empty array yields 2. The result is
		// the integer part of the largest value plus 2 for headroom.
		float max=0;
		for(int j=0;j<arr.length;j++){
			if(max<arr[j]){
				max=arr[j];
			}
		}
		return (int)max+2;
	}
	
	//get step
	public int getStep(){
		// Undoes the +2 headroom. Below 20 the step is 1. Up to 70 it is 2, up to 140 it is 4, up
		// to 500 it is 10, up to 5000 it is 20, and above that it is 200. For example, 100 gives
		// 4.
		int max=getDataMax(renqiArr)-2;
		return (max/20==0)?1:(max<=70?2:max<=140?4:(max<=500?10:(max<=5000?20:(max>5000?200:max/20))));
	}

}
