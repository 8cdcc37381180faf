/*
 * Draws a monthly bar chart with two series, "线上" and "线下", over the category labels 1 to 12, with
 * the value axis sized from the largest value. initView builds the labels and series first, then
 * applies drawLast, chartRender and the legend setup, and then starts a thread whose run has no
 * body. A tap moves the dashed dynamic line. When item-click listening is on and the tap hits a
 * bar, it also draws a focus rectangle and a tooltip with that bar's series name and value. The
 * two value arrays are read by chartDataSet and again by getDataMax, so they must be set before
 * initView runs.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.BarPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.DyLine;
import org.xclcharts.renderer.line.PlotDot;
import org.xclcharts.wang.JtPlotLegendRender;

public class SorceBarChartView extends DemoView implements Runnable {

	private String TAG = "BarChart01View";
	private BarChart chart = new BarChart();
	
	// 分类轴标签集合
	private List<String> chartLabels = new ArrayList<String>();
	
	//数据集合
	private List<BarData> chartData = new ArrayList<BarData>();
	
	/**
	 * Recoloured on each tapped bar to that bar's series colour before it is passed to the
	 * tooltip.
	 */
	Paint mPaintToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);	
	
	PlotDot mDotToolTip = new PlotDot();
	
	/**
	 * Holds the horizontal reference lines given to the chart; drawLast appends to it.
	 */
	private List<CustomLineData> mCustomLineDataset = new ArrayList<CustomLineData>();
	
	
	private int colorOnline = Color.rgb(0xBA, 0x14, 0x1A);
	private int colorOffline = Color.rgb(0x01, 0xBC, 0xF2);
	private int colorMYSQL = Color.rgb(0x00, 0x4B, 0x6A);
	private int colorOTHER = Color.rgb(0x1B, 0xBC, 0x9B);
	
	private int colorTitalAxes =Color.BLACK;
	
	private int colorPlotArea = Color.rgb(0xFE, 0xE0, 0x90);
	
	private int tikeMaketSize=dp12;
	
	public SorceBarChartView(Context context) {
		super(context);
		initView();	
	}

	public SorceBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SorceBarChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	/**
	 * Instance field initialisers run before this body, so the passed arrays replace the defaults
	 * before initView reads them; both must be non-null, and each holds one value per month.
	 */
	public SorceBarChartView(Context context ,float[] dataOnline,float[] dataOffline) {
		super(context);
		this.dataOnline=dataOnline;
		this.dataOffline=dataOffline;
		initView();
	}
/**
 * Default data: 12 values per series, one per month label.
 */
