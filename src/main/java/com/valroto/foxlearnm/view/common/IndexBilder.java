/*
 * Builds a one-row pagination bar inside a TableLayout and reports page clicks through a Handler.
 * creatIndex clears the table and derives the page count. It stores the current page, data flag
 * and handler in fields. It then adds text cells for the record total, the page position,
 * first/previous links, a window of up to five page numbers and next/last links. Each clickable
 * cell gets a listener from setMyOnclickListener, which reads those fields when clicked, so a
 * click acts on the state left by the most recent creatIndex call.
 */
package com.valroto.foxlearnm.view.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;

public class IndexBilder {
	
	public static IndexBilder instance;
	
	private Context context;
	
	private int pageCount;
	
	private int pageNow;
	
	/**
	 * Caller-supplied value passed back unchanged as arg2 of each page message sent to the
	 * handler.
	 */
	private int dataFlag;
	
	/**
	 * Page chosen by the last click; the listener writes it just before sending it as the
	 * message's what.
	 */
	private int requestPage;
	
	private Handler handler;
	
	public  IndexBilder(Context contex){
		this.context=contex;
	}
		
	
	public void creatIndex(TableLayout tableContent, int pageNow, int recordCount, int pageRow,int dataFlag,Handler mHandler){
		
		TableRow tableRow;
		TableLayout.LayoutParams paramsTableRow;
		TableRow.LayoutParams  paramsTest;
		TextView text;
		
		// Ceiling division: 23 records at 10 per row gives 23%10=3, so 2+1=3 pages, while 20
		// records gives exactly 2.
		this.pageCount=(recordCount % pageRow) == 0 ? (recordCount/pageRow):(recordCount/pageRow+1);
		this.pageNow=pageNow;
		this.dataFlag=dataFlag;
		this.handler=mHandler;
		
		// Removes any earlier bar so a repeated call replaces the row instead of stacking a second
		// one.
		tableContent.removeAllViews();
		tableRow=new TableRow(context);		
		paramsTest = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.MATCH_PARENT);
		
		// Leading cell with no text; its only effect is the 1px left and bottom margin set on the
		// layout params just after.
		text = new TextView(context);
		setTextViewBackgroundColor(text);
		paramsTest.setMargins(1, 0, 0, 1);
		tableRow.addView(text,paramsTest);
		
		text = new TextView(context);
		setTextViewBackgroundColor(text);
		text.setTextColor(Color.BLACK);
		text.setText("总记录"+recordCount+" ");
		text.setTextSize(CommonApplication.SECOND_G_SIZE);
		text.setPadding(7, 3, 7,3);
		tableRow.addView(text,paramsTest);		
		
		text = new TextView(context);		
		text.setTextColor(Color.BLACK);
		text.setText("页"+pageNow+"/"+pageCount);
		text.setPadding(7, 3, 7,3);
		text.setTextSize(CommonApplication.SECOND_G_SIZE);
		setTextViewBackgroundColor(text);
		tableRow.addView(text,paramsTest);		
				
		// First and previous links are left out on page 1, so the previous link cannot ask for
		// page 0 from there.
		if(pageNow!=1){
			text = new TextView(context);
			text.setText("首页");
			text.setTextColor(Color.BLACK);
			text.setTextSize(CommonApplication.SECOND_G_SIZE);
			text.setClickable(true);
			// IDs 100001 to 100004 mark the four navigation links, while page-number cells use
			// their own page number as ID; the click handler tells them apart by these values.
			text.setId(100001);
			setMyOnclickListener(text);
			text.setPadding(7, 3, 7,3);
			setTextViewBackgroundColor(text);
			tableRow.addView(text,paramsTest);

			text = new TextView(context);		
			text.setTextColor(Color.BLACK);
			text.setText("上一页");
			text.setTextSize(CommonApplication.SECOND_G_SIZE);
			text.setId(100002);
			text.setClickable(true);
			setMyOnclickListener(text);			
			text.setPadding(7, 3, 7,3);
			setTextViewBackgroundColor(text);
			tableRow.addView(text,paramsTest);
		}
		
