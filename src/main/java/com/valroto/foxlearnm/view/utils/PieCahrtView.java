/*
 * Shows a 3D pie chart whose slices come from setdata, with the first slice starting out selected.
 * Each constructor runs initView, which sets the title, padding and legend and then starts a
 * background thread. That thread hands the shared chartData list to the chart, sets the drawing
 * range, enables item-click lookup and requests a redraw. A touch that ends on a slice toggles
 * that slice's selection, and mSelectedID carries the last tapped slice index from one tap to the
 * next.
 */
package com.valroto.foxlearnm.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieChart3D;
import org.xclcharts.chart.PieData;
import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.wang.JtPlotLegendRender;

public class PieCahrtView extends DemoView implements Runnable{
	
	private String TAG = "Pie3DChart01View";
	
	private PieChart3D chart = new PieChart3D();
	/**
	 * Refilled in place by setdata rather than replaced, so it stays the same list object that the
	 * background thread passes to setDataSource.
	 */
	private LinkedList<PieData> chartData = new LinkedList<PieData>(); 	
	
	/**
	 * Index into chartData of the slice tapped last; setdata resets it to 0 to match the first
	 * slice, which is built with the extra true argument.
	 */
	private int mSelectedID = 0;
	
	/**
	 * Picked by slice position, so setdata accepts at most 15 values; a 16th value would index
	 * past this array.
	 */
	private int[] CakeColor = {
			Color.rgb(0x01, 0xaa, 0xff),
			Color.rgb(0x94, 0x2a, 0x85),
			Color.rgb(0xf1, 0x3e, 0x01),
			Color.rgb(0xf2, 0xa7, 0x45),
			0xff009900, 0xffff00ff, 0xff00ffff, 0xff00cc99,0xff9933ff,0xffff99cc
			,0xffccccca,0xffff0000,0xff99ff33,0xff3399ff,Color.rgb(0xa4,0xe9,0x00)
	};
	public PieCahrtView(Context context) {
		super(context);	
		
		initView();
	}
	
	public PieCahrtView(Context context, AttributeSet attrs){ 
		super(context, attrs);	
		
		initView();
	}
		