private    float[] dataOnline=new float[]{4,3,4,6,11,2,3,9,1,5,7,5};
private    float[] dataOffline=new float[]{2,3,4,3,2,3,4,5,6,7,2,9};
	
	/**
	 * chartLabels and chartDataSet must run before chartRender, which hands both lists to the
	 * chart and sizes the axis from the data. plotLegendSet comes last because it replaces the
	 * legend renderer that drawLast has already shown.
	 */
	private void initView()
	{				

		chartLabels();
		chartDataSet();
		drawLast();
		chartRender();
		plotLegendSet();		
		new Thread(this).start();
		
	}	
		
	private void plotLegendSet(){

		//设置图例
				chart.plotLegend = new JtPlotLegendRender(chart);
				((JtPlotLegendRender)chart.plotLegend).setLabelMargin(5f);
				chart.plotLegend.show();
				chart.plotLegend.setType(XEnum.LegendType.ROW);
				chart.plotLegend.setHorizontalAlign(XEnum.HorizontalAlign.LEFT);
				chart.plotLegend.setVerticalAlign(XEnum.VerticalAlign.TOP);
				chart.getPlotLegend().getPaint().setTextSize(dp14);
				chart.plotLegend.hideBox();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart range equal to the current view size.
		chart.setChartRange(w, h);
	}

	private void chartRender()
	{
		try 
		{
					
			getBarLnDefaultSpadding();//获取图表所占范围
			// Fixed padding of two dp20 on the left, top and bottom and one dp20 on the right,
			// independent of the view size.
			chart.setPadding(dp20*2, dp20*2, dp20, dp20*2);
			
			//设置数据源
			chart.setDataSource(chartData);

			chart.setCategories(chartLabels);
			
			//轴标题
			chart.getAxisTitle().setTitleStyle(XEnum.AxisTitleStyle.ENDPOINT);
			chart.getAxisTitle().setLeftTitle("学分");			
			chart.getAxisTitle().setLowerTitle("月份 ");
			chart.getAxisTitle().setLeftAxisTitleOffsetX(3f);
			chart.getAxisTitle().getLeftTitlePaint().setTextSize(dp14);
			chart.getAxisTitle().getLowerTitlePaint().setTextSize(dp14);
			
			// With the default data the largest value is 11, so the axis runs from 0 to 13 in
			// steps of 1 (see getDataMax and getStep).
			chart.getDataAxis().setAxisMax(getDataMax());//数据轴最大值
			chart.getDataAxis().setAxisMin(0);//最小值
			chart.getDataAxis().setAxisSteps(getStep());//设置间距
	       
	        chart.getDataAxis().getTickMarksPaint().setStrokeWidth(1);
	      //数据轴线粗细
	        chart.getDataAxis().getAxisPaint().setStrokeWidth(1);	
			//定义数据轴标签显示格式
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){

			@Override
			public String textFormatter(String value) {
				// The "#0" pattern shows whole numbers only and DecimalFormat rounds half-even, so
				// "12.5" becomes "12" and "13.5" becomes "14"; a non-numeric string would make
				// parseDouble throw.
				Double tmp =Double.parseDouble(value);
				DecimalFormat df = new DecimalFormat("#0");
				return df.format(tmp);
			}
					
		    });
			
			//显示柱形标签
			chart.getBar().setItemLabelVisible(true);	       
	      //定义标签显示格式
	      chart.setItemLabelFormatter(new IFormatterDoubleCallBack(){

			@Override
			public String doubleFormatter(Double value) {
				// Bar labels use the same whole-number rounding as the axis labels.
				DecimalFormat df = new DecimalFormat("#0");
				return df.format(value);
			}	    		  
		  });

			chart.getDataAxis().getAxisPaint().setColor(colorTitalAxes);//轴线颜色
				chart.getCategoryAxis().getAxisPaint().setColor(colorTitalAxes);
				
				chart.getDataAxis().getTickMarksPaint().setColor(colorTitalAxes);
				chart.getCategoryAxis().getTickMarksPaint().setColor(colorTitalAxes);
				
				chart.getCategoryAxis().getTickMarksPaint().setStrokeWidth(1);
				chart.getCategoryAxis().getAxisPaint().setStrokeWidth(1);
				
				chart.getDataAxis().getTickLabelPaint().setColor(colorTitalAxes);//对于轴值
				chart.getDataAxis().getTickLabelPaint().setTextSize(tikeMaketSize);
				
				chart.getCategoryAxis().getTickLabelPaint().setColor(colorTitalAxes);
				chart.getCategoryAxis().getTickLabelPaint().setTextSize(tikeMaketSize);
				
   				//title's color
				chart.getAxisTitle().getLeftTitlePaint().setColor(colorTitalAxes);
				chart.getAxisTitle().getLowerTitlePaint().setColor(colorTitalAxes);
				
        		//柱的显示标签风格
     			chart.getBar().getItemLabelPaint().setColor(Color.rgb(0xF6, 0x85, 0x27));
     			chart.getBar().getItemLabelPaint().setTextSize(dp12);
	      
	      	chart.getDataAxis().setDetailModeSteps(5d);	
	      	//激活虚拟轴线
	      	chart.showDyLine();
	      	
	      	DyLine dyl = chart.getDyLine();
	      	if(null != dyl)
	      	{
	      		//显示线类型
	      		dyl.setDyLineStyle(XEnum.DyLineStyle.Horizontal);
	      		//设置线的风格为虚线
	      		dyl.setLineDrawStyle(XEnum.LineStyle.DASH);
	      	}
			
			
				chart.disableScale();
			
		} catch (Exception e) {
			Log.e(TAG, "chartRender():"+e.toString());
		}		
	}
	/**
	 * Widens each float to a Double; calling it again would append the two series a second time,
	 * because the list is never cleared here.
	 */
	private void chartDataSet(){
		
		
		List<Double> dataSeries1 = new ArrayList<Double>(); 				
		for(int i=0;i<dataOnline.length;i++){
			double first = dataOnline[i];
			dataSeries1.add(first);
		}
		// Online is added at index 0 and offline at index 1, which are the data IDs that
		// triggerClick uses to look series up in chartData.
		BarData barData1 = new BarData("线上", dataSeries1, colorOnline);
		List<Double> dataSeries2 = new ArrayList<Double>();
		for(int i=0;i<dataOffline.length;i++){
			double first = dataOffline[i];
			dataSeries2.add(first);
		}	
		BarData barData2 = new BarData("线下", dataSeries2, colorOffline);
		

		chartData.add(barData1);
		chartData.add(barData2);
		
	}
	
	private void chartLabels(){
		// Category labels "1" through "12", one per month, matching the 12 default values per
		// series.
		for(int i=1;i<13;i++){
			chartLabels.add(""+i);
		}

	}
	
	
	@Override
	public void render(Canvas canvas) {
		try {
			// Draw failures are logged and swallowed, so a bad frame leaves the view blank instead
			// of throwing.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}		
	}

	@Override
	public List<XChart> bindChart() {
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	/**
	 * With an empty body, the thread started in initView ends at once.
	 */
	@Override
	public void run() {
	}	
	
	private void chartAnimation()
	{
		try {
			
			// The data axis and legend are hidden while the loop runs and shown again by drawLast
			// on the last pass.
			chart.getDataAxis().hide();
			chart.getPlotLegend().hide();
			getBarLnDefaultSpadding();
							
			// Eight passes 100 ms apart, about 800 ms in total, each reapplying the same padding
			// and requesting a redraw from this background thread.
			for(int i=8;i>0;i--)
			{
				Thread.sleep(100);
				
				chart.setPadding(dp20*2, dp20*2, dp20, dp20*2);				
				
				if(1 == i)
				{					
					drawLast();
				}

				postInvalidate();					
			}
			
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}		
	}

	/**
	 * Applies the title, click listening, focus display, colours and border, shows the axis and
	 * legend, and adds a labelled reference line at value 60.
	 */
	private void drawLast()
	{
		//定义图表标题及字体风格
		chart.setTitle("学分按月汇总-分布图");
		chart.getPlotTitle().setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
		chart.getPlotTitle().getTitlePaint().setTextSize(dp16);

			chart.getPlotTitle().getTitlePaint().setColor(colorTitalAxes);//标题颜色
			chart.getPlotTitle().getSubtitlePaint().setColor(colorTitalAxes);
			//激活点击监听
			chart.ActiveListenItemClick();
			//显示点击焦点
			chart.showClikedFocus();
			
			//禁止平移
			chart.disablePanMode();
			//显示数据轴
			chart.getDataAxis().show();

			//显示图例
			chart.getPlotLegend().show();

		 
			//隐藏等于轴最小值的柱
			chart.hideBarEqualAxisMin();
			
		    //应用背景色
	        chart.setApplyBackgroundColor(true);
	        chart.setBackgroundColor(Color.WHITE);
			
	        //设置边框颜色
	        chart.getBorder().setBorderLineColor(Color.rgb(0xb5, 0x40, 0x01));
			chart.getBorder().getLinePaint().setStrokeWidth(3);
			
			//设置绘图区背景色
			chart.getPlotArea().setBackgroundColor(true, Color.rgb(0xE0, 0xF3, 0xF8));
			
			chart.showRoundBorder();
			
			//定义来源数据在Y位置的分割线
			CustomLineData line1 = new CustomLineData("分界", 60d,
					                    Color.rgb(0xDA, 0xC6, 0x3D),
					                    7);
			//隐藏顶点
			line1.setCustomLineCap(XEnum.DotStyle.HIDE);	
			//设置Label在右边
			line1.setLabelHorizontalPostion(Paint.Align.RIGHT);
			line1.getLineLabelPaint().setColor(Color.RED);
			
			// Every call adds one more line, so each time drawLast runs another identical line is
			// added to the dataset.
			mCustomLineDataset.add(line1);
			
			chart.setCustomLines(mCustomLineDataset);
	        
	}
	
	/**
	 * 触发监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The result of the parent handler is ignored; returning true keeps the gesture so
		// ACTION_UP reaches triggerClick.
		super.onTouchEvent( event );
		if ( event.getAction() == MotionEvent.ACTION_UP ){ 			
			triggerClick(event.getX(),event.getY());
		}
		return true;
	}
	
	private void triggerClick(float x ,float y){		

		// The cursor line follows every tap, even when no item listener is active.
		//把坐标值传递给监听器
		if(chart.getDyLineVisible())
		{
			chart.getDyLine().setCurrentXY(x,y);		
		}

		// Without item listening, the tap only moves the dynamic line, and the chart is redrawn
		// only if the line reports it needs it.
		if(!chart.getListenItemClickStatus()//没有激活的监听器
				)
		{
			if( chart.getDyLineVisible() && chart.getDyLine().isInvalidate() )
		    {			  
				//请重新绘制图表，才能看到动态线操作效果
				invalidate();	
			}
			return;
		}
		//获取记录信息
		BarPosition record = chart.getPositionRecord(x,y);
		// A tap that misses every bar still redraws when the dynamic line is on, so the line
		// follows the finger.
		if(null == record)
		{
			if(chart.getDyLineVisible())
			{
				invalidate();
			}
			return;
		}
		
		// Guards both indices against the current lists before reading, so a stale record cannot
		// index past the series or its values.
		if(record.getDataID() >= chartData.size())return;
		
		BarData bData = chartData.get(record.getDataID());
	
		if(record.getDataChildID() >= bData.getDataSet().size())return;
		
		Double bValue = bData.getDataSet().get(record.getDataChildID());
		
		chart.showFocusRectF(record.getRectF());
				      
        chart.getFocusPaint().setStyle(Paint.Style.STROKE);
        chart.getFocusPaint().setStrokeWidth(3);
        chart.getFocusPaint().setColor(Color.GREEN);
        
        mPaintToolTip.setAntiAlias(true);        
        // The tooltip text takes the tapped series' colour, e.g. the online red for data ID 0.
        mPaintToolTip.setColor(bData.getColor());
        
        //the dot style in tooltip
        mDotToolTip.setDotStyle(XEnum.DotStyle.RECT);
        mDotToolTip.setColor(Color.BLUE);        
        
        //设置风格
        chart.getToolTip().setCurrentXY(x,y);
        chart.getToolTip().setStyle(XEnum.DyInfoStyle.ROUNDRECT);
        //提示框Key
        chart.getToolTip().addToolTip( mDotToolTip, bData.getKey() ,mPaintToolTip);
        //提示框内容
        chart.getToolTip().addToolTip( "学分:" + Double.toString(bValue),mPaintToolTip);
        // The value shown is Double.toString, so a bar of 4 appears as "学分:4.0"; the background is
        // drawn at alpha 100 of 255.
        chart.getToolTip().getBackgroundPaint().setAlpha(100);
        chart.getToolTip().setAlign(Paint.Align.CENTER);   
     	chart.getToolTip().setInfoStyle(XEnum.DyInfoStyle.CIRCLE);
     	
		// Redraws at once, since this runs on the UI thread from onTouchEvent.
		invalidate();

	}
	
	/**
	 * Scans both arrays starting from 0, so negative values never lower the result; the whole part
	 * plus 2 leaves headroom, e.g. 11 gives 13 and 9.7 gives 11.
	 */
	private int getDataMax(){
		float max = 0;
		for(int i=0;i<dataOffline.length;i++){
			if(max < dataOffline[i])
			{
				max = dataOffline[i];
			}
			
		}
		for(int i=0;i<dataOnline.length;i++){
			if(max < dataOnline[i])
			{
				max = dataOnline[i];
			}			
		}
		return (int)(max)+2;
	}
	/**
	 * One twentieth of the axis maximum using integer division, with a floor of 1, e.g. 13 gives 1
	 * and 47 gives 2.
	 */
	private int getStep(){
		float max = getDataMax();
		int step = (int)(max)/20 == 0 ? 1:(int)(max)/20;
		return step;
	}
	
	/**
	 * Converts a pixel size to dip through DensityUtil using this view's context.
	 */
	private int px2dp(float px){
		return DensityUtil.px2dip(getContext(), px);
	}
}