		// When five pages fit from the current one, the window is pageNow to pageNow+4 with the
		// current page first, e.g. page 2 of 10 shows 2 to 6.
		if(pageNow+4<=pageCount){
			for(int i=pageNow;i<=pageNow+4;i++){
				text = new TextView(context);
				text.setTextColor(Color.BLACK);
				text.setText(i+"");
				text.setTextSize(CommonApplication.SECOND_G_SIZE);
				text.setClickable(true);
				text.setId(i);
				setMyOnclickListener(text);			
				text.setPadding(15, 3, 15,3);
				if(i==pageNow){
					setTextViewSelectedBackgroundColor(text);
				}else{
					setTextViewBackgroundColor(text);
				}
				tableRow.addView(text,paramsTest);				
			}
		}
		// Otherwise the window is the last five pages, e.g. page 5 of 7 shows 3 to 7, or every
		// page when there are fewer than five.
		if(pageNow+4>pageCount){
			if(pageCount>=5){
				for(int i=pageCount-4;i<=pageCount;i++){
					text = new TextView(context);
					text.setTextColor(Color.BLACK);
					text.setText(i+"");
					text.setTextSize(CommonApplication.SECOND_G_SIZE);
					text.setClickable(true);
					text.setId(i);
					setMyOnclickListener(text);			
					text.setPadding(15, 3, 15,3);
					if(i==pageNow){
						setTextViewSelectedBackgroundColor(text);
					}else{
						setTextViewBackgroundColor(text);
					}
					tableRow.addView(text,paramsTest);				
				}				
			}
			if(pageCount<5){
				for(int i=1;i<=pageCount;i++){
					text = new TextView(context);
					text.setTextColor(Color.BLACK);
					text.setText(i+"");
					text.setTextSize(CommonApplication.SECOND_G_SIZE);											
					text.setId(i);
					text.setClickable(true);
					setMyOnclickListener(text);			
					text.setPadding(15, 3, 15,3);
					if(i==pageNow){
						setTextViewSelectedBackgroundColor(text);
					}else{
						setTextViewBackgroundColor(text);
					}
					// With a single page the cell also gets a 1px right margin; otherwise it is
					// added with the margins already set.
					if(pageCount!=1){
						tableRow.addView(text,paramsTest);
					}else{
						paramsTest.setMargins(1, 0, 1, 1);
						tableRow.addView(text,paramsTest);
					}					
				}				
			}
			
		}
		
		// Next and last links are left out when the current page is the final one.
		if(pageNow!=pageCount){
			text = new TextView(context);		
			text.setTextColor(Color.BLACK);
			text.setText("下一页");
			text.setTextSize(CommonApplication.SECOND_G_SIZE);
			text.setClickable(true);
			text.setId(100003);
			setMyOnclickListener(text);			
			text.setPadding(7, 3, 7,3);
			setTextViewBackgroundColor(text);
			tableRow.addView(text,paramsTest);
			
			text = new TextView(context);
			text.setTextColor(Color.BLACK);
			text.setText("尾页");
			text.setTextSize(CommonApplication.SECOND_G_SIZE);			
			text.setId(100004);
			text.setClickable(true);
			setMyOnclickListener(text);			
			text.setPadding(7, 3, 7,3);
			setTextViewBackgroundColor(text);
			paramsTest.setMargins(1, 0, 1, 1);
			tableRow.addView(text,paramsTest);			
		}
		tableRow.setBackgroundResource(R.drawable.table_tag_corners_bg);
		paramsTableRow=new TableLayout.LayoutParams();
		tableContent.addView(tableRow,paramsTableRow);
		
		
	}
	
	public void setTextViewBackgroundColor(TextView text){
	}
	
	public void setTextViewSelectedBackgroundColor(TextView text){
		text.setBackgroundColor(context.getResources().getColor(R.color.table_fill_color2));
	}
	
	/**
	 * Maps the clicked view's ID to a target page: 1 for first, pageNow-1 for previous, pageNow+1
	 * for next, pageCount for last, or the ID itself for a page-number cell. It then sends that
	 * page as what with dataFlag in arg2, e.g. clicking next on page 3 sends what=4.
	 */
	public void setMyOnclickListener(View v){
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id=v.getId();
				if(id==100001){
					requestPage=1;
				}else if(id==100002){
					requestPage=pageNow-1;
				}else if(id==100003){
					requestPage=pageNow+1;
				}else if(id==100004){
					requestPage=pageCount;
				}else {
					requestPage=id;
				}
				
				System.out.println("setMyOnclickListener--requestPage--"+requestPage);
				Message msg = new Message();
				msg.arg2=dataFlag;
				msg.what=requestPage;
				handler.sendMessage(msg);				
			}
		});

	}
}