    public PieCahrtView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		
		initView();
	}
    private boolean showtuli=false;
	/**
	 * The title and legend setup run on the constructing thread before the thread is started, so
	 * the chart is configured before the data source is set.
	 */
	private void initView(){
		
		chart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
		chart.getLabelPaint().setColor(Color.WHITE);

		chartTitle();
		//图所占范围大小
		chartRender();
		
		new Thread(this).start();
	}
	private void chartTitle(){
		chart.setTitle("线上");
		chart.getPlotTitle().setTitleAlign(XEnum.HorizontalAlign.CENTER);
		chart.getPlotTitle().setVerticalAlign(XEnum.VerticalAlign.TOP);
		chart.getPlotTitle().offsetY=DensityUtil.px2dip(	getContext(),60);
		
		// During construction getWidth() and getHeight() are normally still 0, so this range is a
		// placeholder until onSizeChanged passes the real size.
		chart.setChartRange(0f,0f,getWidth(),getHeight());
		
		chart.getPlotTitle().getTitlePaint().setTextSize(dp20);//标题字体大小
		chart.getPlotTitle().getTitlePaint().setColor(Color.BLACK);
    }
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart's drawing range equal to the view size each time layout changes it.
		chart.setChartRange(w, h);
	}
	
	private void chartRender()
	{
		try 
		{
			int[] ltrb = getPieDefaultSpadding();
			// The four values are used as left, top, right and bottom padding, and the left side
			// gets an extra 20 dip; setPading repeats this same sum.
			chart.setPadding(ltrb[0]+DensityUtil.dip2px(getContext(),20), ltrb[1], ltrb[2], ltrb[3]);
						
			chart.getLabelPaint().setColor(Color.WHITE);
			
			chart.getLabelPaint().setTextSize(dp14);
				
			
			// Replaces the chart's legend renderer, so every legend setting below must come after
			// this assignment.
			chart.plotLegend = new JtPlotLegendRender(chart);
			final JtPlotLegendRender pl = (JtPlotLegendRender)chart.plotLegend;
			pl.getPaint().setTextSize(dp12);
			pl.getPaint().setColor(Color.BLACK);
			pl.setType(XEnum.LegendType.COLUMN);
			pl.setOffsetX(DensityUtil.dip2px(getContext(),10));
			pl.setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
			pl.setVerticalAlign(XEnum.VerticalAlign.MIDDLE);	
			pl.showBox();
			
			chart.disableScale();

			
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
	}
	/**
	 * title must have at least as many entries as dataArr; the slice label is the value truncated
	 * to an int, so 37.8 becomes "37%".
	 */
	public void setdata(String[] title , float[] dataArr,boolean ShowTuLi){
		showtuli=ShowTuLi;
		
        chartData.clear();
        mSelectedID = 0;
        for(int i =0 ;i<dataArr.length;i++){
        	 String name=title[i];
        	 
        	 //过长的标题截掉括号及之后的部分
        	 if(name.length()>10){
        	 // For a name longer than 10 characters, the part from "(" on is dropped, e.g.
        	 // "Abcdefghij(xyz)" becomes "Abcdefghij"; if there is no "(", indexOf gives -1,
        	 // substring throws, and the catch keeps the full name.
        	 try {
        		 int bracket=name.indexOf("(");
        		 name=name.substring(0, bracket);
        	}catch (Exception e) {
			}
        	 }
        	 
        	// Only with two or more values is slice 0 given the extra true argument; a single
        	// value is added like the others.
        	if(dataArr.length>1&&i==0)
        		 chartData.add(new PieData(name, 
        				(int)dataArr[i]+"%", dataArr[i],CakeColor[i],true));
        	
        	else
        	     chartData.add(new PieData(name,
        		 (int)dataArr[i]+"%", dataArr[i],CakeColor[i]));
        	
        }
	
		
		
		// A false flag leaves the title and legend as they already were; only true switches the
		// title to "线下" and shows the legend.
		if(showtuli){
			chart.setTitle("线下");
			
			chart.getPlotLegend().show();
			
		}
		
		
    }
	//调试用测试数据集
	private void chartDataSet(){
		// Five fixed slices whose values add up to 100, so each label equals its share.
		chartData.clear();
       chartData.add(new PieData("closed",    "9%", 9,    Color.rgb(0x9b, 0xbb, 0x5a)));  
       chartData.add(new PieData("inspect",   "3%", 3,   Color.rgb(0xbf, 0x4f, 0x4b)));  
       chartData.add(new PieData("open",      "76%", 76,  Color.rgb(0xf2, 0xa7, 0x45)));  
       chartData.add(new PieData("workdone",  "6%", 6,    Color.rgb(0x3c, 0xad, 0xd5)));  
       chartData.add(new PieData("dispute",   "6%", 6 ,   Color.rgb(0x5a, 0x4f, 0x58)));
		
	}
	
	@Override
	public void render(Canvas canvas) {
		try {
			// A render failure is only logged, so that frame is drawn without the chart instead of
			// crashing the view.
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

	@Override
	public void run() {	
		try {
			chartAnimation();	
		}catch(Exception e){
			// Any failure while animating just sets the interrupt flag on the worker thread;
			// nothing is reported to the UI.
			Thread.currentThread().interrupt();
		}	
	}
	
	

	//动画过程
	private void chartAnimation()
	{
		try {					
			chart.setDataSource(chartData);//需重新设置数据源
			
			// Starting at 1 and counting down while i > 0, this runs exactly once, so the range is
			// the full width and height divided by 1.
			for(int i=1;i>0;i--)
			{
				Thread.sleep(100);				
				chart.setChartRange(0f, 0f, getWidth()/i, getHeight()/i);
				if(1 == i)
				{
					// Item clicks are enabled only after the data source and range are set, so
					// getPositionRecord in triggerClick has slices to hit-test.
					chart.ActiveListenItemClick();//激活点击监听	
				}				
				postInvalidate();
			}
			
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
	
	
	/**
	 * 触发监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Returning true for every action, ACTION_DOWN included, keeps the whole gesture coming to
		// this view so the ACTION_UP arrives.
		if(event.getAction() == MotionEvent.ACTION_UP){ 			
			triggerClick(event.getX(),event.getY());
		}
		return true;
	}
	
	private void triggerClick(float x ,float y)
	{
		ArcPosition record = chart.getPositionRecord(x,y);
		// A tap outside every slice changes no selection.
		if(null == record)return;
		
        PieData cData = chartData.get(record.getDataID());
		// Example: slice 0 is selected and slice 2 is tapped, so slice 0 is cleared and slice 2
		// selected; tapping 2 again flips it off and then on again.
		if(record.getDataID() == mSelectedID)
		{
			boolean bShow = chartData.get(mSelectedID).getSelected();
			chartData.get(mSelectedID).setSelected(!bShow); 
		}else{
			if(mSelectedID >= 0)
			{
				chartData.get(mSelectedID).setSelected(false);
			}
			cData.setSelected(true);
		}
		mSelectedID = record.getDataID();
					
		refreshChart();		
	}
	
	//总的padding左侧，右侧
		public void setPading(int padding){
			// Shifts the title left by half the extra right padding, e.g. padding 40 gives offsetX
			// -20 and right padding ltrb[2]+40, which keeps the title centred over the narrower
			// pie.
			chart.getPlotTitle().offsetX=-padding/2;
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0]+DensityUtil.dip2px(getContext(),20), ltrb[1], ltrb[2]+padding, ltrb[3]);
		}
}
